/*
 * Shows a dashboard card with three tappable rows that open other screens, and fills its title,
 * subtitle and detail text from a DashboardMessage. newInstance puts the message into the fragment
 * arguments. onCreateView inflates the layout, reads the message back and binds the views and
 * click listeners, and onViewCreated then writes the message text. The message field therefore
 * stays null until readArguments runs, and bindViews must finish before showMessage touches any
 * view.
 */
package app.dashboard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.thermostat.DashboardMessage;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.utilities.SCMUtils;

public class BillingFragment extends BaseFragment {
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private LinearLayout billingRow;
    private LinearLayout outageRow;
    private LinearLayout supportRow;

    /**
     * Null when no message was passed to newInstance, and then showMessage draws nothing.
     */
    private DashboardMessage dashboardMessage;

    /**
     * Each text is written only when the message is active and that text is non-empty. Nothing is
     * ever hidden here, so a null, inactive or blank message leaves every view at its layout
     * visibility. The title branch makes billingRow visible, not titleView itself.
     */
    private void showMessage() {
        if (dashboardMessage != null) {
            if (dashboardMessage.isActive() &&
                    !TextUtils.isEmpty(dashboardMessage.getTitle())) {
                billingRow.setVisibility(View.VISIBLE);
                titleView.setText(dashboardMessage.getTitle());
            }
            if (dashboardMessage.isActive() &&
                    !TextUtils.isEmpty(dashboardMessage.getSubtitle())) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(dashboardMessage.getSubtitle());
            }
            if (dashboardMessage.isActive() &&
                    !TextUtils.isEmpty(dashboardMessage.getDetail())) {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(dashboardMessage.getDetail());
            }
        }
    }

    /**
     * All six lookups go through getContainer(), so this must run after inflateContainer. The
     * listener fields were set by field initialisers when the instance was built, so they are
     * non-null here.
     */
    private void bindViews() {
        titleView = (TextView) getContainer().findViewById(R.id.lbl_temperature_heating);
        subtitleView = (TextView) getContainer().findViewById(R.id.lbl_temperature_cooling);
        detailView = (TextView) getContainer().findViewById(R.id.lbl_temperature_messageDash);
        billingRow = (LinearLayout) getContainer().findViewById(R.id.ln_BillingHistoryLabel);
        outageRow = (LinearLayout) getContainer().findViewById(R.id.ln_TimeOfUseLabel);
        supportRow = (LinearLayout) getContainer().findViewById(R.id.ln_ReportOutageLabel);
        billingRow.setOnClickListener(billingClick);
        outageRow.setOnClickListener(outageClick);
        supportRow.setOnClickListener(supportClick);
    }

    private View.OnClickListener billingClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(requireActivity(), Billing_Screen.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener outageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            intent = new Intent(requireActivity(), OutageActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener supportClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This row starts no activity itself; it hands the host activity to
            // SCMUtils.openUsageScreen.
            SCMUtils.openUsageScreen(requireActivity());
        }
    };

    /**
     * The message goes in through putSerializable, so it must be Serializable.
     */
    public static BillingFragment newInstance(DashboardMessage dashboardMessage) {
        Bundle args = new Bundle();
        // With a null message the key is left out, so readArguments finds no key and keeps the
        // field null.
        if (dashboardMessage != null) {
            args.putSerializable("dashboard_message", dashboardMessage);
        }
        BillingFragment fragment = new BillingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null &&
                args.containsKey("dashboard_message")) {
            dashboardMessage = (DashboardMessage) args.getSerializable("dashboard_message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The container must exist before bindViews looks up views. The arguments are read before
        // the view is returned, so the message is already in place when onViewCreated calls
        // showMessage.
        inflateContainer(inflater, container, R.layout.fragment_thermostat_billing);
        initDependencies();
        readArguments();
        bindViews();
        return getContainer();
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMessage();
    }
}
