/*
 * Shows the detail page for one saving tip, picked by the "position" argument from the host
 * activity's savedItems list, and wires its share, like, enroll and read-more actions.
 * onCreateView reads the arguments, binds the views, fills them from the selected SavingTip, and
 * finally runs the visibility rules, which hide or show sections according to selectedModule.
 * Network calls go through a GoalRequestService built with the responseCallback field. Its results
 * come back in that callback, which updates the like label, the counts and the enroll state, and
 * stores like and enroll changes in the local database. Mail sharing may wait for a storage
 * permission and then finish in onGranted.
 */
package app.budget.rank;

import models.SavingTip;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import constants.ApiConstants;
import app.efficiency.EfficiencyData;
import app.fragment.ApiCallback;
import response.ApiResponse;
import network.RequestExecutor;
import service.GoalRequestService;
import tips.TipsApi;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencySelectedModuleListScreen;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.imageedit.ImageEditorUtils;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.TouchyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergyEfficiencyDetailFragment extends RankFragmentBase implements PermissionCallback
{
    /**
     * Index into listScreen.savedItems; every tip lookup in this fragment reads the list at this
     * index.
     */
    int position = 0;
    TextView nameText, subtitleText, updatedCountText, priceText, savingValueText, seeMoreText, likeCountText, footerText5;
    EnergyEfficiencySelectedModuleListScreen listScreen;
    /**
     * Suffix appended to shared image URLs; onCreateView sets it to "&width=" plus the thumbnail
     * width integer, so 200 gives "&width=200".
     */
    String imageWidthParam = "";
    /**
     * Set by each share button click before sharing, so onGranted can still reach the tip when the
     * mail permission is granted later.
     */
    SavingTip selectedItem;
    ImageView savingImage;
    Button facebookButton, twitterButton;
    public Button actionButton;
    public LinearLayout shareOptionsLayout;
    RelativeLayout likeLayout;
    TextView headerText5;
    private LinearLayout likeContainer;
    private LinearLayout infoLayout;

    // Module state
    private int selectedModule = 0;
    /**
     * When true, applyVisibilityRules runs the full per-module layout in applyVisibilityForModule;
     * read from the arguments under the pre-login key.
     */
    private boolean showModuleData = false;
    private TextView descriptionText = null;
    private LinearLayout enrollLayout = null;
    private LinearLayout savingLayout = null;
    TextView savingsLabel;
    private TextView readMoreLink = null;
    private TextView titleText = null;
    TouchyWebView descriptionWebView;
    GoalRequestService savingTipPresenter;

    //Like or Dislike state
    String likeState = "";
    Boolean likedFlag = false;
    ProgressBar progressBar;

    /**
     * Any failure here (for example null arguments) is only printed, so selectedModule stays 0 and
     * showModuleData stays false.
     */
    private void readArguments() {
        try {
            selectedModule = getArguments().getInt("selectedModule");
            showModuleData = getArguments().getBoolean(
                    ScmAppSettings.utilities.getIsPreLoginKey(), false);
        } catch(Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Topic type sent to the smart form: module 1 maps to "3", every other module to "4" (so
     * module 0 or 4 gives "4").
     */
    private String getTopicType() {
        return selectedModule == 1 ? "3" : "4";
    }

    /**
     * Prefixes the count with the localized "liked by" label and ": ", so a count of "12" is shown
     * as the label text followed by ": 12".
     */
    private void showLikeCount(String likeCount) {
        likeCountText.setText(String.valueOf(getDbHelper().getConfigValue(getStringResource(R.string.ML_Tips_Lbl_LikeBy), getLanguageCode()) + ": " + likeCount));
    }

    /**
     * Full module layout used when showModuleData is set. It first hides the enroll, saving,
     * share, like and footer sections and loads the title and HTML description. Then, per module,
     * it decides which of the like, description, savings and action parts to bring back. Every
     * call reads listScreen.savedItems at position, so the list must already hold that index.
     */
    private void applyVisibilityForModule() {
        enrollLayout.setVisibility(View.GONE);
        savingLayout.setVisibility(View.GONE);
        shareToggle.setVisibility(View.GONE);
        likeText.setVisibility(View.GONE);
        footerText5.setVisibility(View.GONE);
        // The web view receives the raw description HTML as UTF-8 data with no base URL.
        titleText.setText(((SavingTip) listScreen.savedItems.get(position)).getTitle());
        descriptionWebView.loadData((((SavingTip) listScreen.savedItems.get(position)).getDescription()),
                "text/html; charset=UTF-8", null);
        // Modules 0 and 1 share one branch: the like row follows the "Efficiency.Like" config, and
        // each module gets its own tab description text.
        if(selectedModule == 0 || selectedModule == 1) {
            if(getDbHelper().isConfigEnabled("Efficiency.Like")) {
                likeContainer.setVisibility(View.VISIBLE);
            } else {
                likeContainer.setVisibility(View.GONE);
            }
                if (selectedModule == 0) {
                    descriptionText.setVisibility(View.VISIBLE);
                    // setHtmlDescription can throw on a missing string resource; the error is
                    // printed so the remaining visibility steps still run.
                    try {
                        setHtmlDescription(getActivity(), descriptionText, readMoreLink, getDbHelper().getConfigValue(getStringResource(R.string.ML_ModuleList_WaysToSaveTabDesc), getLanguageCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (selectedModule == 1) {
                    descriptionText.setVisibility(View.VISIBLE);
                    try {
                        setHtmlDescription(getActivity(), descriptionText, readMoreLink, getDbHelper().getConfigValue(getStringResource(R.string.ML_ModuleList_ProgramsTabDesc), getLanguageCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With registration enabled, these modules hide the action button entirely.
                if (getDbHelper().isConfigEnabled("Efficiency.Register")) {
                    actionButton.setVisibility(View.GONE);
                }
            // isExternal returns a string, so only a case-insensitive "true" shows the see-more
            // link; any other value leaves it as it was.
            if (Boolean.parseBoolean((((SavingTip) listScreen.savedItems.get(position)).isExternal()))) {
                seeMoreText.setVisibility(View.VISIBLE);
            }
            subtitleText.setVisibility(View.GONE);
            savingsLabel.setVisibility(View.GONE);
            // The saving row is shown for any non-empty value here, including "0", unlike the "0"
            // check in onCreateView.
            if (!((SavingTip) listScreen.savedItems.get(position)).getSavingValue().isEmpty()) {
                savingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Modules other than 0 and 1 always show the like row and hide the action button.
            likeContainer.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            // Module 2 shows the Actions tab description and the saving value. It keeps the
            // subtitle, label and info note hidden even though their text is set.
            if (selectedModule == 2) {
                subtitleText.setVisibility(View.VISIBLE);
                savingsLabel.setText(getDbHelper().getConfigValue(getStringResource(R.string.ML_Efficiency_lbl_EstimatedSavings), getLanguageCode()));
                savingsLabel.setVisibility(View.GONE);
                subtitleText.setText(" " + ((SavingTip) listScreen.savedItems.get(position)).getSavingValue());
                descriptionText.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                try {
                    setHtmlDescription(getActivity(), descriptionText, readMoreLink, getDbHelper().getConfigValue(getStringResource(R.string.ML_ActionsTab_Desc), getLanguageCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                savingLayout.setVisibility(View.VISIBLE);
                // An empty saving value hides the row. Otherwise the value is shown after the
                // currency prefix, so "25" becomes the prefix followed by 25.
                if (((SavingTip) listScreen.savedItems.get(position)).getSavingValue().isEmpty()) {
                    savingLayout.setVisibility(View.GONE);
                } else {
                    savingLayout.setVisibility(View.VISIBLE);
                    savingValueText.setText(Utils.getCurrencyFormat() + ((SavingTip) listScreen.savedItems.get(position)).getSavingValue());
                }
            } else if (selectedModule == 3) {
                // Module 3 shows no subtitle, savings label, description or read-more link.
                subtitleText.setVisibility(View.GONE);
                savingsLabel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                readMoreLink.setVisibility(View.GONE);
            }
            if (Boolean.parseBoolean((((SavingTip) listScreen.savedItems.get(position)).isExternal()))) {
                seeMoreText.setVisibility(View.VISIBLE);
            }
            if (((SavingTip) listScreen.savedItems.get(position)).getProgramStatus().equalsIgnoreCase("1")) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs last in onCreateView, so its visibility choices override those made while the data was
     * filled in. The action button stays visible only for modules 0, 1 and 4. Exceptions are
     * printed, so a failure midway leaves the views partly updated.
     */
    private void applyVisibilityRules() {
        try {
            if (!(selectedModule == 0 || selectedModule == 1 || selectedModule == 4)) {
                actionButton.setVisibility(View.GONE);
            }
            if (showModuleData) {
                applyVisibilityForModule();
            } else if (selectedModule == 3) {
                    subtitleText.setVisibility(View.GONE);
                    savingsLabel.setVisibility(View.GONE);

                    descriptionText.setVisibility((View.GONE));
                    readMoreLink.setVisibility(View.GONE);
            }
        } catch (Exception iw) {
            iw.printStackTrace();
        }
    }

    /**
     * Stores the like result locally through TipsApi, keyed by tip id, the user and account from
     * preferences, and the module key for selectedModule.
     */
    private void saveLikeStatus(boolean isLiked, String likeCount, String tipId) {
        String userID = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
        String accountNumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        TipsApi.updateLikes(getDbHelper(), tipId, isLiked, likeCount, userID, accountNumber, TipsApi.getModuleKey(selectedModule));
    }

    /**
     * Called once the storage permission requested by the mail button is granted. It shares
     * selectedItem by mail with the same image URL form as the immediate path.
     */
    @Override
    public void onGranted(FragmentCallbackHolder fragmentCallbackHolder) {
        ScmAppSettings.utilities.shareContent(getActivity(), selectedItem.getTitle(), selectedItem.getDescription(), GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + getGlobalAccess().imageParam + selectedItem.getImageUrl().toString().trim() + imageWidthParam, "mail");
    }

    @Override
    public void onDenied(FragmentCallbackHolder fragmentCallbackHolder) {

    }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder fragmentCallbackHolder) {

    }

    //Description See more text
    public void setHtmlDescription(final Context context, final TextView desc, final TextView descfooter, final String html) {
        try {
            // OR-ing in the underline flag keeps the paint flags the view already had.
            descfooter.setPaintFlags(descfooter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            descfooter.setText(getDbHelper().getConfigValue("ML_Efficiency_lnk_ReadMore",getLanguageCode()));
            desc.setText(Html.fromHtml("</font>" + html));

            // Show the read-more link only when the last line is ellipsized
            desc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // getLayout is null before the first layout, and the line count can be 0 for
                    // empty text; in both cases the link is left as it was.
                    Layout layout = desc.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        // A non-zero ellipsis count on the last line means text was cut, so the
                        // link is shown; otherwise it is hidden.
                        if (lines > 0)
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                descfooter.setVisibility(View.VISIBLE);
                            } else {
                                descfooter.setVisibility(View.GONE);
                            }
                    }
                }
            });


            descfooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the Spanned from Html.fromHtml into plain text,
                    // so the dialog shows the description without markup. The dialog's header and
                    // OK text come from the host, which must be a BaseActivity.
                    ScmAppSettings.utilities.showAlertDialog(context, ((BaseActivity) getActivity()).getHeaderText(), "" + Html.fromHtml(html), 1, ((BaseActivity) getActivity()).getOkText(), "");
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must be an EnergyEfficiencySelectedModuleListScreen; if the cast fails,
     * listScreen stays null and every later tip lookup throws.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            listScreen = (EnergyEfficiencySelectedModuleListScreen) context;
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Builds the page in a fixed order: read arguments and dependencies, create the request
     * service, bind the views and translate them, set config-driven visibility and click handlers,
     * fill the tip's data, then apply the module visibility rules. A Resources.NotFoundException
     * in the outer block is printed and the visibility rules still run; the view is returned in
     * every case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.smart_tip_detail;
        inflateContainer(inflater,container,layoutId);
        try {
            readArguments();
            // Must run before any getDbHelper or getPrefStorage call below.
            initDependencies();
            // responseCallback is a field initializer, so it is already assigned when the fragment
            // is constructed and is non-null here.
            savingTipPresenter = new GoalRequestService(new RequestExecutor(), responseCallback);
            position = getArguments().getInt("position");
            imageWidthParam = "&width=" + getResources().getInteger(R.integer.qset_thumbnail_width);
            //LOAD COMPONENTS
            nameText = (TextView) getContainer().findViewById(R.id.name_text);
            subtitleText = (TextView) getContainer().findViewById(R.id.subtitle_text);
                savingsLabel = (TextView) getContainer().findViewById(R.id.savings_label_text);
                infoLayout = (LinearLayout) getContainer().findViewById(R.id.attachment_note);
                updatedCountText = (TextView) getContainer().findViewById(R.id.persons_viewed);
                priceText = (TextView) getContainer().findViewById(R.id.estimated_savings_label_text);
                savingValueText = (TextView) getContainer().findViewById(R.id.saving_value);
                seeMoreText = (TextView) getContainer().findViewById(R.id.link_url);
                likeText = (TextView) getContainer().findViewById(R.id.like_text);
                shareToggle = (TextView) getContainer().findViewById(R.id.share_toggle_text);
                savingImage = (ImageView) getContainer().findViewById(R.id.img_window_image);
                facebookButton = (Button) getContainer().findViewById(R.id.btn_facebook);
                twitterButton = (Button) getContainer().findViewById(R.id.btn_twitter);
                mailButton = (Button) getContainer().findViewById(R.id.btn_mail);
                messageButton = (Button) getContainer().findViewById(R.id.btn_message);
                likeCountText = (TextView) getContainer().findViewById(R.id.footer_text);
                progressBar = (ProgressBar) getContainer().findViewById(R.id.progressBar);
                shareOptionsLayout = (LinearLayout) getContainer().findViewById(R.id.share_options_container);
                likeLayout = (RelativeLayout) getContainer().findViewById(R.id.layout_like);
                actionButton = (Button) getContainer().findViewById(R.id.btn_enroll);
                // Header and footer belong to the host activity's layout, not to this fragment's
                // container.
                headerText5 = (TextView) getActivity().findViewById(R.id.header_text);
            footerText5 = (TextView) getActivity().findViewById(R.id.footer_text5);
                // Additional components needed for visibility
                enrollLayout = (LinearLayout) getContainer().findViewById(R.id.aboutSavingsContainer);
                likeContainer = (LinearLayout) getContainer().findViewById(R.id.like_container);
                descriptionText = (TextView) getContainer().findViewById(R.id.description_text);
                readMoreLink = (TextView) getContainer().findViewById(R.id.tv_ReadMoreLink);
                savingLayout = (LinearLayout) getContainer().findViewById(R.id.saving_container);
                titleText = (TextView) getContainer().findViewById(R.id.title_text);
                descriptionWebView = (TouchyWebView) getContainer().findViewById(
                        R.id.web_view_description);

                //TRANSLATION
                getGlobalAccess().translateViews(getContainer());

            // With likes disabled in config, both the like row and its count are hidden.
            if(!getDbHelper().isConfigEnabled("Efficiency.Like")){
                likeLayout.setVisibility(View.GONE);
                likeCountText.setVisibility(View.GONE);
            }
            // The action button needs both the "Efficiency.Register" config and the enroll-button
            // permission; missing either hides it.
            if(!(getDbHelper().isConfigEnabled("Efficiency.Register") && GlobalAccess.getInstance().isAllowed("Efficiency.Rebates.Enroll Button.EditOnly"))) {
                actionButton.setVisibility(View.GONE);
            }
            footerText5.setVisibility(View.GONE);
                // buildLabel turns the module index into the activity header text.
                headerText5.setText(buildLabel(selectedModule));
                //TEXT
                seeMoreText.setText(getDbHelper().getConfigValue("ML_See_More", getLanguageCode()) + "..");
                shareToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareOptionsLayout.setVisibility(View.VISIBLE);
                    }
                });

                // Shares the tip's title, description and image URL on the "facebook" channel. The
                // URL is built as download base + imageParam + trimmed image path +
                // imageWidthParam.
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareOptionsLayout.setVisibility(View.GONE);
                            // Re-reads the tip on each click so selectedItem always matches the
                            // current position.
                            selectedItem = (SavingTip) listScreen.savedItems.get(position);
                            ScmAppSettings.utilities.shareContent(getActivity(), selectedItem.getTitle(), selectedItem.getDescription(), GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + getGlobalAccess().imageParam + selectedItem.getImageUrl().toString().trim() + imageWidthParam, "facebook");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareOptionsLayout.setVisibility(View.GONE);
                            selectedItem = (SavingTip) listScreen.savedItems.get(position);
                            ScmAppSettings.utilities.shareContent(getActivity(), selectedItem.getTitle(), selectedItem.getDescription(), GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + getGlobalAccess().imageParam + selectedItem.getImageUrl().toString().trim() + imageWidthParam, "twitter");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Mail sharing needs the storage permission. checkAndRequestPermissions returning
                // true shares at once; otherwise the request callback on this fragment later
                // reaches onGranted, which reads selectedItem.
                mailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareOptionsLayout.setVisibility(View.GONE);
                            selectedItem = (SavingTip) listScreen.savedItems.get(position);
                            if ((getActivity() instanceof BaseActivity) && ((BaseActivity) getActivity()).checkAndRequestPermissions(getActivity(), ImageEditorUtils.getLegacyPermissions(), EnergyEfficiencyDetailFragment.this, "", new FragmentCallbackHolder(null, PermissionActivity.PermissionType.FILE_STORE_PERMISSION))) {
                                ScmAppSettings.utilities.shareContent(getActivity(), selectedItem.getTitle(), selectedItem.getDescription(), GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + getGlobalAccess().imageParam + selectedItem.getImageUrl().toString().trim() + imageWidthParam, "mail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                messageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareOptionsLayout.setVisibility(View.GONE);
                            selectedItem = (SavingTip) listScreen.savedItems.get(position);
                            // The message channel replaces spaces in the image path with "%20" and
                            // sends no width parameter, unlike the other channels.
                            ScmAppSettings.utilities.shareContent(getActivity(), selectedItem.getTitle(), selectedItem.getDescription(), GlobalAccess.getInstance().getDataHelper().getImageDownloadUrl() + getGlobalAccess().imageParam + selectedItem.getImageUrl().toString().trim().replaceAll(" ", "%20"), "message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Module 4 does nothing on tap. For other modules, a demand-response PROGRAM tip
                // whose status is "1" sends an unenroll request. Any other tip stores its
                // promotion id, then opens the CONNECT_ME smart form with the topic type,
                // promotion id and title as extras.
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (selectedModule != 4) {
                                if ((((SavingTip) listScreen.savedItems.get(position)).getType().equalsIgnoreCase("PROGRAM")) &&
                                         ((SavingTip) listScreen.savedItems.get(position)).isDRProgram() &&
                                         ((SavingTip) listScreen.savedItems.get(position)).getProgramStatus().equalsIgnoreCase("1")) {
                                        String accountNumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                                        String userId = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
                                        // The reply arrives in responseCallback.onMessage under
                                        // the action "UNENROLLDRPROGRAME", which flips the tip
                                        // back to status "0".
                                        savingTipPresenter.requestUnenroll("UNENROLLDRPROGRAME", accountNumber, ((SavingTip) listScreen.savedItems.get(position)).getPromotionId() + "", userId);
                                    } else {
                                        ScmAppSettings.ScmUtils utils = ScmAppSettings.utilities;
                                        // The promotion id goes through the shared pending-payment
                                        // value and is read back just below for the "promotionId"
                                        // extra.
                                        utils.setPendingPaymentValue(((SavingTip) listScreen.savedItems.get(position)).getPromotionId());
                                        String subject = ((SavingTip) listScreen.savedItems.get(position)).getTitle().toString();
                                        Bundle args = new Bundle();
                                        args.putString("TopicType", getTopicType());
                                        args.putString("topicId", getTopicType());
                                        args.putString("promotionId", utils.getPendingPaymentValue());
                                        args.putString("subject", subject);
                                        args.putBoolean("saveoptionshow", true);
                                        getActivity().finish();
                                        SmartFormActivity.startWithExtras(getActivity(), SmartFormFragment.SmartFormPage.CONNECT_ME, args, false);
                                    }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Tip data is filled only when the arguments hold "position". Any exception in
                // this block is swallowed, and applyVisibilityRules still runs after it.
                Bundle args = getArguments();
            try {
                if (args != null && args.containsKey("position")) {
                    position = args.getInt("position");
                    descriptionWebView.loadData(
                            (((SavingTip) listScreen.savedItems.get(position)).getDescription()),
                            "text/html; charset=UTF-8", null);

                nameText.setText(((SavingTip) listScreen.savedItems.get(position)).getTitle());

                // The subtitle reads ": " plus the saving value plus a space, for example ": 25 ".
                subtitleText.setText(": " + ((SavingTip) listScreen.savedItems.get(position)).getSavingValue() + " ");

                updatedCountText.setText(((SavingTip) listScreen.savedItems.get(position)).getAddedCount());

                showLikeCount(((SavingTip) listScreen.savedItems.get(position)).getLikeCount());

                AppLog.debug("EnergyEfficiencyDetailFragment", "Saving value: " + ((SavingTip) listScreen.savedItems.get(position)).getSavingValue());

                // Both an empty value and "0" hide the saving row here.
                if (((SavingTip) listScreen.savedItems.get(position)).getSavingValue().isEmpty() || ((SavingTip) listScreen.savedItems.get(position)).getSavingValue().equalsIgnoreCase("0")) {
                    savingLayout.setVisibility(View.GONE);
                } else {
                    savingLayout.setVisibility(View.VISIBLE);
                    savingValueText.setText(Utils.getCurrencyFormat() + ((SavingTip) listScreen.savedItems.get(position)).getSavingValue());
                }

                // For external tips, the see-more link opens the tip's external link in a viewing
                // intent, and tapping the name simulates a tap on that link.
                if (Boolean.parseBoolean((((SavingTip) listScreen.savedItems.get(position)).isExternal()))) {
                    seeMoreText.setVisibility(View.VISIBLE);
                    seeMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(((SavingTip) listScreen.savedItems.get(position)).getExternalLink()));
                            openIntent(i);
                        }
                    });
                    nameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            seeMoreText.performClick();
                        }
                    });
                }

                // Reports the view to the server. The "ViewSavingTipMob" reply then refreshes the
                // viewed count, the like label and the like count in onSuccess.
                savingTipPresenter.requestTipView("ViewSavingTipMob",
                        ((SavingTip) listScreen.savedItems.get(position)).getPromotionId(),
                        getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                        getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));

                // An empty image URL skips loading, so the image view keeps its layout default.
                // Otherwise the full URL comes from Utils.buildImageUrl for the "Efficiency" area
                // and loads with the progress bar shown.
                if (!((SavingTip) listScreen.savedItems.get(position)).getImageUrl().toString().equalsIgnoreCase("")) {
                    final String imageUrl = Utils.buildImageUrl(
                            ((SavingTip) listScreen.savedItems.get(position)).getImageUrl().toString().trim(), "Efficiency");
                    ScmAppSettings.utilities.loadImageWithPicasso(getActivity(), imageUrl, progressBar, savingImage);
                        }

                        // A promotionLike of "1" means the user already likes the tip, so the
                        // label offers the opposite action.
                        if (((SavingTip) listScreen.savedItems.get(position)).getPromotionLike().equalsIgnoreCase("1")) {
                            likeText.setText(R.string.core_lbl_dislike);
                        } else {
                            likeText.setText(R.string.core_lbl_like);
                        }

                // Label choice by program state. A demand-response PROGRAM tip with status "1"
                // gets the "interested" label. Status "0" gets the enroll label. Any other status
                // "1" tip gets a disabled "already enrolled" button. Other statuses keep the
                // layout's label.
                if ((((SavingTip) listScreen.savedItems.get(position)).getType().equalsIgnoreCase("PROGRAM")) &&
                         ((SavingTip) listScreen.savedItems.get(position)).isDRProgram() &&
                         ((SavingTip) listScreen.savedItems.get(position)).getProgramStatus().equalsIgnoreCase("1")) {
                     actionButton.setBackgroundColor(Color.parseColor(getPrefStorage().getUserId()));
                     actionButton.setText(getDbHelper().getConfigValue(getStringResource(R.string.Core_btn_Interested), getLanguageCode()));
                 } else if (((SavingTip) listScreen.savedItems.get(position)).getProgramStatus().equalsIgnoreCase("0")) {
                     actionButton.setBackgroundColor(Color.parseColor(getPrefStorage().getUserId()));
                     actionButton.setText(getDbHelper().getConfigValue(getStringResource(R.string.ML_Rebate_msg_Enroll), getLanguageCode()));
                 } else if (((SavingTip) listScreen.savedItems.get(position)).getProgramStatus().equalsIgnoreCase("1")) {
                     actionButton.setBackgroundResource(R.drawable.btn_disable);
                     actionButton.setText(getDbHelper().getConfigValue(getStringResource(R.string.MLKEY_RBT20001IENROLLEDALERT), getLanguageCode()));
                     actionButton.setEnabled(false);
                 }

                // Module 4 replaces whatever label was chosen above with its own action text.
                if (selectedModule == 4) {
                    actionButton.setBackgroundColor(Color.parseColor(getPrefStorage().getUserId()));
                    actionButton.setText(getDbHelper().getConfigValue(getStringResource(R.string.ML_ProgramsTab_ActionButton), getLanguageCode()));
                }

                // On the first tap likeState is still "", so it is derived from promotionLike:
                // already liked ("1") sends "0" to unlike, otherwise "1" to like. Later taps use
                // the state left by the last successful reply. Only Resources.NotFoundException is
                // caught in this handler.
                likeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (likeState.equalsIgnoreCase("")) {
                                if (((SavingTip) listScreen.savedItems.get(position)).getPromotionLike().equalsIgnoreCase("1")) {
                                    likeText.setText(R.string.core_lbl_dislike);
                                            likeState = "0";
                                        } else {
                                            likeText.setText(R.string.core_lbl_like);
                                            likeState = "1";
                                        }
                                    }

                                    // Without a network, the host posts a network error and no
                                    // request is sent. Otherwise a loading dialog is shown, which
                                    // each callback path for the like reply hides.
                                    if (Utils.isNetworkConnected(getActivity())) {
                                        String accountnumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                                        String userId = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
                                        LoadingDialog.showLoading(getActivity());
                                        savingTipPresenter.requestLikeTip("LikeSavingTip", accountnumber, userId, ((SavingTip) listScreen.savedItems.get(position)).getPromotionId() + "", likeState);
                                    } else {
                                        ((BaseActivity) getActivity()).postNetworkError(getActivity());
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                // End positioned data population
            } catch (Exception ignored) {
            }
            applyVisibilityRules();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            applyVisibilityRules();
        }
        return getContainer();
    }

    /**
     * Bound in onCreateView together with the other views; like and share widgets hidden by
     * applyVisibilityForModule.
     */
    public Button mailButton, messageButton;
    public TextView likeText, shareToggle;
    //Response callback for unenroll, like and view requests

    private ApiCallback responseCallback=new ApiCallback()
    {

        @Override
        public void onJsonError(JSONException error, String action)
        {
            // Both error paths only hide the loading dialog, leaving the labels and likeState
            // unchanged.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String msg, String action)
        {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String msg, String action, int code, ApiResponse apiResponse) {
            LoadingDialog.hideLoading();
            // A network-error message goes to the host's network error handler instead of an
            // alert.
            if (msg.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else {
                // An unenroll reply sets the tip's status to "0" in the local database under the
                // module key for 1, in the in-memory tip, and on the button. The button then
                // offers enrollment again, and the server message is shown.
                if(action != null && action.equalsIgnoreCase("UNENROLLDRPROGRAME")) {
                    String accountnumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                    String userId = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
                    TipsApi.updateStatus(getDbHelper(), ((SavingTip) listScreen.savedItems.get(position)).getPromotionId(), "0", userId, accountnumber,TipsApi.getModuleKey(1));
                    actionButton.setBackgroundColor(Color.parseColor(getPrefStorage().getUserId()));
                    ((SavingTip) listScreen.savedItems.get(position)).setProgramStatus("0");
                    actionButton.setText(getDbHelper().getConfigValue(getStringResource(R.string.ML_Rebate_msg_Enroll), getLanguageCode()));
                    Utils.showUpdateAlert(getActivity(), msg);
                } else {
                    Utils.showUpdateAlert(getActivity(), msg);
                }
            }
        }
        @Override
        public void onSuccess(ApiResponse response, String action) {
            // Only a non-null, successful reply with a known action updates the page; every other
            // case hides the loading dialog and shows the reply's message.
            if (response != null && action != null && response.isSuccess()) {

                if (action.equals("LikeSavingTip")) {
                    try {
                        LoadingDialog.hideLoading();
                        EfficiencyData res = (EfficiencyData) response.getData();
                        // The reply's like flag sets the label and the next likeState. Liked shows
                        // "dislike" and stores "0", so the next tap unlikes; not liked shows
                        // "like" and stores "1".
                        if (res.getLikeCount().isLike()) {
                            likeText.setText(R.string.core_lbl_dislike);
                            likeState = "0";

                        } else {
                            likeText.setText(R.string.core_lbl_like);
                            likeState = "1";

                        }
                        showLikeCount(res.getLikeCount().getUpdatedCount());
                        final boolean isLiked = res.getLikeCount().isLike();
                        final String likeCount = res.getLikeCount().getUpdatedCount();
                        // The tip id saved locally comes from the reply, not from the list entry
                        // at position.
                        final String tipId = res.getLikeCount().getPromotionId();

                        saveLikeStatus(isLiked, likeCount, tipId);
                        //end of saving like status
                    } catch (Exception je) {
                        je.printStackTrace();
                    }
                }
                else if (action.equals("ViewSavingTipMob")) {
                    try {
                        JSONObject jsonObjectResult = ((JSONObject) response.getData());
                        // Only Status "1" applies the reply's counts and like label. IsLike is
                        // compared case-insensitively with "True", and any other value shows the
                        // "like" label.
                        if (jsonObjectResult.optString("Status").equals("1")) {
                            updatedCountText.setText(jsonObjectResult.optString("UpdatedCount").toString());
                            if (jsonObjectResult.optString("IsLike").equalsIgnoreCase("True")) {
                                likeText.setText(R.string.core_lbl_dislike);
                            } else {
                                likeText.setText(R.string.core_lbl_like);
                            }
                            showLikeCount(jsonObjectResult.optString("LikeCount"));
                        }else
                        {
                            // A non-"1" status shows a general localized message instead of
                            // updating the counts.
                            ScmAppSettings.utilities.showMessageDialog(getActivity(),getDbHelper().getConfigValue(getStringResource(R.string.CORE_Generalmsg_218),getLanguageCode()));
                        }
                    } catch (Exception je) {
                        je.printStackTrace();
                    }
                }

            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), response.getMessage());
            }
        }
    };

}
