/*
 * Runs the My Account screen. onCreate finds the views and helpers, places MyAccountFragment in
 * R.id.fragment_container, and then opens any section named by the launching intent. Sections are
 * reached in three ways: a popup menu listener keyed by numeric action codes, openSection by name,
 * or recognized speech. Most routes end in a show* method, which either replaces the container's
 * fragment or starts SmartFormActivity. The show* methods share the fragmentManager and
 * fragmentTransaction fields, and most set titleView from config values read through getDBHelper()
 * for the current language. Back handling finishes the activity from the main list and otherwise
 * pops one back-stack entry.
 */
package com.solsavo.scm_mobile.myaccount.controller;

import app.account.AddAccountFragment;
import app.account.GuestUserFragment;
import app.account.GuestUserFragment2;
import app.account.MarketingPrefFragment;
import app.account.PaymentInfoFragment;
import app.account.PaymentMethodFragment;
import app.account.PaymentUpdateFragment;
import app.account.PropertyDetailsFragment;
import app.base.BaseActivity;
import app.menu.MenuItem2;
import app.util.AppLog;
import app.model.GuestUser;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the My Account sections in R.id.fragment_container. Each show* method places a fragment
 * under a fixed tag string, and the voice and back handling pass those same strings to
 * getSupportFragmentManager().findFragmentByTag(...). A tag renamed in one place must be renamed everywhere.
 */
public class Myaccount_Screen extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in onCreate from ScmDBHelper.getInstance. The show* methods read config values through
     * getDBHelper() instead of this field.
     */
    ScmDBHelper dbHelper = null;
    GlobalAccess globalAccess;
    /**
     * Initialized when the activity object is constructed. Every show* method begins its
     * transaction on this manager, while tag lookups and pops call getSupportFragmentManager()
     * again.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Reassigned at the start of each show* method and holds only the latest transaction. A method
     * must begin a new one before adding operations, because a committed transaction cannot be
     * reused.
     */
    FragmentTransaction fragmentTransaction;
    FrameLayout fragmentContainer;
    /**
     * One instance is created in onCreate and reused by every showPropertyInfo call, which gives
     * it a new arguments bundle each time.
     */
    PropertyDetailsFragment propertyFragment;
    String userId;
    SharedprefStorage prefStorage;
    TextView titleView, loadingView, backButton, editLabel;
    /**
     * onActivityResult acts only on results that carry this code, RESULT_OK and non-null data.
     */
    private final int speechRequestCode = 100;
    /**
     * This public field is the tag under which showPropertyInfo places propertyFragment.
     */
    public String propertyFragmentTag = "MyAccount_Properties_details_Fragment";
    /**
     * Set by openSection. onBackPressed finishes the activity when this list holds exactly one
     * entry. It stays null when the screen opens without openSection.
     */
    List sectionList = null;

    /**
     * Maps a menu item's action code to a section. Codes 18, 19 and 51 start another activity and
     * finish this one. The other listed codes replace the fragment in the container. An unlisted
     * code falls through the switch and does nothing.
     */
    private MenuPopupBuilder.MenuItemClickListener sectionListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 item) {
            switch (item.getAction()) {
                case 15:
                    showProfile();
                    break;

                case 16:
                    // The global userId and token go in as the first two arguments, which
                    // showPaymentDetails stores under DEFAULT_PAY_ID and DEFAULT_PAY_TYPE. The
                    // trailing empty string fills actualID, which that method never reads.
                    showPaymentDetails(GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, true, true, "");
                    break;

                case 17:
                    showMarketingPreferences();
                    break;
                case 20:
                    showGuestUsers();
                    break;
                case 18:
                    showAboutMyHome();
                    // showAboutMyHome only starts SmartFormActivity and places nothing in this
                    // container, so this screen is closed right after the launch.
                    finish();
                    break;
                case 19:
                    showAboutMyBusiness();
                    finish();
                    break;
                case 51:
                    // Opens the notification preference screen directly, without a show* method,
                    // and then closes this screen.
                    Intent intent = new Intent(Myaccount_Screen.this, Notification_Prefernce_Activity.class);
                    startActivity(intent);
                    finish();

                    break;
            }
        }
    };


    /**
     * Reads defaultSelectedSubModuleId from the launching intent. With no extra the value is -1,
     * and only showCustomMessage(3, ...) runs. With any other value, showCustomMessage(13, ...)
     * receives the id, and a MenuItem2 whose action is that id is fed into sectionListener. For
     * example, an intent carrying 17 opens marketing preferences exactly as choosing that menu
     * item would.
     */
    private void openDefaultSection() {
        int MODULE_ID = getIntent().getIntExtra("defaultSelectedSubModuleId", -1);

        if (MODULE_ID == -1)
            showCustomMessage(3, true, sectionListener);
        else {
            showCustomMessage(13, true, sectionListener, MODULE_ID);
            MenuItem2 item = new MenuItem2();
            item.setAction(MODULE_ID);
            sectionListener.onItemSelected(item);
        }
    }

    /**
     * Public wrapper over popBackStack on the support manager. The pop is queued and runs when the
     * manager next executes pending operations.
     */
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    // ----------- Start quick menu section traversal
    public void openSection(List sectionList, String submenutype) {

        // Kept for onBackPressed, which closes the activity when this list holds exactly one
        // section.
        this.sectionList = sectionList;

        // The current entry is popped before the named section opens. Pending operations run in
        // order, so this pop executes before the transaction that the show* call below commits.
        getSupportFragmentManager().popBackStack();

        // Names are matched case-sensitively. For example, "Profile" with a capital P matches no
        // case, so only the pop above takes effect.
        switch (submenutype) {
            case "profile":
                showProfile();
                break;
            case "MarketingPreference":
                showMarketingPreferences();
                break;
            case "PaymentInfo":
                showPaymentDetails(GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, true, true, "");
                break;
            case "Invite":
                showGuestUsers();
                break;
            case "aboutmybusiness":
                showAboutMyBusiness();
                break;
        }
    }


    /**
     * Empty callback that ignores the page index passed in.
     */
    public void onPageChanged(int pageName) {

    }

    /**
     * Sets the My Account title and replaces the container with AddAccountFragment. The back-stack
     * name equals the tag, so back pops it and returns to the previous section.
     */
    public void showAddAccount() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            titleView.setText(getDBHelper().getConfigValue("ML_DASHBOARD_Lbl_MyAccount", getLanguage()));
            Fragment addAccountFragment = new AddAccountFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, addAccountFragment, "Add_New_Account_Fragment");
            // 4097 is the value of FragmentTransaction.TRANSIT_FRAGMENT_OPEN, and every show*
            // method here passes the same literal.
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("Add_New_Account_Fragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the container with the guest list under the tag guestUserList, which
     * onActivityResult looks up to route invite and back commands. Unlike showAddAccount, it
     * leaves titleView unchanged and hands the transaction to SCMUtils.openFragment instead of
     * calling addToBackStack itself.
     */
    public void showGuestUsers() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            Fragment guestUserFragment = new GuestUserFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, guestUserFragment, "guestUserList");
            fragmentTransaction.setTransition(4097);
            SCMUtils.openFragment(fragmentTransaction, "guestUserList");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first recognition candidate, lower-cased, and matches keywords by substring
     * against the visible fragment found by tag. Unmatched text goes to handleVoiceCommand.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch the recognized voice command to whichever fragment is visible
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
            try {

                // Each lookup is null when that section is not in the manager. The isVisible()
                // checks below narrow handling to the fragment on screen.
                MyAccountProfileFragment profileFragment = (MyAccountProfileFragment) getSupportFragmentManager().findFragmentByTag("Profile_Fragment");
                MarketingPrefFragment marketingPrefFragment = (MarketingPrefFragment) getSupportFragmentManager().findFragmentByTag("marketingpref_fragment");
                MyAccountFragment myAccountFragment = (MyAccountFragment) getSupportFragmentManager().findFragmentByTag("my_account_fragment");
                PaymentInfoFragment payment_mew1 = (PaymentInfoFragment) getSupportFragmentManager().findFragmentByTag("MyAccount_Payment_creditandcard_details_Fragment");
                PaymentMethodFragment paymentMethodFragment = (PaymentMethodFragment) getSupportFragmentManager().findFragmentByTag("MyAccount_Add_Payment_Method_Fragment");
                GuestUserFragment guestuserlist = (GuestUserFragment) getSupportFragmentManager().findFragmentByTag("guestUserList");
                GuestUserFragment2 guestuserinvite = (GuestUserFragment2) getSupportFragmentManager().findFragmentByTag("invite_guest");

                ArrayList<String> mVoiceResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the top candidate is used. Lower-casing lets input such as "Invite User"
                // match the lower-case keywords below.
                String voiceDetect = mVoiceResults.get(0).toLowerCase();

                // Checks are ordered. For input such as "submit update", the submit check wins and
                // clicks submitButton before update or back are tested.
                if (guestuserinvite != null && guestuserinvite.isVisible()) {
                    if (voiceDetect.contains("submit")) {
                        guestuserinvite.submitButton.performClick();
                        return;
                    }
                    if (voiceDetect.contains("update")) {
                        onBackPressed();
                        return;
                    }
                    if (voiceDetect.contains("back")) {
                        onBackPressed();
                        return;
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }

                }
                // The full two-word phrase is required, so "invite" alone skips the click and
                // reaches handleVoiceCommand.
                if (guestuserlist != null && guestuserlist.isVisible()) {
                    if (voiceDetect.contains("invite user")) {
                        guestuserlist.inviteButton.performClick();
                        return;
                    }
                    if (voiceDetect.contains("back")) {
                        onBackPressed();
                        return;
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }

                }

                // This block and the next use else-if chains without return, so after a click or a
                // back press, control continues into the later fragment checks.
                if (paymentMethodFragment != null && paymentMethodFragment.isVisible()) {
                    if (voiceDetect.contains("add") || voiceDetect.contains("ad")) {
                        paymentMethodFragment.addButton.performClick();
                    } else if (voiceDetect.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }
                }
                // The phrase "add payment method" must appear in full to click addpaymentreltab.
                // Shorter input falls to back or handleVoiceCommand.
                if (payment_mew1 != null && payment_mew1.isVisible()) {

                    if (voiceDetect.contains("add payment method")) {
                        payment_mew1.addpaymentreltab.performClick();
                    } else if (voiceDetect.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }
                }

                // Profile, marketing preferences and the main list form one else-if chain, so at
                // most one of them handles the text. When none is visible, the last two branches
                // press back on "back" and pass anything else to handleVoiceCommand.
                if (profileFragment != null && profileFragment.isVisible()) {
                    if (voiceDetect.contains("save")) {
                        profileFragment.saveButton.performClick();
                        return;
                    }

                    if (voiceDetect.contains("back")) {
                        onBackPressed();
                        return;
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }
                } else if (marketingPrefFragment != null && marketingPrefFragment.isVisible()) {
                    if (voiceDetect.contains("save")) {
                        marketingPrefFragment.saveButton.performClick();
                        return;
                    }

                    if (voiceDetect.contains("back")) {
                        onBackPressed();
                        return;
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }
                } else if (myAccountFragment != null && myAccountFragment.isVisible()) {

                    // A spoken section name opens that section only while its row is visible. For
                    // example, "open marketing" with marketingRow hidden moves on to the later
                    // phrases and ends in handleVoiceCommand unless another phrase or "back"
                    // matches.
                    if (voiceDetect.contains("marketing") && myAccountFragment.marketingRow.getVisibility() == View.VISIBLE) {
                        showMarketingPreferences();

                    } else if (voiceDetect.contains("profile") && myAccountFragment.profileLayout.getVisibility() == View.VISIBLE) {
                        showProfile();
                    } else if (voiceDetect.contains("payment information") && myAccountFragment.paymentRow.getVisibility() == View.VISIBLE) {
                        showPaymentDetails(GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, true, true, "");
                    } else if (voiceDetect.contains("about my home") && myAccountFragment.aboutMyHomeRow.getVisibility() == View.VISIBLE) {
                        showAboutMyHome();
                    } else if (voiceDetect.contains("about my business") && myAccountFragment.aboutBusinessRow.getVisibility() == View.VISIBLE) {
                        showAboutMyBusiness();
                    } else if (voiceDetect.contains("guest user") && myAccountFragment.guestRow.getVisibility() == View.VISIBLE) {
                        showGuestUsers();
                    } else if (voiceDetect.contains("back")) {
                        onBackPressed();
                        return;
                    } else {
                        handleVoiceCommand(voiceDetect);
                    }

                } else if (!voiceDetect.contains("back")) {
                    handleVoiceCommand(voiceDetect);
                } else {
                    onBackPressed();
                    return;
                }
            } catch (Exception e) {
                // Any exception is printed and the command is dropped. This covers a null results
                // list, an empty list where get(0) throws, or a tag found on a fragment of another
                // class, which fails the cast.
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard and the loading text first. It finishes the activity when the main list
     * is showing; otherwise it pops one entry, or finishes when the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            AppLog.debug(Myaccount_Screen.class.getSimpleName(), "back fragment count :" + getSupportFragmentManager().getBackStackEntryCount());
            loadingView.setVisibility(View.GONE);
            // finish() only marks the activity as finishing, so the checks below still run after
            // it.
            if (sectionList != null && sectionList.size() == 1)
                finish();

            // Seeing the main list means the user is at the root of this screen, so back leaves
            // the activity instead of popping.
            Fragment myAccountFragment = (MyAccountFragment) getSupportFragmentManager().findFragmentByTag("my_account_fragment");

            if (myAccountFragment != null && myAccountFragment.isVisible()) {
                finish();
                return;
            }

            // With y0().e() positive, getSupportFragmentManager().popBackStack() is called and the activity stays open; at zero the
            // activity finishes.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the header back button is handled. Any other view passed here does nothing.
            if (v == backButton) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up helpers and views, commits MyAccountFragment as the root section, translates the
     * view tree, and then opens any default section.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scmpay_marke_parentlayout);


        try {

            // The application object is cast to GlobalAccess. If the application class is not
            // GlobalAccess, this throws ClassCastException, the catch below runs, and the views
            // and root fragment are not set.
            globalAccess = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(Myaccount_Screen.this);
            dbHelper = ScmDBHelper.getInstance(this);
            userId = prefStorage.getValue(ScmAppSettings.Companion.getUserIdKey());
            fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

            titleView = (TextView) findViewById(R.id.header_textView);
            loadingView = (TextView) findViewById(R.id.progress_textview);
            backButton = (TextView) findViewById(R.id.profile_back_button);
            editLabel = (TextView) findViewById(R.id.edit_label);
            initSpeechButton();
            propertyFragment = new PropertyDetailsFragment();

            Fragment myAccountFragment = null;

            // The root fragment is tagged my_account_fragment. Both onBackPressed and
            // onActivityResult rely on that tag to recognize the root of this screen.
            myAccountFragment = new MyAccountFragment();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    myAccountFragment, "my_account_fragment");
            SCMUtils.openFragment(fragmentTransaction, "my_account_fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = findViewById(android.R.id.content);
        globalAccess.translateViews((ViewGroup) view);
        // Runs after the root transaction is committed, so a section chosen by the intent is
        // placed on top of the main list.
        openDefaultSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initActivity runs on every resume, not only after creation.
        initActivity(this);

    }

    /**
     * Uses a fixed English title instead of a config lookup. It then starts SmartFormActivity on
     * the ABOUT_MY_BUSINESS page with isFromMyAccount true, and places nothing in this container.
     */
    public void showAboutMyBusiness() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            titleView.setText( "About My Business");

            Bundle extraBundle = new Bundle();
            extraBundle.putBoolean("isFromMyAccount", true);
            SmartFormActivity.startWithExtras(this, SmartFormFragment.SmartFormPage.ABOUT_MY_BUSINESS, extraBundle, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null guestUser, it opens an empty invite form titled from the GuestInvite config
     * value. With a user, it retitles to ML_EditUserInfo, shows editLabel, and passes the user
     * serialized under the GuestUser key. The back-stack entry has no name, so back returns to the
     * previous fragment.
     */
    public void showInviteGuest(GuestUser guestUser) {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);

            Fragment guestUserFragment2 = new GuestUserFragment2();
            titleView.setText(getDBHelper().getConfigValue(getString(R.string.ML_MyAccount_btn_GuestInvite), getLanguage()));
            fragmentTransaction = fragmentManager.beginTransaction();
            if (guestUser != null) {
                titleView.setText(getDBHelper().getConfigValue("ML_EditUserInfo", getLanguage()));
                Bundle args = new Bundle();
                args.putSerializable("GuestUser", guestUser);
                editLabel.setVisibility(View.VISIBLE);
                guestUserFragment2.setArguments(args);


            }

            fragmentTransaction.replace(R.id.fragment_container, guestUserFragment2, "invite_guest");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showAboutMyBusiness for the ABOUT_MY_HOME page, but it neither hides the keyboard
     * nor changes the title.
     */
    public void showAboutMyHome() {
        try {
            Bundle extraBundle = new Bundle();
            extraBundle.putBoolean("isFromMyAccount", true);
            SmartFormActivity.startWithExtras(this, SmartFormFragment.SmartFormPage.ABOUT_MY_HOME, extraBundle, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag marketingpref_fragment is what onActivityResult uses to route the save and back
     * commands.
     */
    public void showMarketingPreferences() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            Fragment marketingPrefFragment = new MarketingPrefFragment();

            titleView.setText(getDBHelper().getConfigValue("ML_MyAccount_span_MktPref", getLanguage()));
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, marketingPrefFragment, "marketingpref_fragment");
            fragmentTransaction.setTransition(4097);
            SCMUtils.openFragment(fragmentTransaction, "marketingpref_fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundles the inputs for PaymentInfoFragment: userProfileId under DEFAULT_PAY_ID, userType
     * under DEFAULT_PAY_TYPE, and the two flags under bank and card. showPasswordDialog is always
     * true. actualID is accepted but never read.
     */
    public void showPaymentDetails(String userProfileId, String userType, Boolean paymentTag, Boolean cardTag,
            String actualID) {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("DEFAULT_PAY_ID", userProfileId);
            bundle.putString("DEFAULT_PAY_TYPE", userType);
            bundle.putBoolean("bank", paymentTag);
            bundle.putBoolean("card", cardTag);
            bundle.putBoolean("showPasswordDialog", true);

            AppLog.debug("Myaccount_Screen", "DEFAULT_PAY_ID>>>>>>" + userProfileId);
            AppLog.debug("Myaccount_Screen", "DEFAULT_PAY_TYPE::::::>>>>>>" + userType);
            Fragment paymentinfofragment = new PaymentInfoFragment();
            paymentinfofragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, paymentinfofragment, "MyAccount_Payment_creditandcard_details_Fragment");
            fragmentTransaction.setTransition(4097);
            SCMUtils.openFragment(fragmentTransaction, "MyAccount_Payment_creditandcard_details_Fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the My Account title and shows the profile editor under the tag Profile_Fragment, which
     * onActivityResult uses to route save and back.
     */
    public void showProfile() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            titleView.setText(getDBHelper().getConfigValue("ML_DASHBOARD_Lbl_MyAccount", getLanguage()));
            Fragment profileFragment = new MyAccountProfileFragment();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, profileFragment, "Profile_Fragment");
            fragmentTransaction.setTransition(4097);
            SCMUtils.openFragment(fragmentTransaction, "Profile_Fragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * propertyID "mailing", in any letter case, sets from to myaccount_mailing; any other value,
     * such as "P1", sets myaccount_property. A null propertyID throws on equalsIgnoreCase, and the
     * catch leaves the container unchanged. actualId is never read, and no back-stack entry is
     * added.
     */
    public void showPropertyInfo(String actualId, String propertyID) {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            String from;
            fragmentTransaction = fragmentManager.beginTransaction();

            Bundle bundle = new Bundle();
            if (propertyID.equalsIgnoreCase("mailing"))

            {
                from = "myaccount_mailing";
                bundle.putString("from", from);
                propertyFragment.setArguments(bundle);

            } else {
                from = "myaccount_property";
                bundle.putString("from", from);
                propertyFragment.setArguments(bundle);

            }
            fragmentTransaction.replace(R.id.fragment_container, propertyFragment, propertyFragmentTag);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPaymentInfoUpdate(String actualID, String bankIDorcardID, String
            screenName, ArrayList dataSet) {
        // Hides the keyboard before the try, so an exception from this call is not caught here.
        ScmAppSettings.Companion.hideSoftKeyboard(this);
        try {

            Fragment paymentinfoupdate;
            // The config value is read as two comma-separated titles. actualID "1" picks the first
            // and any other value the second, so "A,B" with "1" gives the title A. An empty value,
            // or one without a comma, leaves the title unchanged.
            String pagerIndex = getDBHelper().getConfigValue("ML_ADDCARDBANKDETAIL_Seg_Title", getLanguage());
            if (!pagerIndex.equalsIgnoreCase("") && pagerIndex.contains(",")) {
                String title[] = pagerIndex.split(",");

                if (actualID.equalsIgnoreCase("1")) {
                    titleView.setText(title[0]);
                } else {
                    titleView.setText(title[1]);
                }
            }
            AppLog.debug("Myaccount_Screen", "id value" + actualID);
            AppLog.debug("Myaccount_Screen", "bankIDorcardID................." + bankIDorcardID);

            // screenName is stored under the userProfileId key. dataSet travels as a Serializable,
            // so its elements must be serializable when the fragment state is saved.
            Bundle bundle = new Bundle();
            bundle.putString("ID", actualID);
            bundle.putString("bankIDorcardID", bankIDorcardID);
            bundle.putString("userProfileId", screenName);
            bundle.putSerializable("payment_details_dataset", dataSet);

            fragmentTransaction = fragmentManager.beginTransaction();
            paymentinfoupdate = new PaymentUpdateFragment();
            paymentinfoupdate.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_container, paymentinfoupdate, "paymentinfo_update_fragment");
            fragmentTransaction.setTransition(4097);
            // A named entry, so back returns from the update form to the fragment shown before it.
            fragmentTransaction.addToBackStack("paymentinfo_update_fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the payment method title and rebuilds a PaymentInfoFragment on a new back-stack entry
     * named after the payment details tag.
     */
    public void showCreditCardDetails() {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);
            Fragment paymentinfofragment;
            titleView.setText(getDBHelper().getConfigValue(getString(R.string.ml_BillHistory_Lbl_PaymentMethod), getLanguage()));

            PaymentUpdateFragment paymentFragment = (PaymentUpdateFragment) getSupportFragmentManager().findFragmentByTag("paymentinfo_update_fragment");
            PaymentMethodFragment paymentMethodFragment = (PaymentMethodFragment) getSupportFragmentManager().findFragmentByTag("MyAccount_Add_Payment_Method_Fragment");
            // When either the update or add-method fragment is still found, getSupportFragmentManager().popBackStack() runs twice
            // before the new transaction is built.
            if (paymentFragment != null || paymentMethodFragment != null) {
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().popBackStack();
            }

            fragmentTransaction = fragmentManager.beginTransaction();
            // cachedFlag on the shared GlobalAccess is cleared before the new fragment is created.
            // Unlike the one from showPaymentDetails, this fragment gets no arguments bundle.
            GlobalAccess.getInstance().cachedFlag = false;
            paymentinfofragment = new PaymentInfoFragment();

            // This fragment gets no tag here. Only f(...) receives the payment details name, so
            // getSupportFragmentManager().findFragmentByTag(...) with that tag does not return it.
            fragmentTransaction.replace(R.id.fragment_container, paymentinfofragment);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("MyAccount_Payment_creditandcard_details_Fragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The flags go under the capitalized keys Bank and Card, unlike bank and card in
     * showPaymentDetails, and key is never read. showCreditCardDetails finds this fragment by its
     * tag and then pops twice.
     */
    public void showAddPaymentMethod(int key, Boolean bankTag, Boolean cardTag) {
        try {
            ScmAppSettings.Companion.hideSoftKeyboard(this);

            Fragment paymentMethodFragment = new PaymentMethodFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean("Bank", bankTag);
            bundle.putBoolean("Card", cardTag);
            paymentMethodFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, paymentMethodFragment, "MyAccount_Add_Payment_Method_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("MyAccount_Add_Payment_Method_Fragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the class returned by SCMUtils.getDashboardClass with NEW_TASK and CLEAR_TASK, which
     * clears every activity in the current task, and then finishes this activity as well.
     */
    public void goToHomeActivity() {
        try {

            Intent intent = new Intent(this, SCMUtils.getDashboardClass(this));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
