package com.solsavo.scm_mobile.dashboard.controller;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.dashboard.ui.FourStepPagerAdapter;

/**
 * Tutorial pager: the four step pages of FourStepPagerAdapter. openDashboard comes from the
 * "openDashboard" extra: "false" makes the last page's next button open the about-home/business
 * form, anything else the dashboard.
 */
public class TutorialActivity extends BaseActivity {

    public String openDashboard = "true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent().hasExtra("openDashboard")) {
            openDashboard = String.valueOf(getIntent().getStringExtra("openDashboard"));
        }
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FourStepPagerAdapter(this, getSupportFragmentManager()));
    }
}
