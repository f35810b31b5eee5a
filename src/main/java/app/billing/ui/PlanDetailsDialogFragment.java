/*
 * Shows a non-cancelable dialog that lists the rate plan of one utility (power, water or gas) as
 * rows of range and price. onCreate fetches the shared helpers and the language code. onCreateView
 * then fills the header labels from localized config values, reads the utility from the "icon
 * value" argument and takes the matching rate list from the hosting Billing_Screen. The nested
 * PlanAdapter turns that list into rows, first merging hourly rates into time ranges, and also
 * adjusts the dialog's header columns while it binds. onResume widens the window to full width
 * each time the dialog comes to the front.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.thermostat.TariffTier;
import app.util.AppLog;
import app.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PlanDetailsDialogFragment extends DialogFragment {
    private RecyclerView planList;
    private GlobalAccess appContext;
    private String languageCode;
    /**
     * Starts empty so that, when there are no arguments, every utility check in onCreateView is
     * skipped and the list gets no adapter.
     */
    private String iconType = "";
    private TextView iconTitle, iLabel, minVal, maxVal, cancelBtn, title;
    private ScmDBHelper dbHelper = null;

    private SharedprefStorage prefs;
    /**
     * One adapter per utility. Only the one matching iconType is created, and it becomes the
     * adapter of planList.
     */
    private PlanAdapter waterAdapter, powerAdapter, gasAdapter;


    public PlanDetailsDialogFragment() {
        // Required empty public constructor

    }

    /**
     * Looks up the list and header views in the inflated layout. It must run before any of these
     * fields is used, including minVal and maxVal, which the adapter rewrites while binding rows.
     * onCreateView calls it ahead of setting their texts.
     */
    private void initViews(View view) {
        planList = (RecyclerView) view.findViewById(R.id.planlist);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));


        iconTitle = (TextView) view.findViewById(R.id.icontitle);
        iLabel = (TextView) view.findViewById(R.id.interval);
        minVal = (TextView) view.findViewById(R.id.minval);
        maxVal = (TextView) view.findViewById(R.id.maxval);
        cancelBtn = (TextView) view.findViewById(R.id.but_cancel);
        title = (TextView) view.findViewById(R.id.title);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each lookup depends on getActivity(). A failure is only logged, and any field not yet
        // reached stays null.
        try {
            appContext = (GlobalAccess) getActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            languageCode = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plandetails, container, false);
        // Translation runs before the setText calls below, so those config texts replace whatever
        // it put on the same views.
        appContext.translateViews((ViewGroup) rootView);
        try {
            // The title feature can still be removed here because the fragment's view has not yet
            // been placed in the dialog.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);

            initViews(rootView);
            // Header texts are config values from the database for the current language, looked up
            // by the key held in each string resource.
            title.setText(dbHelper.getConfigValue(getString(R.string.ML_Plan_DetailDisplay_Message), languageCode));
            iLabel.setText(dbHelper.getConfigValue(getString(R.string.ML_LblRate_Plan), languageCode));
            minVal.setText(dbHelper.getConfigValue(getString(R.string.ML_Graph_Min_Tooltip), languageCode));
            maxVal.setText(dbHelper.getConfigValue(getString(R.string.ML_lblMax_Plan), languageCode));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getDialog().dismiss();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is a separate try block, so a failure while picking the utility does not undo the
        // header set-up above.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The value is compared case-insensitively with "Power Icon", "Water Icon" and
                // "Gas Icon". The three strings differ, so at most one branch below runs.
                iconType = bundle.getString("icon value");
                AppLog.error("type value", "= " + iconType);
            }
            if (!iconType.equalsIgnoreCase("")) {
                if (iconType.equalsIgnoreCase("Power Icon")) {
                    iconTitle.setText(dbHelper.getConfigValue(getString(R.string.ML_ImagePowerIcon), languageCode));
                    // Only the first rate entry decides the plan type, so the host must be a
                    // Billing_Screen with at least one entry in this list. Otherwise the exception
                    // is caught below and the list gets no adapter.
                    String planType = ((TariffTier) ((Billing_Screen) getActivity()).getPowerRateList().get(0)).getPlanType();
                    AppLog.error("PlanType Power", "= " + planType);
                    // Hourly plans list time ranges, so the interval header is hidden. Any other
                    // plan type shows it.
                    if (planType.equalsIgnoreCase("Hourly")) {
                        iLabel.setVisibility(View.GONE);
                    } else
                        iLabel.setVisibility(View.VISIBLE);

                    // The adapter receives the activity's list itself. For an hourly plan it
                    // builds and shows its own merged list instead.
                    powerAdapter = new PlanAdapter(getActivity(), ((Billing_Screen) getActivity()).getPowerRateList());
                    planList.setAdapter(powerAdapter);
                }
                if (iconType.equalsIgnoreCase("Water Icon")) {
                    iconTitle.setText(dbHelper.getConfigValue(getString(R.string.ML_ImageWaterIcon), languageCode));
                    String planType = ((TariffTier) ((Billing_Screen) getActivity()).getWaterRateList().get(0)).getPlanType();
                    AppLog.error("PlanType Water", "= " + planType);
                    if (planType.equalsIgnoreCase("Hourly")) {
                        iLabel.setVisibility(View.GONE);
                    } else
                        iLabel.setVisibility(View.VISIBLE);
                    waterAdapter = new PlanAdapter(getActivity(), ((Billing_Screen) getActivity()).getWaterRateList());
                    planList.setAdapter(waterAdapter);
                }
                if (iconType.equalsIgnoreCase("Gas Icon")) {
                    iconTitle.setText(dbHelper.getConfigValue(getString(R.string.ML_ImageGasIcon), languageCode));
                    String planType = ((TariffTier) ((Billing_Screen) getActivity()).getGasRateList().get(0)).getPlanType();
                    AppLog.error("PlanType Gas", "= " + planType);
                    if (planType.equalsIgnoreCase("Hourly")) {
                        iLabel.setVisibility(View.GONE);
                    } else
                        iLabel.setVisibility(View.VISIBLE);
                    gasAdapter = new PlanAdapter(getActivity(), ((Billing_Screen) getActivity()).getGasRateList());
                    planList.setAdapter(gasAdapter);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Copying the current attributes first means only the size of the dialog changes.
            params.copyFrom(window.getAttributes());
            // Full width, height wraps the content
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

        }
    }


    /**
     * Adapter for the plan rows. It is an inner class because bindItem reads dbHelper and
     * languageCode and writes to the dialog's minVal and maxVal header views.
     */
    class PlanAdapter extends RecyclerView.Adapter {
        private ArrayList items = new ArrayList();
        private Context context;

        /**
         * Merged ranges for an hourly plan. items points to this list only when the first entry is
         * hourly.
         */
        ArrayList hourlyItems = null;
        int selectedIndex = 0;

        public class PlanViewHolder extends RecyclerView.ViewHolder {
            TextView rangeText, priceText, nameText;

            public PlanViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.txt1);
                rangeText = (TextView) itemView.findViewById(R.id.txt2);
                priceText = (TextView) itemView.findViewById(R.id.txt3);
            }
        }


        /**
         * When the first entry is hourly, it walks the entries in order and starts a new range
         * each time the rate string changes. Rates are compared as text ignoring case, so "0.1"
         * and "0.10" count as different rates. For any other plan type the given list is shown
         * unchanged, even when it is null.
         */
        public PlanAdapter(Context context, ArrayList goalItems) {
            this.context = context;
            try {

                String previousRate = "";
                hourlyItems = new ArrayList();
                if (goalItems != null && goalItems.size() > 0
                        && ((TariffTier) goalItems.get(0)).getPlanType().equalsIgnoreCase("Hourly")) {
                    // Merge consecutive hours with the same rate into one time range
                    for (int i = 0; i < goalItems.size(); i++) {
                        String currentRate = ((TariffTier) goalItems.get(i)).getRate();
                        if (!previousRate.equalsIgnoreCase(currentRate)) {
                            TariffTier tariffTier = new TariffTier();
                            tariffTier.setPlanType("Hourly");
                            tariffTier.setRate(currentRate);
                            tariffTier.setFromTime(((TariffTier) goalItems.get(i)).getCurrentTime());
                            // Opening a range closes the previous one at this entry's time.
                            // Example: rates a, a, b, b, a at times t0..t4 give a from t0 to t2, b
                            // from t2 to t4, and a from t4, still open.
                            if (hourlyItems != null && hourlyItems.size() > 0) {
                                ((TariffTier) hourlyItems.get(hourlyItems.size() - 1)).setToTime(((TariffTier) goalItems.get(i)).getCurrentTime());
                            }
                            hourlyItems.add(tariffTier);
                            previousRate = currentRate;
                        }
                    }
                    // Close the last range: join it with the first one when the rates match, else end it where the first starts
                    if (hourlyItems != null && hourlyItems.size() > 0) {
                        TariffTier tier = (TariffTier) hourlyItems.get(hourlyItems.size() - 1);
                        // Continuing the example, the open a range from t4 has the same rate as
                        // the first range. It is dropped, and the first range becomes t4 to t2,
                        // wrapping past the end of the list.
                        if (tier.getRate().equalsIgnoreCase(((TariffTier) hourlyItems.get(0)).getRate())) {
                            hourlyItems.remove(hourlyItems.size() - 1);
                            ((TariffTier) hourlyItems.get(0)).setFromTime(tier.getFromTime());
                        }
                        else
                            tier.setToTime(((TariffTier) hourlyItems.get(0)).getFromTime());
                    }
                    items = hourlyItems;
                }

                else
                    items = goalItems;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Casts without checking, so items must hold only TariffTier objects.
         */
        public TariffTier getItem(int position) {
            return (TariffTier) items.get(position);
        }

        /**
         * Fills one row. Tier plans show a name and a from-to tier range. Hourly plans hide the
         * name and show a time range. Both show the rate to two decimals, after the currency
         * prefix.
         */
        public void bindItem(PlanViewHolder holder, final int pos) {

            TariffTier tier = getItem(pos);
            holder.rangeText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
            if (tier != null) {
                AppLog.error("PlanType Adapter", "= " + ((TariffTier) items.get(pos)).getPlanType());

                if (((TariffTier) items.get(pos)).getPlanType().equalsIgnoreCase("Tier")) {
                    holder.nameText.setVisibility(View.VISIBLE);

                    // An empty tier name falls back to the plan type text.
                    if (!tier.getTierName().equalsIgnoreCase(""))
                        holder.nameText.setText("" + tier.getTierName());
                    else
                        holder.nameText.setText("" + tier.getPlanType());

                    holder.rangeText.setText(tier.getTierFrom().toString() + "-" + tier.getTierTo().toString());
                } else if (((TariffTier) items.get(pos)).getPlanType().equalsIgnoreCase("Hourly")) {
                    holder.nameText.setVisibility(View.GONE);
                    // Binding an hourly row also rewrites the dialog's header. The min column gets
                    // the ML_Min text, and the header and row columns get equal weights of 50, so
                    // range and price each take half the width. This repeats for every hourly row
                    // bound.
                    minVal.setText(dbHelper.getConfigValue(getString(R.string.ML_Min), languageCode));
                    ((LinearLayout.LayoutParams) minVal.getLayoutParams()).weight = 50.0f;
                    ((LinearLayout.LayoutParams) maxVal.getLayoutParams()).weight = 50.0f;
                    ((LinearLayout.LayoutParams) holder.rangeText.getLayoutParams()).weight = 50.0f;
                    ((LinearLayout.LayoutParams) holder.priceText.getLayoutParams()).weight = 50.0f;
                    holder.rangeText.setText(tier.getFromTime() + "-" + tier.getToTime());
                }

                // The rate text must parse with Double.parseDouble. Example: "7.5" shows as "7.50"
                // and "0.1234" as "0.12". An empty rate leaves the price blank.
                DecimalFormat df = new DecimalFormat("#0.00");
                if (!tier.getRate().toString().equalsIgnoreCase("")) {
                    Double price = Double.parseDouble(tier.getRate().toString());
                    String format = df.format(price);
                    holder.priceText.setText(Utils.getCurrencyFormat() + format);
                } else {
                    holder.priceText.setText("");
                }
            }


        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plan_item, parent, false);
            return new PlanViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            // Returns 0 for a null list, which occurs when the constructor is given null and the
            // plan is not hourly.
            if (items != null && items.size() > 0)
                return items.size();
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders always come from onCreateViewHolder, so the cast to PlanViewHolder holds.
            bindItem((PlanViewHolder) holder, position);
        }

    }


}
