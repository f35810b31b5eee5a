/*
 * Shows terms-and-conditions text. On creation it looks up a config value through the database
 * helper, keyed by a string resource and the current language. The back button finishes the
 * screen, and the content layout is passed to GlobalAccess for translation.
 */
package com.solsavo.scm_mobile.myaccount.controller;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;

/**
 * This class is for showing the Terms and Condition to GUEST User.
 */

public class GuestUserTermsAndCondition extends BaseActivity {
    private LinearLayout contentLayout;
    private TextView closeButton;
    private TextView termsTextView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427374);
        contentLayout = findViewById(R.id.content_layout);
        GlobalAccess globalAccess = GlobalAccess.getInstance();
        closeButton = findViewById(R.id.backButton);
        setMenuIcon(findViewById(R.id.menuIcon));
        termsTextView = findViewById(R.id.termsTextView);

        // The same resource key gives different text depending on what getLanguage() returns.
        termsTextView.setText(getDbHelper().getConfigValue(getResources().getString(2131689952), getLanguage()));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the text is set, so the translation pass sees the filled termsTextView inside
        // the layout.
        globalAccess.translateViews(contentLayout);
    }
}
