/*
 * Shows a user's yearly savings goal. onCreateView binds the layout views, sets localized labels
 * from the config database, shows a loading dialog and asks the goal service for the yearly goal.
 * The result comes back through the callback field, which parses it into a list of goal entries
 * and a summary. The callback then sums the entry saving amounts, fills the total, goal and
 * reached-percentage labels, and binds the entries to the list through the inner adapter; when no
 * entries arrive it shows an empty view and a confirmation dialog instead. The host activity must
 * implement GoalListener, which onAttach stores, and row taps, footer taps and the dialog's
 * positive button report through it.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.PromotionGoalParser;
import com.solsavo.scm_mobile.HtmlTextViewHelper.HtmlTextView;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import response.ApiResponse;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import app.thermostat.GoalEntry;
import app.thermostat.GoalSummary;
import network.RequestExecutor;
import service.GoalRequestService;
import app.util.AppLog;
import app.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class AnnualGoalFragment extends Fragment
{
     /**
      * Set from the host activity in onAttach; row clicks, footer clicks and the no-entries
      * dialog's positive button are forwarded to it.
      */
     GoalListener listener;
    TextView emptyView;
     TextView middleLabel,lastLabel;
     ListView listView;
     public GoalItemAdapter adapter;
    /**
     * Static, so it is shared by every instance of this fragment; each handled "GetMyYearlyGoal"
     * success replaces it with the parser's list. It is a raw list and elements are cast to
     * GoalEntry where read.
     */
    public static ArrayList goalItems=new ArrayList();
    SharedprefStorage prefs;

    LinearLayout footerLayout;
    ScmDBHelper dbHelper = null;
    /**
     * Replaced by the parsed summary on success, where its saving goal and goal date strings are
     * read.
     */
    GoalSummary goalSummary = new GoalSummary();
    /**
     * Used by the adapter as a scratch slot for the row being bound in getView, so it only holds
     * the last row drawn.
     */
    GoalEntry currentItem = new GoalEntry();

    String segmentTitle="";
    /**
     * Filled from the comma-separated segment title in onCreateView; only the second and third
     * pieces are shown.
     */
    String firstSegment="",secondSegment="",thirdSegment="";


    /**
     * totalSum is the sum of the entry saving amounts and goalValue is the parsed summary goal;
     * both are reset to zero at the start of each handled response.
     */
    double totalSum=0.0d;
    double goalValue=0.0d;
    TextView totalAmountView,reachedMessageView,goalAmountView,rankLabel,subtitleLabel;
    GoalRequestService goalController;
    String locale;
    GlobalAccess globalAccess;

    /**
     * Receives results from the goalController built in onCreateView; each of its failure paths
     * hides the loading dialog shown before the request.
     */
    private ApiCallback callback = new ApiCallback() {

        @Override
        public void onMessage(String errorMessage, String key, int errorCode, ApiResponse response) {

            LoadingDialog.hideLoading();
            // Network failures are routed to the hosting BaseActivity's handler; any other message
            // is shown as an alert.
            if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity)requireActivity()).postNetworkError(requireActivity());
            } else {
                Utils.showUpdateAlert(requireActivity(), errorMessage);
            }

        }

        @Override
        public void onSuccess(ApiResponse response, String url) {
            // Only the "GetMyYearlyGoal" key is handled; a successful result under any other key
            // falls through without any change to the screen.
            if (response != null && url != null && response.isSuccess()) {
                if (url.equals("GetMyYearlyGoal")) {
                    try {
                        // The payload is read as a raw string; a cast or parse failure anywhere in
                        // this block is caught at its end.
                        String result = (String) response.getData();
                        PromotionGoalParser iParser = new PromotionGoalParser();
                        iParser.parseResponse(result);
                        goalItems = iParser.getPromotions();
                        goalSummary = iParser.getSavingGoal();

                        LoadingDialog.hideLoading();
                        totalSum = 0d;
                        goalValue = 0d;
                        // An empty goal string leaves goalValue at zero; a non-numeric one throws
                        // NumberFormatException, which is caught at the end of this block.
                        if (!goalSummary.getSavingGoal().equalsIgnoreCase("")) {
                            goalValue = Double.parseDouble(goalSummary.getSavingGoal());
                        }
                        if (goalItems.size() > 0) {
                            for (int k = 0; k < goalItems.size(); k++) {
                                // Entries with an empty saving amount are skipped and add nothing;
                                // e.g. amounts "10.50", "" and "4.25" give a totalSum of 14.75.
                                if (!((GoalEntry) goalItems.get(k)).getSavingAmount().equalsIgnoreCase("")) {
                                    totalSum = totalSum + (Double.parseDouble(((GoalEntry) goalItems.get(k)).getSavingAmount()));
                                }
                            }

                            // "#0.00" prints two decimals and at least one integer digit, so 14.75
                            // shows as 14.75 and 0.5 as 0.50, after the app's currency prefix.
                            DecimalFormat formatter = new DecimalFormat("#0.00");
                            totalAmountView.setText(Utils.getCurrencyFormat()+formatter.format(totalSum));
                            adapter = new GoalItemAdapter(requireActivity(), goalItems);
                            listView.setAdapter(adapter);
                            listView.invalidate();
                            goalAmountView.setText(Utils.getCurrencyFormat()+formatter.format(goalValue));

                            // percent is goalValue divided by totalSum times 100, e.g. a goal of
                            // 50 and a total of 200 give "25.00"; because totalSum must be above
                            // zero here, the division never runs on a zero total.
                            if (goalValue >= 0 && totalSum >0) {
                                double percent = goalValue / totalSum * 100;
                                String formattedPercentage = "";
                                DecimalFormat pform = new DecimalFormat("#0.00");
                                formattedPercentage = pform.format(percent);
                                // A zero goal gives a percent of 0, which takes this else path and
                                // shows the not-available text instead of "0.00%".
                                if (percent > 0) {
                                    reachedMessageView.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", locale)
                                            + " " + formattedPercentage + "% " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", locale));
                                } else {
                                    reachedMessageView.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", locale)
                                            + " " + dbHelper.getConfigValue(getString(R.string.str_na), locale) + " " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", locale));
                                }
                            } else {
                                reachedMessageView.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", locale)
                                        + " " + dbHelper.getConfigValue(getString(R.string.str_na), locale) + " " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", locale));
                            }
                        } else {
                            // With no entries, the totals read as not available, the empty view is
                            // shown, an empty adapter still replaces any earlier one, and a dialog
                            // asks the user to choose.
                            DecimalFormat formatter = new DecimalFormat("#0.00");
                            emptyView.setVisibility(View.VISIBLE);
                            totalAmountView.setText(dbHelper.getConfigValue(getString(R.string.str_na), locale));
                            goalAmountView.setText(dbHelper.getConfigValue(getString(R.string.str_na), locale));
                            reachedMessageView.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", locale)
                                    + " " + dbHelper.getConfigValue(getString(R.string.str_na), locale) + " " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", locale));
                            adapter = new GoalItemAdapter(requireActivity(), goalItems);
                            listView.setAdapter(adapter);
                            listView.invalidate();
                            // Title, message and button captions are localized through the config
                            // database; setCancelable(false) means only the two buttons close the
                            // dialog.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity());
                            builder.setTitle(dbHelper.getConfigValue(getString(R.string.str_dialog_title), locale));
                            builder.setMessage(
                                    dbHelper
                                            .getConfigValue(
                                                    "ML_Efficiency_NoSavingTip",
                                                    locale))
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            dbHelper
                                                    .getConfigValue(
                                                            getString(R.string.str_ok),
                                                            locale),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id) {
                                                    // -1 is passed as the position because no list row
                                                    // is involved.
                                                    listener.onDialogAction(-1);
                                                }
                                            });
                            builder.setNegativeButton(dbHelper.getConfigValue(getString(R.string.str_cancel),
                                    locale), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel only closes the dialog, and the listener is not told.
                                    dialog.dismiss();

                                }
                            });

                            // Create the AlertDialog
                            android.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        if (!goalSummary.getGoalDate().equalsIgnoreCase("")) {
                            String dateGoalStr = goalSummary.getGoalDate();
                            String glatchdate = Utils.reformatDate(dateGoalStr, "MM/dd/yyyy hh:mm:ss aa", "MMM, yyyy");
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("MMM, yyyy");
                            Date gDate = format.parse(glatchdate);
                            cal.setTime(gDate);
                            cal.add(Calendar.MONTH, -1);
                            cal.add(Calendar.YEAR, 1);

                        }
                    } catch (Exception e) {
                        // Failures are only printed; views already set before the failure keep
                        // their new values.
                        e.printStackTrace();
                    }


                }

            } else {
                // Reached when the response is missing or not successful.
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
            }

        }

        @Override
        public void onError(String msgNetworkerror, String key)
        {
            // Unlike onMessage, this only hides the loading dialog and shows the user no message.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException exception, String jsonString) {
            // JSON failures likewise only hide the loading dialog.
            LoadingDialog.hideLoading();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // Throws ClassCastException at attach time if the host does not implement
            // GoalListener, so later listener calls can rely on it being set.
            listener = (GoalListener) activity;

        }
        catch (ClassCastException e)
        {

            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_promotion_listview_content, container, false);
        try
        {
        // The request is only started at the end of this block, after the views the callback
        // writes to have been bound.
        goalController=new GoalRequestService(new RequestExecutor(),callback);
        globalAccess = (GlobalAccess) requireActivity().getApplicationContext();

            prefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // The stored language code, passed as the second argument to every config lookup in
            // this fragment.
            locale= prefs.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
            middleLabel=(TextView)rootView.findViewById(R.id.goal_summary_text2);
            lastLabel=(TextView)rootView.findViewById(R.id.goal_summary_text3);
            emptyView = (TextView)rootView.findViewById(R.id.goal_empty_tv);
            segmentTitle= dbHelper.getConfigValue("ML_Budget_My_SegCntrl_Title", locale);
            // Only a title that contains a comma is split; otherwise the two labels keep the
            // layout's text.
            if(!segmentTitle.equalsIgnoreCase("") && segmentTitle.contains(","))
            {
                String[] arrTitle = segmentTitle.split(",");
                // The parts map to the first, second and third segment in order, e.g. "A,B,C" sets
                // the middle label to B and the last label to C.
                firstSegment= arrTitle[0]!=null?arrTitle[0]:firstSegment;
                secondSegment= arrTitle[1]!=null?arrTitle[1]:secondSegment;
                thirdSegment= arrTitle[2]!=null?arrTitle[2]:thirdSegment;
                middleLabel.setText(secondSegment);
                lastLabel.setText(thirdSegment);
            }

            listView = (ListView)rootView.findViewById(R.id.goal_lv_result);
            footerLayout = (LinearLayout) rootView.findViewById(R.id.goal_englayout_more_information);
            // These two labels are looked up through requireActivity() and not through rootView, so they are not
            // taken from this fragment's own layout.
            rankLabel = (TextView)requireActivity().findViewById(R.id.goal_rank);
            subtitleLabel = (TextView)requireActivity().findViewById(R.id.sub_title);
            totalAmountView = (TextView)rootView.findViewById(R.id.totalsavingamnt_tv);
            reachedMessageView = (TextView)rootView.findViewById(R.id.goal_reachmessage_tv);
            goalAmountView = (TextView)rootView.findViewById(R.id.goal_savingamnt_tv);

            // Default caption first; it is overwritten with the goal rank caption when the
            // "Efficiency.Goal" feature is enabled.
            rankLabel.setText(dbHelper.getConfigValue(getString(
                    R.string.ml_estimated_usage), locale));
            subtitleLabel.setText("");

            if (dbHelper.isConfigEnabled("Efficiency.Goal")) {
                rankLabel.setText(dbHelper.getConfigValue("ML_EFFICIENCY_Lbl_Goal_Rank",locale));
            }
            // Hidden until a response with no entries arrives.
            emptyView.setVisibility(View.GONE);
            String acno = prefs
                    .getValue(ScmAppSettings.Companion.getAccountNumberKey());
            // The loading dialog stays up until one of the callback paths hides it.
            LoadingDialog.showLoading(requireActivity());

            // The account number and stored user id identify the request; "GetMyYearlyGoal" is the
            // key the callback matches in onSuccess.
            goalController.getMyYearlyGoal("GetMyYearlyGoal", acno, prefs.getValue(ScmAppSettings.Companion.getUserIdKey()));


        }
        catch(Exception e)
        {
            // A failure in setup is only printed, so the later steps of this block are skipped and
            // the request may never be sent.
            e.printStackTrace();
        }
        // A separate try, so the footer listener and translation still run when the setup block
        // failed partway.
        try
        {
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLayoutClick();
                }
            });
            // Translates the texts under rootView after the labels above have been set.
            globalAccess.translateViews((ViewGroup) rootView);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Outside both try blocks; it uses the dbHelper and locale set in the first block.
        TextView txtCurrMonSaving = (TextView)rootView.findViewById(R.id.goal_totalsaving_tv);
        txtCurrMonSaving.setText(dbHelper.getConfigValue("ML_Budget_My_Lbl_Current_Monthly_Saving",locale));
        return rootView;
    }

    public interface GoalListener
    {
        public void onLayoutClick();
        /**
         * position is -1 when the call comes from the no-entries dialog.
         */
        public void onDialogAction(int position);
        /**
         * Receives the list position of a tapped row.
         */
        public void onItemSelected(int position);
    }
    /**
     * Adapter over the raw list of GoalEntry objects; rows are inflated once and reused through a
     * ViewHolder stored as the view tag.
     */
    public class GoalItemAdapter extends BaseAdapter
    {
        private Context context;
        /**
         * The constructor replaces this with the same list object the fragment passes in.
         */
        private ArrayList items = new ArrayList();
        int counter=0;
        public GoalItemAdapter(Context context,ArrayList items)
        {
            this.context = context;
            this.items = items;
        }
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public GoalEntry getItem(int arg0)
        {
            // Casts the element; a non-GoalEntry element throws here, and getView catches it.
            return (GoalEntry)items.get(arg0);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int arg0)
        {
            // The position doubles as the id.
            return arg0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount()
        {
            // A null or empty list gives zero rows.
            if(items != null && items.size() > 0)
            {
                return items.size();
            }
            return 0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Applied on every row bind, keeping the soft keyboard hidden while the list is shown.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ViewHolder holder;
            // New rows are inflated and given their fixed captions once; reused rows get their
            // holder back from the tag, so those captions are not set again.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the item's root layout params are not resolved
                // against the list.
                convertView = inflater.inflate(R.layout.fragment_promotion_listview_items, null);

                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.promotion_imageview_image);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.promotions_list_textview_title);
                holder.locationView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textView_location);
                holder.dateView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textview_date);
                holder.valueView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textview_value);
                holder.descriptionView = (HtmlTextView) convertView
                        .findViewById(R.id.promotion_list_textview_description);
                holder.addedView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textview_added);
                holder.viewedView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textview_viewed);
                holder.likesView = (TextView) convertView
                        .findViewById(R.id.promotion_list_textview_likes);

                // Fixed localized captions, each with a trailing space; they are set only when a
                // row is first inflated.
                holder.addedView.setText(dbHelper.getConfigValue(
                        "ML_ENERGY_EFFICIENCY_Lbl_Added", locale) + " ");
                holder.viewedView.setText(dbHelper.getConfigValue(
                        "ML_Budget_My_Lbl_Viewed", locale) + " ");
                holder.likesView.setText(dbHelper.getConfigValue(
                        "ML_Budget_My_Lbl_Likes", locale) + " ");

                convertView.setTag(holder);


            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            try {

                // Stored in the fragment's currentItem field, which every row writes in turn.
                currentItem = getItem(position);

                if (currentItem != null) {

                    holder.titleView.setText(currentItem.getTitle());
                    // The suffixes ", " and " " are appended to the values as given.
                    holder.locationView.setText(currentItem.getLocation() + ", ");
                    holder.valueView.setText(currentItem.getValue() + " ");
                    holder.dateView.setText(currentItem.getDate() + ", ");
                    holder.descriptionView.setHtml(currentItem.getDescription(),new HtmlTextView.DefaultImageGetter());

                    // Logs the trimmed image URL at error level for every row bound.
                    AppLog.error("Budgetmybill_AnnualGoalFragment","Image URL"+ currentItem.getImageUrl().toString().trim());

                    // A non-empty URL is built with the "Efficiency" category and loaded through
                    // Picasso; setting the placeholder in the else branch also replaces any image
                    // left on a recycled row.
                    if ((!currentItem.getImageUrl().toString().equalsIgnoreCase(""))){
                        ScmAppSettings.Companion.loadImageWithPicasso(requireActivity(),Utils.buildImageUrl(currentItem.getImageUrl().toString().trim(),"Efficiency"),null, holder.imageView);
                    }else{
                        holder.imageView.setImageResource(R.drawable.no_image_available);
                    }

                }

            } catch (Exception e) {
                // A binding failure leaves the row showing whatever the recycled view already
                // held.
                e.printStackTrace();
            }

            // The listener is set on every bind, so a recycled view reports its current position,
            // not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemSelected(position);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            public TextView locationView;
            public TextView dateView;
            public TextView valueView;
            public HtmlTextView descriptionView;
            public TextView addedView;
            public TextView viewedView;
            public TextView likesView;
        }
    }
}
