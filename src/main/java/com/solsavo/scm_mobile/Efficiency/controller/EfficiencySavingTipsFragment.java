/*
 * Displays one energy-saving tip from the host activity's savedTips list, at the index passed in
 * the "position" argument, and lets the user like it, share it or add it to their goal. onAttach
 * takes the host as both the tips activity and the share receiver. onCreateView binds the views,
 * fills them from the tip and wires the buttons. Every server call goes through one
 * GoalRequestService, whose results come back to the apiCallback field; that callback updates the
 * like labels, shows add-to-goal dialogs and records like and add status through TipsApi using the
 * stored user id and account number. The share buttons build an image URL and hand the tip to the
 * host through ShareListener.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import app.efficiency.EfficiencyData;
import network.RequestExecutor;
import tips.TipsApi;
import response.ApiResponse;
import service.GoalRequestService;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.imageedit.ImageEditorUtils;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.TouchyWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionCallback so that the storage permission request made by the email share
 * button can report back to this fragment; of the three callbacks, only onGranted does anything.
 */
public class EfficiencySavingTipsFragment extends Fragment implements PermissionCallback {

    TextView titleText, subtitleText, labelText, likeCountText;
    Button shareFacebookButton, shareTwitterButton;
    public Button shareEmailButton, shareMessageButton;
    TouchyWebView webView;
    TextView amountText;
    TextView seeMoreButton;
    public TextView shareButton, likeButton;
    ImageView tipImage;
    ProgressBar imageProgress;
    /**
     * Host activity set in onAttach; its savedTips list supplies every value shown, so every read
     * here relies on that cast having succeeded and on position being in range.
     */
    EnergyEfficiencySavingTipsActivity savingTipsActivity;
    TextView titleView;
    public TextView likesTextView;
    String languageCode;
    public LinearLayout shareOptionsLayout, likeLayout;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    /**
     * Index of the shown tip in savingTipsActivity.savedTips, read from the "position" argument;
     * it stays 0 when that argument is missing.
     */
    int position = 0;
    /**
     * Width query appended to each share image URL, set in onCreateView to "&width=" followed by
     * the maximum_img_width integer resource; empty until then.
     */
    String imageSizeParam = "";
    ScmDBHelper dbHelper = null;
    public Button addTipButton;
    /**
     * Host activity seen as the share receiver; it stays null when the host does not implement
     * ShareListener.
     */
    ShareListener shareListener;
    GoalRequestService goalService;
    /**
     * Like value sent with the next like request: "" until the first tap, then "0" or "1" as set
     * by the tap handler or by the LikeSavingTip response.
     */
    String likeState = "";
    /**
     * Inflated layout kept in a field so that the add-tip dialog's OK handler can reveal
     * unaddtiplayout after onCreateView has returned.
     */
    View rootView;
    Boolean liked = false;
    /**
     * Number of tips already in the goal, read from the "previoussavedtips" argument; the add
     * button compares it with the limit of 5.
     */
    int previousSavedTips = 0;

    /**
     * Joins the localized likes label from the config table with the count, e.g. a config value of
     * "Likes" and a count of "12" give "Likes: 12".
     */
    private void setLikesText(String likeCount) {
        likesTextView.setText(String.valueOf(dbHelper.getConfigValue(getString(R.string.likes_ml), languageCode) + ": " + likeCount));
    }

    /**
     * Runs after the storage permission asked for by the email share button is granted, and
     * repeats that button's mail share for the current tip. The image URL is built the same way:
     * the download base, then globalAccess.imageParam, then the trimmed image name, then
     * imageSizeParam.
     */
    @Override
    public void onGranted(FragmentCallbackHolder fragmentCallbackHolder) {
        // Guarded because onAttach leaves shareListener null when the host does not implement it.
        if (shareListener != null) {
            shareListener.shareTip(3, savingTipsActivity.savedTips.get(position).getTitle(),
                    savingTipsActivity.savedTips.get(position).getContent(),
                    GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + globalAccess.imageParam + savingTipsActivity.savedTips.get(position).getImage().toString().trim() + imageSizeParam,
                    "mail");
        }
    }

    @Override
    public void onDenied(FragmentCallbackHolder fragmentCallbackHolder) {

    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder fragmentCallbackHolder) {

    }

    /**
     * Implemented by the host activity, which receives the tip title, HTML content, full image URL
     * and a channel tag of "facebook", "twitter", "mail" or "message"; every caller here passes 3
     * as the first argument.
     */
    public interface ShareListener {
        public void shareTip(int viewPagerPosition, String title, String tipBody, String tipImageUrl, String recipient);
    }

    /**
     * Single receiver for every request made through goalService; results are told apart by the
     * key or action name: "ViewSavingTipMob", "LikeSavingTip" or "AddDeleteSavingTips".
     */
    private ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onError(String methodName, String errorMessage) {
            // Hides any loading dialog shown by the like or add buttons; nothing else is reported
            // to the user for errors.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String key, String actionName, int statusCode, ApiResponse apiResponse) {
            LoadingDialog.hideLoading();
            // A network-error key goes to the host's network error handler, so the host must be a
            // BaseActivity for this cast to hold.
            if (key.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            else if (actionName.equalsIgnoreCase("AddDeleteSavingTips")) {
                // A message for the add action marks the tip with status "1" in local storage,
                // closes this screen by popping the back stack, and then shows the message.
                saveTipStatus("1", savingTipsActivity.savedTips.get(position).getId());
                getParentFragmentManager().popBackStack();
                Utils.showUpdateAlert(getActivity(), key);
            } else if (!actionName.equalsIgnoreCase("ViewSavingTipMob")) {
                Utils.showUpdateAlert(getActivity(), key);
            }
        }

        @Override
        public void onJsonError(JSONException exeption, String key) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onSuccess(ApiResponse apiResponse, String key) {
            // Only a successful response that has a key reaches the switch. Anything else hides
            // the loading dialog and shows the response message, which needs apiResponse to be
            // non-null.
            if (apiResponse != null && key != null
                    && apiResponse.isSuccess()
            ) {
                switch (key) {
                    case "ViewSavingTipMob":
                        try {
                            // The view-count response carries a JSONObject; a failed cast or any
                            // other exception is caught and printed, and the labels keep the
                            // values filled in from the list.
                            JSONObject mainData = (JSONObject) apiResponse.getData();
                            // Status "1" refreshes both counts: UpdatedCount goes to the count
                            // label and LikeCount to the likes line. Any other status shows the
                            // localized network error message.
                            if (mainData.optString("Status").equals("1")) {
                                likeCountText.setText(mainData.optString("UpdatedCount").toString());
                                setLikesText(mainData.optString("LikeCount"));
                            } else {
                                ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.network_error_message), languageCode));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "LikeSavingTip":
                        try {
                            LoadingDialog.hideLoading();
                            // The like response carries an EfficiencyData whose like-count part
                            // says whether the tip is now liked, the updated count and the tip id.
                            EfficiencyData mainData = (EfficiencyData) apiResponse.getData();
                            // The server's liked flag picks both the label and the value for the
                            // next tap. Liked gives like_ml and "0"; not liked gives unlike_ml and
                            // "1". So the next tap always sends the opposite of the current state.
                            if (mainData.getLikeCount().isLike()) {
                                likeButton.setText(R.string.like_ml);
                                likeState = "0";
                            } else {
                                likeButton.setText(R.string.unlike_ml);
                                likeState = "1";
                            }
                            setLikesText(mainData.getLikeCount().getUpdatedCount());
                            boolean liked = mainData.getLikeCount().isLike();
                            String likedCount = mainData.getLikeCount().getUpdatedCount();
                            String tipID = mainData.getLikeCount().getPromotionId();
                            // Stores the new like state, count and tip id in the local tip table.
                            updateLikeStatus(liked, likedCount, tipID);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case "AddDeleteSavingTips": {
                        try {
                            // Data may be null for this action. It is then replaced by an empty
                            // object, so optString returns "", neither dialog is shown, and "" is
                            // what gets stored as the status.
                            JSONObject mainData = (JSONObject)apiResponse.getData();
                            LoadingDialog.hideLoading();
                            if (mainData == null)
                                mainData = new JSONObject();
                            // Status "0" is answered with the localized goal-limit message and an
                            // OK button that only dismisses the dialog.
                            if (mainData.optString("Status").equalsIgnoreCase("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setTitle(dbHelper
                                        .getConfigValue(getString(R.string.alert_title_ml), languageCode));
                                builder.setMessage(
                                        (dbHelper.getConfigValue(getString(R.string.limit_exceeded_alert_msg_tip), languageCode))).setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.ok_ml), languageCode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else if (mainData.optString("Status").equalsIgnoreCase("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        getActivity());
                                builder.setTitle(dbHelper
                                        .getConfigValue(getString(R.string.alert_title_ml), languageCode));
                                builder.setMessage(
                                        (dbHelper.getConfigValue(getString(R.string.goal_added_remove), languageCode))).setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.ok_ml), languageCode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog, int id) {
                                                        View unAddTipLayout = rootView
                                                                .findViewById(R.id.unaddtiplayout);
                                                        unAddTipLayout.setVisibility(View.VISIBLE);
                                                        dialog.dismiss();
                                                    }
                                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }
                            // Whatever status came back is written to local storage for the
                            // current tip, whether or not a dialog was shown.
                            String status = mainData.optString("Status");
                            saveTipStatus(status, savingTipsActivity.savedTips.get(position).getId());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        break;
                    }
                    default:
                        break;
                }
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), apiResponse.getMessage());
            }
        }
    };


    /**
     * Reads the signed-in user id and account number from shared preferences and passes them with
     * the like data to TipsApi under module key 2, the same key that saveTipStatus uses.
     */
    private void updateLikeStatus(boolean isLiked, String likeCount, String tipId) {
        String u = prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
        String acc = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        TipsApi.updateLikes(dbHelper, tipId, isLiked, likeCount, u, acc, TipsApi.getModuleKey(2));
    }

    /**
     * Same lookup as updateLikeStatus, but it records the add-to-goal status for the tip instead.
     */
    private void saveTipStatus(String status, String tipId) {
        String u = prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
        String acc = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        TipsApi.updateStatus(dbHelper, tipId, status, u, acc, TipsApi.getModuleKey(2));
    }

    /**
     * Casts the host twice: to the tips activity for savedTips and to ShareListener for sharing. A
     * failed cast is swallowed; if the first cast fails, the second is skipped, so both fields
     * stay null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            savingTipsActivity = (EnergyEfficiencySavingTipsActivity) activity;
            shareListener = (EfficiencySavingTipsFragment.ShareListener) activity;
        } catch (ClassCastException e) {
            // the host activity is not the saving tips screen
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_energy_efficiency_saving_tips, container, false);
        try {
            goalService = new GoalRequestService(new RequestExecutor(), apiCallback);
            // The application context must be a GlobalAccess for this cast to hold.
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            // Built once here so that every share URL ends with the same width query.
            imageSizeParam = "&width=" + getResources().getInteger(R.integer.maximum_img_width);
            rootView = v;
            titleText = (TextView) v.findViewById(R.id.tipTitle);
            subtitleText = (TextView) v.findViewById(R.id.tipCategory);
            labelText = (TextView) v.findViewById(R.id.label);
            likeCountText = (TextView) v.findViewById(R.id.likesCount);
            webView = (TouchyWebView) v.findViewById(R.id.webView);
            amountText = (TextView) v.findViewById(R.id.amountText);
            seeMoreButton = (TextView) v.findViewById(R.id.seemoreLink);
            likeButton = (TextView) v.findViewById(R.id.like);
            shareButton = (TextView) v.findViewById(R.id.share);
            tipImage = (ImageView) v.findViewById(R.id.imageView);
            imageProgress = (ProgressBar) v.findViewById(R.id.imageProgress);
            shareFacebookButton = (Button) v.findViewById(R.id.facebook);
            shareTwitterButton = (Button) v.findViewById(R.id.twitter);
            shareEmailButton = (Button) v.findViewById(R.id.email);
            shareMessageButton = (Button) v.findViewById(R.id.message);
            // The header title belongs to the activity's layout, not this fragment's, so it is
            // looked up through getActivity().
            titleView = (TextView) getActivity().findViewById(R.id.header_title);
            shareOptionsLayout = (LinearLayout) v.findViewById(R.id.tipShareOptionsLayout);
            likeLayout = (LinearLayout) v.findViewById(R.id.like_layout);
            likesTextView = (TextView) v.findViewById(R.id.likes);

            // When the like feature is off, both the like controls and the likes line are hidden,
            // but the like listener below is still attached.
            if (!dbHelper.isFeatureEnabled("Efficiency.Like")) {
                likeLayout.setVisibility(View.GONE);
                likesTextView.setVisibility(View.GONE);
            }

            addTipButton = (Button) v.findViewById(R.id.addtipbutton);

            titleView.setText(dbHelper.getConfigValue(getString(R.string.mobile_nav_title_eff_savings_ml), languageCode));
            // Two dots are appended after the localized see-more text.
            seeMoreButton.setText(dbHelper.getConfigValue("ML_See_More", languageCode) + "..");


            globalAccess.translateViews((ViewGroup) v);
            Bundle bundle = getArguments();
            // Everything tied to the tip's display, including the view-count request and the like
            // listener, runs only when the arguments carry "position". The share and add listeners
            // are attached either way and read the tip at the current position, which is 0 by
            // default.
            if (bundle != null && bundle.containsKey("position")) {
                position = bundle.getInt("position");
                previousSavedTips = bundle.getInt("previoussavedtips");
                // The tip content is HTML and is loaded directly into the web view as UTF-8.
                webView.loadData(savingTipsActivity.savedTips.get(position).getContent(), "text/html; charset=UTF-8", null);
                titleText.setText(savingTipsActivity.savedTips.get(position).getTitle());
                // The category is padded with one space on each side.
                subtitleText.setText(" " + savingTipsActivity.savedTips.get(position).getCategory() + " ");
                labelText.setText(dbHelper.getConfigValue(getString(R.string.likes_count_ml), languageCode));
                likeCountText.setText(savingTipsActivity.savedTips.get(position).getLikes());
                setLikesText(savingTipsActivity.savedTips.get(position).getLikeCount());
                // The string from Utils.getCurrencyFormat is placed directly before the savings
                // value, with no space between them.
                String savingStr = Utils.getCurrencyFormat() + savingTipsActivity.savedTips.get(position).getSavings();
                amountText.setText(savingStr);
                // The show-link flag is a string parsed as a boolean, so only "true", in any
                // letter case, shows the link. A tap on the title is then forwarded to the same
                // link handler.
                if (Boolean.parseBoolean(savingTipsActivity.savedTips.get(position).getShowLink())) {
                    seeMoreButton.setVisibility(View.VISIBLE);
                    seeMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(savingTipsActivity.savedTips.get(position).getLink()));
                            startActivity(i);
                        }
                    });

                    titleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            seeMoreButton.performClick();

                        }
                    });
                }
                // The image is loaded only when its name is non-empty. The trimmed name and the
                // "Efficiency" module build the URL, and the progress bar is passed along with the
                // image view.
                if (!savingTipsActivity.savedTips.get(position).getImage().toString().equalsIgnoreCase(""))
                    ScmAppSettings.utilities.loadImageWithPicasso(getActivity(), Utils.buildImageUrl(savingTipsActivity.savedTips
                                    .get(position).getImage().toString().trim(), "Efficiency")
                            , imageProgress, tipImage);
                // Enabled status "0" shows the add button; any other value hides it and shows
                // unaddtiplayout instead.
                if (savingTipsActivity.savedTips.get(position).getEnabledStatus()
                        .equalsIgnoreCase("0")) {
                    addTipButton.setVisibility(View.VISIBLE);
                } else {
                    addTipButton.setVisibility(View.GONE);
                    View unAddTipLayout = v
                            .findViewById(R.id.unaddtiplayout);
                    unAddTipLayout.setVisibility(View.VISIBLE);

                }

                // This permission check runs last, so it alone sets the add button's final
                // visibility; the enabled-status check above still decides whether unaddtiplayout
                // is shown.
                if (GlobalAccess.getInstance().isAllowed("Efficiency.SavingTips.AddTipButton.EditOnly")) {
                    addTipButton.setVisibility(View.VISIBLE);
                } else {
                    addTipButton.setVisibility(View.GONE);
                }


                // The initial label uses the same mapping as the like response: stored status "1"
                // shows like_ml, and anything else shows unlike_ml.
                if (savingTipsActivity.savedTips.get(position).getLikedStatus()
                        .equalsIgnoreCase("1")) {
                    likeButton.setText(R.string.like_ml);
                } else {
                    likeButton.setText(R.string.unlike_ml);
                }

                //Call Service
                if (Utils.isNetworkConnected(getActivity())) {
                    // Reports the tip view when the device is online; the reply updates both like
                    // counts through the ViewSavingTipMob case.
                    goalService.requestTipView("ViewSavingTipMob", savingTipsActivity.savedTips.get(position).getId(), prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                } else {
                    ((BaseActivity) getActivity()).postNetworkError(getActivity());
                }

                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // first tap decides the action from the tip's stored like status
                        if (likeState.equalsIgnoreCase("")) {
                            // For example, a stored status of "1" makes the first tap send "0".
                            // Later taps use likeState as it was last set by the like response.
                            if (savingTipsActivity.savedTips.get(position).getLikedStatus().equalsIgnoreCase("1")) {
                                likeButton.setText(R.string.like_ml);
                                likeState = "0";
                            } else {
                                likeButton.setText(R.string.unlike_ml);
                                likeState = "1";
                            }
                        }
                        if (Utils.isNetworkConnected(getActivity())) {
                            String account_no = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                            String user_id = prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
                            // The loading dialog is hidden again in the LikeSavingTip case or in
                            // the error handlers.
                            LoadingDialog.showLoading(getActivity());
                            // The tip id is joined with "" so that it is passed as a string.
                            goalService.requestLikeTip("LikeSavingTip", account_no, user_id
                                    , savingTipsActivity.savedTips.get(position).getId() + "", likeState);
                        } else {
                            ((BaseActivity) getActivity()).postNetworkError(getActivity());
                        }
                    }
                });
            }
            // Tapping share only reveals the channel buttons; each channel button hides them again
            // before it shares.
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    shareOptionsLayout.setVisibility(View.VISIBLE);

                }
            });

            shareFacebookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        shareOptionsLayout.setVisibility(View.GONE);
                        // The channel buttons differ only in their channel tag. Any exception,
                        // including one from a null shareListener, is caught and printed.
                        shareListener.shareTip(3, savingTipsActivity.savedTips.get(position).getTitle(),
                                savingTipsActivity.savedTips.get(position).getContent(),
                                GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + globalAccess.imageParam + savingTipsActivity.savedTips.get(position).getImage().toString().trim() + imageSizeParam,
                                "facebook");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            shareTwitterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        shareOptionsLayout.setVisibility(View.GONE);
                        shareListener.shareTip(3, savingTipsActivity.savedTips.get(position).getTitle(),
                                savingTipsActivity.savedTips.get(position).getContent(),
                                GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + globalAccess.imageParam + savingTipsActivity.savedTips.get(position).getImage().toString().trim() + imageSizeParam,
                                "twitter");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            shareEmailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        shareOptionsLayout.setVisibility(View.GONE);
                        // mail sharing needs the file store permission; onGranted shares once it is given
                        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity())
                                .checkAndRequestPermissions(getActivity(), ImageEditorUtils.getStoragePermissions(), EfficiencySavingTipsFragment.this, "",
                                new FragmentCallbackHolder(null, PermissionActivity.PermissionType.FILE_STORE_PERMISSION))) {
                            shareListener.shareTip(3, savingTipsActivity.savedTips.get(position).getTitle(),
                                    savingTipsActivity.savedTips.get(position).getContent(),
                                    GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + globalAccess.imageParam + savingTipsActivity.savedTips.get(position).getImage().toString().trim() + imageSizeParam,
                                    "mail");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            shareMessageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        shareOptionsLayout.setVisibility(View.GONE);
                        shareListener.shareTip(3, savingTipsActivity.savedTips.get(position).getTitle(),
                                savingTipsActivity.savedTips.get(position).getContent(),
                                GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + globalAccess.imageParam + savingTipsActivity.savedTips.get(position).getImage().toString().trim() + imageSizeParam,
                                "message");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            addTipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // The goal holds at most 5 tips. With 5 or more already added, the
                        // localized limit message is shown and no request is sent.
                        if (previousSavedTips < 5) {
                            if (previousSavedTips + 1 ==  (5 + 1)) {
                                Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.alert_title_ml),languageCode),
                                        "You have already added "+previousSavedTips+" tips in your goal, now you can only select "+(5-previousSavedTips)+" entries out of the list"
                                        , 1, dbHelper.getConfigValue(getString(R.string.ok_ml), languageCode), "");
                            } else {
                                // An empty tip id sends nothing. Otherwise the add request is sent
                                // when the device is online, with "false" as its last argument,
                                // and the reply goes to the AddDeleteSavingTips cases of
                                // apiCallback.
                                String tipId = savingTipsActivity.savedTips.get(position).getId();
                                if(tipId.length()>0) {
                                    if (Utils.isNetworkConnected(getActivity())) {
                                        String account_no = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                                        // The loading dialog is hidden by the add-response
                                        // handling or by the error handlers.
                                        LoadingDialog.showLoading(getActivity());
                                        goalService.requestAddDeleteTips("AddDeleteSavingTips", account_no, tipId, languageCode,"false");
                                    } else {
                                        ((BaseActivity) getActivity()).postNetworkError(getActivity());
                                    }
                                }

                            }
                        } else {
                            Utils.showChoiceDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.alert_title_ml), languageCode),
                                    dbHelper.getConfigValue(getString(R.string.limit_exceeded_alert_msg_tip), languageCode), 1, dbHelper.getConfigValue(getString(R.string.ok_ml), languageCode), "");
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The view is returned even when setup stopped early on a missing resource, in which case
        // the views and listeners after that point were never set.
        return v;
    }

}
