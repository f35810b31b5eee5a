/*
 * Runs a two-step report flow in one container. A LocationFragment is shown first, and picking a
 * topic there swaps in a TopicListFragment built with that topic. Choosing an entry from the list
 * passes the topic and description back to the LocationFragment and returns to it. The
 * FragmentNavigator holds the container id and serves every step, so onCreate must run before
 * either listener callback.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.location.LocationFragment;
import app.location.TopicListFragment;
import app.util.AppLog;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FragmentNavigator;

public class Report_Water_Waste_Screen extends BaseActivity implements View.OnClickListener, LocationFragment.TopicSelectListener, TopicListFragment.TopicSelectListener {

    TextView backButton;
    LocationFragment currentFragment;
    TopicListFragment topicFragment;
    String topicName = "";
    FragmentNavigator fragmentHelper;

    /**
     * Called from the topic list, so topicFragment already exists only if onTopicPicked has run.
     * The keys "topic" and "Selecteddescription" are what setTopicFromBundle receives. The list is
     * then switched back to the location fragment and one back-stack entry is popped.
     */
    @Override
    public void onTopicSelected(String selectedTopic, String desc) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("topic", selectedTopic);
            bundle.putString("Selecteddescription", desc);
            currentFragment.setTopicFromBundle(bundle);
            fragmentHelper.switchFragment(topicFragment, currentFragment, null);
            fragmentHelper.getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // While the LocationFragment is visible, the default back behaviour runs. Otherwise,
            // e.g. while the topic list is showing, one back-stack entry is popped.
            if (currentFragment != null && currentFragment.isVisible()) {
                super.onBackPressed();
            } else {
                fragmentHelper.getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == backButton) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_report_water_waste_problem);
            backButton = findViewById(R.id.backButton);

            fragmentHelper = new FragmentNavigator(Report_Water_Waste_Screen.this, R.id.fragmentContainer);
            currentFragment = new LocationFragment();
            fragmentHelper.addFragment(currentFragment, null, "Prelogin_Report_water_waste_Fragment");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopicPicked(String topPick) {
        try {
            AppLog.debug("Report_Water_Waste_Screen", "selected topic: " + topPick);
            topicFragment = new TopicListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topic", topPick);

            // Each pick creates a fresh TopicListFragment, which replaces the location fragment
            // and carries the picked topic under "topic".
            fragmentHelper.replaceFragment(currentFragment, topicFragment, "Prelogin_ReportWaterWaste_problem_list_fragment", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
