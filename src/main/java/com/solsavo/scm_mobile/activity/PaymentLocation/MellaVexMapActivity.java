/*
 * Shows a map fragment inside a shared back-button layout and opens the detail screen for a chosen
 * payment location. onCreate sets the layout and reads the "prelogin" extra, then initViews puts
 * the fragment in the content frame. The flag must be read before initViews, because it decides
 * whether the bottom bar is hidden. It also suppresses the custom message and travels on to the
 * detail screen through showPaymentDetail.
 */
package com.solsavo.scm_mobile.activity.PaymentLocation;

import app.base.BaseActivity;

import entity.PaymentLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solsavo.scm_mobile.R;

import app.mellavex.MellaVexMapFragment;

public class MellaVexMapActivity extends BaseActivity {


    TextView backButton,titleView;
    RelativeLayout contentLayout,bottomLayout;
    androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction;
    MellaVexMapFragment mapFragment;
    /**
     * False unless the starting Intent carries "prelogin" as true.
     */
    boolean isPrelogin;
    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.tname);
        backButton = (TextView) findViewById(R.id.backbtn);
        contentLayout = (RelativeLayout) findViewById(R.id.fragment_holder);
        bottomLayout = (RelativeLayout) findViewById(R.id.tbar);
        mapFragment = new MellaVexMapFragment();
        titleView.setText(getDbHelper().getLabelText("ML_PayLocation_PayLocation",getLanguage()));
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, mapFragment, "Prelogin_ContactUs_Paylocation_Map");
        // fragment open transition
        transaction.setTransition(4097);
        transaction.addToBackStack("Prelogin_ContactUs_Paylocation_Map");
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
     * Sends the location under "mellavex" and the current flag under "prelogin". The detail screen
     * reads that flag the same way, so a pre-login session stays pre-login there. Any failure to
     * start the screen is only printed.
     */
    public void showPaymentDetail(PaymentLocation mellaVex)
    {
        try {

            Intent intent = new Intent(this,PaymentDetailActivity.class);
            intent.putExtra("mellavex",mellaVex);
            intent.putExtra("prelogin",isPrelogin);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * super pops the fragment that initViews placed on the back stack, and finish then closes the
     * activity anyway, so one press always leaves the screen.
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
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so it still runs when setup threw part-way.
        if(!isPrelogin)
        showCustomMessage(20);
    }
}
