/*
 * Hosts the login help screens. onCreate shows an options list fragment tagged
 * login_support_fragment, and onOptionSelected replaces it with one of three help fragments while
 * setting a localized title. Every swap goes onto the back stack, so onBackPressed returns to the
 * list and finishes the activity only when the list itself is visible. postNetworkError shows a
 * non-cancelable dialog with localized texts and falls back to built-in English when a lookup
 * comes back empty.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;
import crash.CrashHandler;
import app.mellavex.ForgotCredentialsFragment;
import app.mellavex.LoginSupportFragment;
import app.mellavex.OtherLoginProblemFragment;
import app.util.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

public class LoginSupport_Activity extends BaseActivity implements View.OnClickListener,
		OptionsFragment.OptionSelectListener
{
	TextView titleText;
	TextView closeButton;
	TextView backButton;

	LinearLayout	linearLayout14;
	GlobalAccess	globalAccess25;
	SharedprefStorage prefStorage;
	/**
	 * Reused for every transaction; onCreate and onOptionSelected each begin a fresh one before
	 * committing it.
	 */
	FragmentTransaction fragmentTransaction;
	FragmentManager fragmentManager = getSupportFragmentManager();
	String storedValue;


	ScmDBHelper dbHelper22 = null;
	private final int requestCode = 100;
	String emptyText = "";


	/**
	 * Reads the button, title and message texts from the config table for the current language.
	 * Each empty result is replaced by a fixed English default, so the dialog never shows blank
	 * text. The dialog only closes through its single button.
	 */
	@Override
	public void postNetworkError(Context context) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			String str = getDbHelper().getConfigValue(context.getString(R.string.app_common_ok),getLanguage());
			String str2 = getDbHelper().getConfigValue(context.getString(R.string.Message_Title_common_no_internet),getLanguage());
			String str3 = getDbHelper().getConfigValue(context.getString(R.string.Message_common_no_internet),getLanguage());
			String str4 = str3.isEmpty() ? "Seems like there is a problem with your internet connection. Check your network and try again." : str3;
			if (str.isEmpty()) {
				str = "Ok";
			}
			if (str2.isEmpty()) {
				str2 = "Network Error";
			}
			builder.setTitle(str2);
			builder.setMessage(str4).setCancelable(false).setPositiveButton(str, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					try {
						dialogInterface.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog create = builder.create();
			if (!create.isShowing()) {
				create.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Uses the decor view's window token, so the keyboard is closed whichever field currently
	 * holds focus.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	}
	/**
	 * Restores the list title text and size first, because the help fragments change it. The list
	 * transaction was itself added to the back stack, so a plain pop would leave an empty
	 * container; finishing while the list is visible avoids that. From any help fragment, one
	 * entry is popped to return to the list.
	 */
	@Override
	public void onBackPressed() {
		try {
			hideKeyboard();
			titleText.setTextSize(16);
			titleText.setText(getDbHelper().getConfigValue("ML_LOGIN_BTN_LoginHelp",getLanguage()));
			OptionsFragment f = (OptionsFragment) getSupportFragmentManager().findFragmentByTag("login_support_fragment");
			if (f != null && f.isVisible()) {
				finish();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back control follows the same back-stack logic as the system back key, while the cross
	 * closes the whole screen directly.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.backImg:{
				try {
					onBackPressed();
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			}
			case R.id.img_cross:{
				try {
					finish();
			}catch (Exception e){
				e.printStackTrace();
			}
				break;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Exception Handler Class
		if (!Boolean.parseBoolean(GlobalAccess.getInstance().getDataHelper().getIsExternalCrashLog())) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
		}
		// Caches the app-wide helpers and stores the current screen resolution in preferences. A
		// failure here is printed and the layout is still set.
		try {
			globalAccess25 = (GlobalAccess) getApplicationContext();
			prefStorage = SharedprefStorage.getInstance(LoginSupport_Activity.this);
			dbHelper22 = ScmDBHelper.getInstance(this);
			ScmAppSettings.ScmUtils settings = ScmAppSettings.utilities;
			storedValue = prefStorage.getValue(settings.getLanguageCodeKey());
			this.prefStorage.putString(settings.getScreenResolutionKey(), Utils.getScreenResolution(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(2131427379);
		try {

			linearLayout14 = (LinearLayout) findViewById(R.id.linearLayout);
			backButton = (TextView)findViewById(R.id.backImg);
			titleText = (TextView)findViewById(R.id.heading);
			closeButton = (TextView)findViewById(R.id.img_cross);
			titleText.setPadding(30,0,0,0);
			titleText.setText(getDbHelper().getConfigValue("ML_LOGIN_BTN_LoginHelp",getLanguage()));


			// The initial list is added, not replaced, and tagged so onBackPressed can find it by
			// that tag.
			this.fragmentTransaction = this.fragmentManager.beginTransaction();
			OptionsFragment fragment = new OptionsFragment();
			this.fragmentTransaction.add(R.id.linearLayout, fragment, "login_support_fragment");
			this.fragmentTransaction.setTransition(4097);
			this.fragmentTransaction.addToBackStack("login_support_fragment");
			this.fragmentTransaction.commit();

			View rootView = findViewById(android.R.id.content);
			// Runs after the fragment is committed, so the translation covers the activity's own
			// views in the content root.
			globalAccess25.translateViews((ViewGroup) rootView);
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SCMUtils.setStatusBarColor(this, this.getStorage().getLanguage());
		SCMUtils.setupRootView(findViewById(R.id.act_root), this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	/**
	 * Position 0 opens the forgotten-password help, 1 the forgotten-user-id help, and 2 the other
	 * sign-in problems screen. Other positions only hide the keyboard. Each choice replaces the
	 * list and is pushed on the back stack under its own tag, so back returns to the list.
	 */
	@Override
	public void onOptionSelected(int position) {
		try
		{
			hideKeyboard();
			if(position == 0)
			{
				try {
					titleText.setText(getDbHelper().getConfigValue("ML_LoginSupport_hyprlnk_password", getLanguage()));
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.linearLayout, new ForgotCredentialsFragment(), "forgotpassword_fragment");
					fragmentTransaction.setTransition(4097);
					fragmentTransaction.addToBackStack("forgotpassword_fragment");
					fragmentTransaction.commit();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if(position == 1){
				try {
					titleText.setText(getDbHelper().getConfigValue("ML_LoginSupport_hyprlnk_username", getLanguage()));
					fragmentTransaction =fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.linearLayout, new LoginSupportFragment(), "forgotuserid_fragment");
					fragmentTransaction.setTransition(4097);
					fragmentTransaction.addToBackStack("forgotuserid_fragment");
					fragmentTransaction.commit();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if(position == 2)
			{
				try {
					titleText.setText(getDbHelper().getConfigValue("ML_LoginSupport_hyprlnk_signing_in", getLanguage()));
					titleText.setTextSize(16);
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.linearLayout, new OtherLoginProblemFragment(), "otherloginproblem_fragment");
					fragmentTransaction.setTransition(4097);
					fragmentTransaction.addToBackStack("otherloginproblem_fragment");
					fragmentTransaction.commit();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
