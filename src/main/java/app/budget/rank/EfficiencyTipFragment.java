/*
 * Shows one already-added efficiency tip, read from the static AnnualGoalFragment.goalItems list
 * at the index passed in the "position" argument, and lets the user like, unlike or remove it.
 * onCreateView fills the views from that entry and wires the expand, like and delete click
 * handlers. The like and delete handlers send requests through a GoalRequestService whose single
 * ApiCallback receives every result. The callback picks the request by its key and either updates
 * the like count and label, or shows the delete outcome and pops this fragment off the back stack.
 * likeState is shared between the like handler and the callback, and holds the value the next like
 * request will send.
 */
package app.budget.rank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import constants.ApiConstants;
import response.ApiResponse;
import service.GoalRequestService;
import tips.TipsApi;
import app.base.BaseActivity;
import app.efficiency.EfficiencyData;
import app.fragment.ApiCallback;
import network.RequestExecutor;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Efficiency.controller.AnnualGoalFragment;
import app.thermostat.GoalEntry;
import com.solsavo.scm_mobile.HtmlTextViewHelper.HtmlTextView;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class EfficiencyTipFragment extends Fragment {
    GlobalAccess globalAccess;
    TextView titleView;
    TextView amountView;
    TextView subtitleView;
    TextView statusView;
    TextView codeView;
    TextView savingsView;
    HtmlTextView descriptionView;
    TextView likeToggleView;
    TextView expandView;
    ImageView tipImageView;
    Button deleteButton;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    Button fourthButton;
    /**
     * Hidden or shown by the layout at first; the expand handler only ever makes it visible, never
     * hides it again.
     */
    public LinearLayout detailsLayout;
    /**
     * Both title bar views belong to the hosting activity's layout, not to this fragment's view,
     * so the activity must contain them.
     */
    TextView titleBarView;
    TextView titleBarSubView;

    /**
     * Stays 0 when the "position" argument is absent; the delete handler is wired regardless and
     * would then use index 0.
     */
    int tipPosition;

    LinearLayout likeLayout;
    TextView likesView;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    String language;

    /**
     * Empty until the first like click. After that it is "1" when the next request should like the
     * tip and "0" when it should unlike it. The first click sets it, and each successful
     * LikeSavingTip response replaces it.
     */
    String likeState = "";
    /**
     * Built in onCreateView with the callback field below, so each created view gets its own
     * service instance sharing that one callback.
     */
    GoalRequestService tipsService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.efficiency_tip_layout, container, false);
        // Only Resources.NotFoundException is caught here; any other exception, such as a missing
        // title bar view, escapes onCreateView.
        try {
            // The callback field is initialised when the fragment instance is constructed, before
            // onCreateView runs, so a non-null callback is passed here.
            tipsService = new GoalRequestService(new RequestExecutor(), callback);
            // Requires the application object to be a GlobalAccess, or this cast throws
            // ClassCastException.
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            // This language code is passed to every dbHelper.getConfigValue lookup for labels in
            // this fragment.
            language = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());

            titleView = (TextView) view.findViewById(R.id.tv_tips_title);
            amountView = (TextView) view.findViewById(R.id.tv_tips_amt);
            subtitleView = (TextView) view.findViewById(R.id.tv_tips_subtitle);
            statusView = (TextView) view.findViewById(R.id.tv_tips_status);
            codeView = (TextView) view.findViewById(R.id.tv_tips_code);
            savingsView = (TextView) view.findViewById(R.id.tv_tips_savings);
            descriptionView = (HtmlTextView) view.findViewById(R.id.tv_tips_description);
            likeToggleView = (TextView) view.findViewById(R.id.tv_tip_like_text);
            expandView = (TextView) view.findViewById(R.id.tv_tip_expand);
            tipImageView = (ImageView) view.findViewById(R.id.iv_tips_img);
            deleteButton = (Button) view.findViewById(R.id.btn_tips_remove);
            firstButton = (Button) view.findViewById(R.id.btn_tips_1);
            secondButton = (Button) view.findViewById(R.id.btn_tips_2);
            thirdButton = (Button) view.findViewById(R.id.btn_tips_3);
            fourthButton = (Button) view.findViewById(R.id.btn_tips_4);
            detailsLayout = (LinearLayout) view.findViewById(R.id.ll_tip_desc);
            likeLayout = (LinearLayout) view.findViewById(R.id.ll_tip_like);
            likesView = (TextView) view.findViewById(R.id.tv_tips_likes);
            // The like row and count are only forced visible when the "Efficiency.Like" config is
            // enabled; otherwise they keep their layout visibility.
            if (dbHelper.isConfigEnabled("Efficiency.Like")){
                likeLayout.setVisibility(View.VISIBLE);
                likesView.setVisibility(View.VISIBLE);
            }
            titleBarView = (TextView) getActivity().findViewById(R.id.tv_bar_title);
            titleBarSubView = (TextView) getActivity().findViewById(R.id.tv_bar_title_sub);

            titleBarView.setVisibility(View.GONE);
            Bundle extras = getArguments();
            if (extras != null) {
                if (extras.containsKey("position")) {
                    // tipPosition indexes the static AnnualGoalFragment.goalItems list, which
                    // must still hold this tip when the like and delete handlers run.
                    tipPosition = extras.getInt("position");
                    descriptionView.setHtml(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getDescription(), new HtmlTextView.DefaultImageGetter());
                    titleView.setText(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getTitle());
                    amountView.setText(": "+((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getAmount());
                    subtitleView.setText(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getLocation());
                    String mylikes = ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getLikeCount();
                    // Treats null, the literal text "null" and an empty string alike. For example,
                    // a stored "null" count is shown as the Likes label followed by " 0".
                    if (mylikes == null || mylikes.equalsIgnoreCase("null") || mylikes.equals("")) {
                        mylikes = "0";
                    }
                    likesView.setText(dbHelper.getConfigValue("ML_SvngTips_span_Likes", language) + " " + mylikes);
                    // The code view shows the same description text as the HTML view, but as plain
                    // text.
                    codeView.setText(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getDescription());
                    savingsView.setText(Utils.getCurrencyFormat() + ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getSavingAmount());
                    statusView.setText(dbHelper.getConfigValue("ML_EnergyEfficiency_Lbl_AlreadyAdded", language));
                    // An empty image URL skips loading and leaves the layout's image in place;
                    // otherwise the trimmed URL goes through Utils.buildImageUrl with
                    // "Efficiency".
                    if (!((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getImageUrl().toString().equalsIgnoreCase("")) {
                        ScmAppSettings.Companion.loadImageWithPicasso(getActivity(), Utils.buildImageUrl(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getImageUrl().toString().trim(), "Efficiency"), null, tipImageView);
                    }
                    // The initial label shows Like when the stored like flag is null, "null" or
                    // "0", and Dislike for any other value.
                    if (((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionLike() == null ||
                            ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionLike().equalsIgnoreCase("null") ||
                            ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionLike().equalsIgnoreCase("0")) {
                        likeToggleView.setText(R.string.ml_Common_Btn_Like);
                    } else {
                        likeToggleView.setText(R.string.ml_Common_Btn_Dislike);
                    }
                    likeToggleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Before any server response, derive the requested state from the stored like status
                                if (likeState.equalsIgnoreCase("")) {
                                    // For example, a stored flag of "1" sets the label to Like and
                                    // likeState to "0", so the request asks to unlike. Any other
                                    // value requests a like. The label changes before the server
                                    // answers.
                                    if (!"1".equalsIgnoreCase(((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionLike())) {
                                        likeToggleView.setText(R.string.ml_Common_Btn_Dislike);
                                        likeState = "1";
                                    } else {
                                        likeToggleView.setText(R.string.ml_Common_Btn_Like);
                                        likeState = "0";
                                    }
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            // On later clicks likeState already holds the value left by the last
                            // successful response, so the stored flag is not read again.
                            try {
                                String userId = prefStorage.getValue(ScmAppSettings.Companion.getUserIdKey());
                                String accountno = prefStorage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());

                                LoadingDialog.showLoading(getActivity());
                                // The promotion id is converted to a string by concatenation. The
                                // loading dialog stays up until one of the callback methods hides
                                // it.
                                tipsService.requestLikeTip("LikeSavingTip", accountno, userId, ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionId() + "", likeState);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailsLayout.setVisibility(View.VISIBLE);
                }
            });

            // Deletion asks for confirmation first; the dialog is not cancelable, so the user must
            // pick Yes or No.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle(dbHelper.getConfigValue(getString(R.string.ML_Alert_Info), language));
                        builder1.setMessage(dbHelper.getConfigValue(getString(R.string.ML_Alert_SavingTips_DltStr), language)).setCancelable(
                                false).setPositiveButton(dbHelper.getConfigValue(getString(R.string.ML_Common_LinkTxt_Yes), language), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // When offline, no request is sent and no loader is shown; the
                                    // activity's network error handling runs instead.
                                    if (Utils.isNetworkConnected(getActivity())) {
                                        String accountno = prefStorage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());

                                        LoadingDialog.showLoading(getActivity());

                                        tipsService.requestAddDeleteTips("AddDeleteSavingTips", accountno, ((GoalEntry) AnnualGoalFragment.goalItems.get(tipPosition)).getPromotionId(), language, "true");
                                    } else {
                                        ((BaseActivity) getActivity()).postNetworkError(getActivity());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(dbHelper.getConfigValue(getString(R.string.ML_Common_LinkTxt_No), language), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Runs after every label and text above has been set, over the whole inflated view
            // tree.
            globalAccess.translateViews((ViewGroup) view);
        }catch(Resources.NotFoundException e){
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Dispatches on the key string, which is compared against the same names passed as the first
     * argument of the two requests.
     */
    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String key) {
            // A null response or key, or an unsuccessful response, falls through to the generic
            // alert that uses the response's error message.
            if(response!=null && key!=null && response.isSuccess()){
                if(key.equals("LikeSavingTip")){
                    LoadingDialog.hideLoading();
                    // The like response data is cast to EfficiencyData; its like count carries
                    // both the new total and whether the tip is now liked.
                    EfficiencyData savings = (EfficiencyData) response.getData();
                    String like =savings.getLikeCount().getUpdatedCount();
                    if(like ==null ||like.equalsIgnoreCase("null")||like.equals("")){
                        like="0";
                    }
                    // For example, a response with isLike true and count "5" shows the Likes label
                    // followed directly by "5", sets the label to Dislike and sets likeState to
                    // "0", so the next click unlikes.
                    if (savings.getLikeCount().isLike()) {
                        likesView.setText((dbHelper.getConfigValue("ML_SvngTips_span_Likes", language)) + like);
                        likeToggleView.setText(R.string.ml_Common_Btn_Dislike);
                        likeState ="0";
                    } else {
                        likesView.setText((dbHelper.getConfigValue("ML_SvngTips_span_Likes", language)) + like);
                        likeToggleView.setText(R.string.ml_Common_Btn_Like);
                        likeState ="1";
                    }
                } else if(key.equals("AddDeleteSavingTips")){
                    LoadingDialog.hideLoading();

                    // A null data object is replaced by an empty JSONObject, so optString returns
                    // "" for both fields and the error branch is taken.
                    JSONObject responseObj = (JSONObject) response.getData();
                    LoadingDialog.hideLoading();
                    if(responseObj==null)
                        responseObj = new JSONObject();
                    String statusCode = responseObj.optString("Status");
                    String errorMsg = responseObj.optString("Message");
                    // Only a Status of "1" counts as success. The server's own Message is then
                    // shown, and pressing OK leaves this screen.
                    if (statusCode.equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                        builder1.setTitle(dbHelper.getConfigValue(getString(R.string.ML_Alert_Info), language));
                        builder1.setMessage(errorMsg).setCancelable(false).setPositiveButton(
                                dbHelper.getConfigValue(getString(R.string.ML_Alert_Ok), language),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Pops this fragment so the user returns to the previous
                                        // screen once the deletion is acknowledged.
                                        getParentFragmentManager().popBackStack();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();

                    } else {
                        // On failure a fixed error text from config is shown instead of the server
                        // message, and the user stays on this screen.
                        ScmAppSettings.Companion.showAlertDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.ML_Alert_Info), language), dbHelper.getConfigValue(getString(R.string.ML_Alert_OkError), language), 1,
                                dbHelper.getConfigValue(getString(R.string.ML_Alert_Ok), language), "");
                    }
                }
            } else{
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), response.getErrorMessage());
            }
        }

        @Override
        public void onError(String errorCode, String errorMsg){
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String service){
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(final String errorTitle, String requestName, int errorCode, final ApiResponse response){
            LoadingDialog.hideLoading();
            if (errorTitle.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else if (requestName.equalsIgnoreCase("AddDeleteSavingTips")) {
                LoadingDialog.hideLoading();
                // Removes the locally stored tips for the current user and account under the
                // module key from TipsApi.getModuleKey(2), then leaves the screen. No status value
                // is checked first.
                TipsApi.deleteTips(dbHelper, prefStorage.getValue(ScmAppSettings.Companion.getUserIdKey()), prefStorage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), TipsApi.getModuleKey(2));
                getParentFragmentManager().popBackStack();
            } else {
                Utils.showUpdateAlert(getActivity(), errorTitle);
            }
        }
    };
}
