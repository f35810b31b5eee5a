/*
 * Builds a contact home screen with rows for contact us, services, payments and reporting water
 * waste, each shown or hidden by a feature flag. Row taps go to the host's ContactUsListener,
 * except water reporting, which starts Report_Water_Waste_Screen directly. onCreate fetches the
 * shared helpers. onCreateView then binds the rows and dividers, applies the flags, and hides the
 * activity's header and navigation labels.
 */
package app.location;

import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Report_Water_Waste_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class ContactUsFragment extends Fragment implements View.OnClickListener {

	/**
	 * The host must implement this interface; onAttach rejects any other context with a
	 * ClassCastException.
	 */
	public interface ContactUsListener {
		public void onBillingSelected(int drawerPosition);

		public void onItemSelected(int drawerPosition, String title);

		public void onHelpSelected();

		public void onServiceSelected(int drawerPosition);
	};

	ContactUsListener listener;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			this.listener = (ContactUsListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement Prelogin_ContactUs_Home_Listener");
		}
	}

	TextView titleView;
	GlobalAccess globalAccess;
	SharedprefStorage prefs;
	ScmDBHelper dbHelper = null;
	public LinearLayout serviceLayout, connectLayout, paymentLayout;
	TextView hiddenLabel, hiddenTitle;

	RelativeLayout contactUsRow, servicesRow, paymentRow, waterRow;
	private View contactUsDivider, servicesDivider, waterDivider,
			paymentDivider;

	/**
	 * Binds only the dividers; the rows are looked up in onCreateView before this call.
	 */
	private void bindViews(View fragmentView) {

		contactUsDivider = fragmentView.findViewById(R.id.contactUs_divider);
		servicesDivider = fragmentView.findViewById(R.id.services_divider);
		waterDivider = fragmentView.findViewById(R.id.report_water_divider);
		paymentDivider = fragmentView.findViewById(R.id.payment_divider);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure here is only printed and leaves dbHelper null. showAvailableSections then
		// throws inside its own try, and no visibility is changed.
		try {
			globalAccess = (GlobalAccess) getActivity()
					.getApplicationContext();
			prefs = SharedprefStorage.getInstance(getActivity());
			dbHelper = ScmDBHelper.getInstance(getActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.smart_home_contact_us_home, container, false);
		try {
			contactUsRow = (RelativeLayout) rootView
					.findViewById(R.id.rl_contact_us);
			servicesRow = (RelativeLayout) rootView.findViewById(R.id.rl_services);
			paymentRow = (RelativeLayout) rootView.findViewById(R.id.rl_payment);

			waterRow = (RelativeLayout) rootView.findViewById(R.id.rl_report_water);
			bindViews(rootView);
			hiddenLabel = (TextView) getActivity().findViewById(
					R.id.smart_nav_hidden_label);
			hiddenTitle = (TextView) getActivity().findViewById(
					R.id.smart_nav_title);

			// Must follow both the row lookups and bindViews, because it sets rows and dividers
			// together.
			showAvailableSections();

			hiddenLabel.setVisibility(View.GONE);
			hiddenTitle.setVisibility(View.GONE);
			ScmAppSettings.utilities.hideKeyboard(getActivity());
			titleView = (TextView) getActivity().findViewById(
					R.id.headerTitle);
			titleView.setVisibility(View.GONE);

			contactUsRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three listener calls pass position 0, and the contact-us call also
					// passes an empty title.
					listener.onItemSelected(0,"");
				}
			});
			servicesRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onServiceSelected(0);
				}
			});
			paymentRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBillingSelected(0);
				}
			});

			waterRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), Report_Water_Waste_Screen.class));
				}
			});

			// Runs after the listeners are set. If any earlier step throws, translation is skipped
			// as well.
			globalAccess.translateViews((ViewGroup) rootView);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Use SCM db and show the layout if it is enabled
	 */
	public void showAvailableSections() {
		// The services, contact-us and payment rows are only ever made visible here, so each keeps
		// the layout's visibility when its flag is off. The water row works the other way and is
		// only ever hidden. The contact-us row needs both the "ConnectMe" flag and its child flag.
		try {

			if (dbHelper.isFeatureEnabled("Services")) {
				servicesRow.setVisibility(View.VISIBLE);
				servicesDivider.setVisibility(View.VISIBLE);
			}
			if ( dbHelper.isFeatureEnabled("ConnectMe") &&  dbHelper.isFeatureEnabled("ConnectMe.ContactUs")) {
				contactUsRow.setVisibility(View.VISIBLE);
				contactUsDivider.setVisibility(View.VISIBLE);
			}

			if(dbHelper.isFeatureEnabled("Billing.MellaVex")){
				paymentRow.setVisibility(View.VISIBLE);
				paymentDivider.setVisibility(View.VISIBLE);
			}


			if (!dbHelper.isFeatureEnabled("ConnectMe.ReportWaterWaste")) {
				waterRow.setVisibility(View.GONE);
				waterDivider.setVisibility(View.GONE);
			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

}
