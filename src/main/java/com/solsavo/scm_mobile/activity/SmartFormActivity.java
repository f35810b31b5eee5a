/*
 * Hosts a smart form page chosen by a SmartFormPage value passed as the "module" extra, loading
 * SmartFormFragment and stacking SmartFormFragment2 detail pages over it. Callers launch it
 * through the static start helpers. onCreate then reads the extras, sets up the toolbar and bottom
 * buttons for the module and login state, and opens the form unless the network is down. The
 * module, the login state and the isFromMyAccount flag are shared fields that decide button
 * visibility, back-key behaviour and which custom menu is shown. The menu listener routes each
 * selected action to a web page, a notification screen, My Account or a fallback that dials
 * customer support.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;
import app.location.ConnectMeFragment;
import app.menu.MenuItem2;
import app.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment.SmartFormPage;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment2;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

public class SmartFormActivity extends BaseActivity implements View.OnClickListener, ConnectMeFragment.ParentListener{


    View bottomBar;
	/**
	 * Page rebuilt from the "module" extra; compared by identity throughout to pick buttons, menus
	 * and back behaviour.
	 */
	SmartFormPage module = null;
	private String userId;
	private TextView titleView;
	private TextView backButton;
	private TextView primaryButton;
	private TextView secondaryButton;
	/**
	 * True when no user id is stored; readIntentExtras sets it from storage, not from the
	 * launching intent's extra.
	 */
	private boolean isPreLogin;
	/**
	 * Read from the nested "extras" bundle; stays false when that bundle is absent.
	 */
	private boolean isFromMyAccount;
	TextView serviceLink;
    private ScmDBHelper dbHelper = null;



	/**
	 * Handles custom menu picks: actions 21 to 24 set a translated title and a URL, 47 and 51 open
	 * notification screens and finish this one, and 15, 16, 17 and 20 open My Account on that
	 * sub-module.
	 */
	MenuPopupBuilder.MenuItemClickListener menuItemListener = new MenuPopupBuilder.MenuItemClickListener() {
		@Override
		public void onItemSelected(MenuItem2 menuItem) {

			String url = null;
			String title = null;
			switch (menuItem.getAction()) {
                case 23:
                    title = ScmDBHelper.getTranslatedText(SmartFormActivity.this, SmartFormActivity.this.getString(R.string.OurLocation));
                    url = GlobalAccess.getInstance().getDataHelper().getLocationUrl();
                    break;
                case 21:
                    title = ScmDBHelper.getTranslatedText(SmartFormActivity.this, SmartFormActivity.this.getString(R.string.AboutUs));
                    url = GlobalAccess.getInstance().getDataHelper().getCompanyUrl();
                    break;
                case 22:
                    title = ScmDBHelper.getTranslatedText(SmartFormActivity.this, SmartFormActivity.this.getString(R.string.Termandconditions));
                    url = GlobalAccess.getInstance().getDataHelper().getTermsAndCondition();
                    break;
                case 24:
                    title = ScmDBHelper.getTranslatedText(SmartFormActivity.this, SmartFormActivity.this.getString(R.string.Feedback));
                    url = GlobalAccess.getInstance().getDataHelper().getFeedbackUrl();
                    break;
                case 47:
                    Intent intent = new Intent(SmartFormActivity.this, Notification_Screen.class);
                    intent.putExtra("defaultSubModuleSelected", 38);
                    startActivity(intent);
                    finish();
                    return;
                case 51:
                    Intent intent1 = new Intent(SmartFormActivity.this, Notification_Prefernce_Activity.class);
                    startActivity(intent1);
                    finish();
                    return;
                default:
                    break;
            }

			// These entries are sub-modules of the My Account screen
			if(menuItem.getAction() == 15
					|| menuItem.getAction() == 16
					|| menuItem.getAction() == 17
					|| menuItem.getAction() == 20) {
				openMyAccount(menuItem.getAction());
			} else {
				// A null URL covers any action not mapped above, and also a mapped action whose
				// data helper returned null; both fall back to offering the support number.
				if (url != null) {
					Intent webviewIntent = new Intent(SmartFormActivity.this,
							WebView_Activity.class);
					webviewIntent.putExtra(ScmAppSettings.utilities.getWebUrlKey(),
							url);
					webviewIntent.putExtra(ScmAppSettings.utilities.getTitleKey(), title);
					startActivity(webviewIntent);
				} else {
					// Built before the try so the catch can show the same text when dialling
					// fails.
					String message = ScmDBHelper.getTranslatedText(SmartFormActivity.this, getString(R.string.FunctionalityComingSoon))
							+ GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim();


					try {
						// ACTION_DIAL only opens the dialer with the number filled in; with no
						// ready SIM the number is shown in a dialog instead.
						if (SCMUtils.isSimReady(SmartFormActivity.this)) {
							String uri = "tel:"
									+ GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim();
                            Intent intent1 = new Intent(Intent.ACTION_DIAL);
							intent1.setData(Uri.parse(uri));
							startActivity(intent1);
						} else {
							ScmAppSettings.utilities.showMessageDialog(SmartFormActivity.this, message);
						}
					} catch (Exception e) {
						ScmAppSettings.utilities.showMessageDialog(SmartFormActivity.this, message);
						e.printStackTrace();
					}
				}
			}
		}
	};

	public static void startPreLogin(Context context, SmartFormPage module, boolean isPreLogin) {
		startWithExtras(context, module, null, isPreLogin);
	}

	/**
	 * Normal entry point; same as startPreLogin with false.
	 */
	public static void start(Context context, SmartFormPage module) {
		startPreLogin(context, module, false);
	}

	/**
	 * The enum is stored by name because readIntentExtras rebuilds it with valueOf, so module must
	 * not be null. Caller extras are nested under one key so they can be forwarded to the fragment
	 * as one bundle.
	 */
	public static void startWithExtras(Context context, SmartFormPage module, Bundle extras, boolean isPreLogin) {
		Intent intent = new Intent(context, SmartFormActivity.class);
		intent.putExtra("module", module.name());
		intent.putExtra("isPreLogin", isPreLogin);
		if (extras != null) {
			intent.putExtra("extras", extras);
		}
		context.startActivity(intent);
	}

	/**
	 * Must run before any code that touches these fields; the web service link starts hidden and
	 * is shown only for the Service module.
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(R.id.title_toolbar);
		serviceLink = (TextView) findViewById(R.id.ID_WebServiceLinkTV);
		serviceLink.setVisibility(View.GONE);
		backButton = (TextView) findViewById(R.id.ID_LeftBtnTV);
		backButton.setOnClickListener(this);
		primaryButton = (TextView) findViewById(R.id.today_btn);
		secondaryButton = (TextView) findViewById(R.id.btn_setAlerts);
		bottomBar = findViewById(R.id.bottom_layout);
	}

	private void readIntentExtras() {
        dbHelper = ScmDBHelper.getInstance(this);
        userId = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey());

		// No stored user id means the user has not logged in yet
        if (getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()).isEmpty()) {
            isPreLogin = true;
        } else {
            isPreLogin = false;
        }
		Bundle extras = getIntent().getBundleExtra("extras");
		if (extras != null) {
			isFromMyAccount = extras.getBoolean("isFromMyAccount");
		}
		// valueOf throws if the "module" extra is missing or names no constant, so every launch
		// must set it as startWithExtras does.
		module = SmartFormPage.valueOf(getIntent().getStringExtra("module"));
	}

	private void openSmartForm() {
		// Reuses the launch bundle so caller extras reach the fragment, adding the pre-login flag
		// under IS_FROM_PRE_LOGIN; with no bundle, a fresh one carries only the flag.
		Bundle extras = getIntent().getBundleExtra("extras");
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putBoolean("IS_FROM_PRE_LOGIN", isPreLogin);
		replaceFragment(SmartFormFragment.newInstance(extras, module));
	}

	private void initScreen() {

		bindViews();

		titleView.setText(ScmDBHelper.getTranslatedText(SmartFormActivity.this, getString(R.string.SmartForms)));

		// Pre-login users get no sliding menu and no bottom bar.
		if (isPreLogin) {

			disableSlidingMenu();

			bottomBar.setVisibility(View.GONE);
		}

		// When offline the screen stops here: no button is updated, no click handler is set and no
		// form fragment is loaded.
		if (!Utils.isNetworkConnected(this)) {
			postNetworkError(this);
			return;
		}

		updateButtons();

		// On a first-time About page the primary button becomes the way out: it records that the
		// page was opened, then replaces this screen with the dashboard.
		if (!isFromMyAccount && (module == SmartFormPage.ABOUT_MY_HOME
				|| module == SmartFormPage.ABOUT_MY_BUSINESS)) {
			primaryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					getStorage().putBoolean(ScmAppSettings.utilities.getIsAboutHomeOpenedKey(), true);
					finish();
					startActivity(new Intent(SmartFormActivity.this, SCMUtils.getDashboardClass(SmartFormActivity.this)));
				}
			});
		}

		// Connect Me swaps the form for ConnectMeFragment in the same activity.
		if (module == SmartFormPage.CONNECT_ME) {
			primaryButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					replaceFragment(new ConnectMeFragment());
				}
			});
		}



		// Logged-in Service users get a report-outage link; its text comes straight from
		// resources, not through the translation lookup used for the title.
		if(module == SmartFormPage.SERVICE && !isPreLogin){

			serviceLink.setText(getResources().getString(R.string.ReportOutage));
			serviceLink.setVisibility(View.VISIBLE);


			serviceLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					Intent in = new Intent(SmartFormActivity.this,ServiceTrackActivity.class);
					startActivity(in);
				}
			});
		}


		openSmartForm();

	}

	/**
	 * Launches My Account with the chosen sub-module id preselected, then finishes this activity.
	 */
	private void openMyAccount(int subModuleId) {
		Intent intent = new Intent(this, Myaccount_Screen.class);
		intent.putExtra("defaultSelectedSubModuleId", subModuleId);
		startActivity(intent);
		finish();
	}

	/**
	 * Also called from addDetailFragment to reapply the Connect Me rule: the primary button shows
	 * when pre-login or when the modern UI is off, and is hidden otherwise. For example, a
	 * logged-in user with the modern UI on gets GONE.
	 */
	private void updateButtons() {
		if (!isFromMyAccount && (module == SmartFormPage.ABOUT_MY_HOME || module == SmartFormPage.ABOUT_MY_BUSINESS)) {
			backButton.setVisibility(View.GONE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText(R.string.SF_Electrical_Devices);
		}
		if (module == SmartFormPage.CONNECT_ME) {
			primaryButton.setText(R.string.EditMyAccount);
			if (isPreLogin || !SCMUtils.isModernUiEnabled()) {
				primaryButton.setVisibility(View.VISIBLE);
			} else {
				primaryButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_form);
		// Extras must be read before initScreen, which branches on module, isPreLogin and
		// isFromMyAccount.
		initActivity(this);
		initSpeechButton();
		readIntentExtras();
		initScreen();
		// Pre-login screens get no custom menu.
		if (isPreLogin)
			return;

		if (module == SmartFormPage.SERVICE) {
			showCustomMessage(5);
		} else if (module == SmartFormPage.CONNECT_ME) {
			showCustomMessage(6, true, menuItemListener);
		} else if (isFromMyAccount && (module == SmartFormPage.ABOUT_MY_HOME || module == SmartFormPage.ABOUT_MY_BUSINESS)) {
			// Picks the menu item id to pass: ABOUT_MY_BUSINESS gives 19 and ABOUT_MY_HOME gives
			// 18.
			int menuItemId = module == SmartFormPage.ABOUT_MY_BUSINESS ? 19 : 18;
			showCustomMessage(13, true, menuItemListener, menuItemId);
		} else {
			// Remaining modules get no custom menu, and with the modern UI they also lose the
			// bottom bar.
			if( SCMUtils.isModernUiEnabled()){
				bottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * False for any other context, including another activity, and for this activity when it shows
	 * a different module.
	 */
	public static boolean isModuleOpen(Context context, SmartFormPage module) {
		return context instanceof SmartFormActivity && ((SmartFormActivity) context).getModule() == module;
	}

	public SmartFormPage getModule() {
		return module;
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			onBackPressed();
		}
	}

    /**
     * Hides the given fragment instead of replacing it and puts the add on the back stack. Popping
     * that entry therefore removes SmartFormFragment2 and shows the hidden fragment again with its
     * state intact. Before that, Connect Me rechecks its primary button and Service hides its
     * link.
     */
    public void addDetailFragment(Bundle bundle, Fragment fragment){

        if(module == SmartFormPage.CONNECT_ME){

            updateButtons();
        }else if(module == SmartFormPage.SERVICE){
            serviceLink.setVisibility(View.GONE);


        }

		SmartFormFragment2 smartFormFragment = SmartFormFragment2.newInstance(bundle);

		getSupportFragmentManager().beginTransaction().hide(fragment).add(R.id.smart_form_container, smartFormFragment, SmartFormFragment2.class.getName())
				.addToBackStack(SmartFormFragment2.class.getName())
				.commit();


    }


	@Override
	public void onBackPressed() {
		try {
			// Restores header state for the page being returned to; here Connect Me shows the
			// primary button unconditionally, unlike updateButtons.
			if (!isFromMyAccount && module == SmartFormPage.CONNECT_ME) {
				primaryButton.setVisibility(View.VISIBLE);
			} else if (!isFromMyAccount && module == SmartFormPage.SERVICE) {
				serviceLink.setVisibility(View.GONE);
			}
			// On a first-time About page the back key acts as the primary button and leaves for
			// the dashboard instead of popping.
			if (!isFromMyAccount && (module == SmartFormPage.ABOUT_MY_HOME
					|| module == SmartFormPage.ABOUT_MY_BUSINESS)
					&& getCurrentFragment() instanceof SmartFormFragment) {
				primaryButton.performClick();
				return;
			}
			// Pops while more than one entry remains; with one or none the activity finishes.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

							try {
					getSupportFragmentManager().popBackStack();
				} catch (Exception e) {


					e.printStackTrace();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The current fragment gets every result first, whatever the request code.
		getCurrentFragment().onActivityResult(requestCode,resultCode,data);

		switch (requestCode) {

		// Voice recognition result
		case 100:

		// Only the top recognition result is checked, lowercased, so "Submit" also matches. Any
		// failure, such as a null or empty result list, is ignored.
		if (resultCode == Activity.RESULT_OK && null != data) {
			try {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String voicedText = result.get(0)
						.toLowerCase();

				if(voicedText.contains("submit")) {
					// Clicks the form's submit button through a static field on SmartFormFragment.
					SmartFormFragment.submitButton.performClick();
					break;
				}

			} catch (Exception e) {
			}

			break;
		}
        }
	}

	/**
	 * Lets fragments replace the toolbar title; titleView is bound only once initScreen has run.
	 */
	public void showTitle(String title) {
		titleView.setText(title);
	}

}
