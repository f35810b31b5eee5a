/*
 * Shows the details of one payment location in a fragment, within the same back-button layout as
 * the map screen. onCreate reads the "prelogin" extra and copies it into skipTranslation, so a
 * pre-login session always gets untranslated day values. It then runs initViews, which sets the
 * title, replaces the content frame with the detail fragment and hides the bottom bar for
 * pre-login use. Both flags are public and are set before the fragment transaction is committed.
 */
package com.solsavo.scm_mobile.activity.PaymentLocation;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solsavo.scm_mobile.R;

import app.mellavex.MellaVexDetailFragment;

import app.util.AppLog;

public class PaymentDetailActivity extends BaseActivity{

    TextView backButton,titleView;
    RelativeLayout contentLayout,bottomLayout;
    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction;
    MellaVexDetailFragment detailFragment;
    public boolean isPrelogin;
    /** When set, the detail screen shows the location's day values as they come, not as label keys. */
    public boolean skipTranslation;

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tname);
        backButton = (TextView) findViewById(R.id.backbtn);
        contentLayout = (RelativeLayout) findViewById(R.id.fragment_holder);
        bottomLayout = (RelativeLayout) findViewById(R.id.tbar);
        detailFragment = new MellaVexDetailFragment();
        titleView.setText(getDbHelper().getLabelText("ML_PayLocation_PayLocation",getLanguage()));
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, detailFragment, "Prelogin_ContactUs_Payment_ListDetails");
        // fragment open transition
        transaction.setTransition(4097);
        transaction.addToBackStack("Prelogin_ContactUs_Payment_ListDetails");
        transaction.commit();
        contentLayout.setVisibility(View.VISIBLE);
        if(isPrelogin)
        {
            bottomLayout.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

        /**
         * Only logs the result code; no returned data is read.
         */
        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.error("jhhjjhj","activity results"+resultCode);
    }
    /**
     * The first back press pops the detail fragment through super, then finish closes the
     * activity, so no empty frame is left behind.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_backbutton_layout);
        try {
            initActivity(this);
            initSpeechButton();
            isPrelogin = getIntent().getBooleanExtra("prelogin",false);
            // Tied to the pre-login state, so signed-in users keep the label-key form of day
            // values.
            skipTranslation = isPrelogin;
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This still runs when the try block failed early, with isPrelogin possibly still false.
        if(!isPrelogin)
        showCustomMessage(20);
    }
}
