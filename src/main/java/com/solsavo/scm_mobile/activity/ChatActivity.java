/*
 * Hosts one WebViewFragment, tagged "Chat_Fragment", inside the shared home-screen layout, with
 * the login header hidden and the title set to "Chat". When that fragment is visible, back
 * handling finishes the activity; otherwise it pops the fragment back stack. A speech result that
 * returns with request code 100 goes either to that back handling or to handleVoiceCommand.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location.WebViewFragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText, hiddenText;
    TextView backButton;
    SharedprefStorage prefs;
    String sessionValue;
    GlobalAccess globalAccess;
    ScmDBHelper dbHelper = null;
    LinearLayout fragmentContainer;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and non-null data is handled. The first recognition
        // candidate is lowercased so the word test ignores case, e.g. "Go Back" becomes "go back"
        // and goes to onBackPressed.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("Chat_Fragment");
            List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String voiceText = result.get(0).toLowerCase();
            if (voiceText.contains("back")) {
                onBackPressed();

            } else {
                handleVoiceCommand(voiceText);
            }

        }
    }

    @Override
    public void onBackPressed() {
        WebViewFragment myaccount = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("Chat_Fragment");
        // isVisible is false while the fragment is hidden or not attached, and then one back-stack
        // entry is popped instead of finishing.
        if (myaccount != null && myaccount.isVisible()) {
            finish();
        } else {
            // Otherwise, pop the fragment
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_homescreen);
        try {
            globalAccess = (GlobalAccess) getApplicationContext();
            prefs = SharedprefStorage.getInstance(ChatActivity.this);

            dbHelper = ScmDBHelper.getInstance(ChatActivity.this);

            sessionValue = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            // If a Resources.NotFoundException is thrown in this block, onCreate returns here and
            // the chat fragment is never added.
            initSpeechButton();
            titleText = findViewById(R.id.titleText);
            hiddenText = findViewById(R.id.hiddenText);
            backButton = findViewById(R.id.backButton);
            hiddenText.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // This has its own try so that a missing header view cannot stop the fragment from
            // being added below.
            findViewById(R.id.loginHeader).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            fragmentContainer = findViewById(R.id.fragmentContainer);
            titleText.setText("Chat");
            Fragment fragment = new WebViewFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            // The tag "Chat_Fragment" is how onBackPressed and onActivityResult find this fragment
            // again. Adding it to the back stack means a pop removes it.
            fragmentTransaction.replace(R.id.fragmentContainer, fragment, "Chat_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack("Chat_Fragment");
            fragmentTransaction.commit();
            initActivity(ChatActivity.this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
