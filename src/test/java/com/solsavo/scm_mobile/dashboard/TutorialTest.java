package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.dashboard.controller.TutorialActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Issue 8, job 9: a user who has signed in on this device before (and told about the home or business) gets
 * the tutorial pager after signing in; its last page's next button opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TutorialTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aReturningUserPagesThroughTheTutorialToTheDashboard() {
        app = AppDriver.start();
        // what "about my business" leaves on the device once the user has filled it in
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getIsAlreadyLoggedKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        assertEquals(TutorialActivity.class, app.current().getClass());

        ViewPager pager = (ViewPager) ((android.view.ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        app.settle();
        Fragment last = ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":3");
        ImageView image = last.getView().findViewById(R.id.tutorial_step_image);
        assertEquals(R.drawable.tutorials_light_step4_port, shadowOf(image.getDrawable()).getCreatedFromResId());

        last.getView().findViewById(R.id.next_button_layout).performClick();
        app.settle();
        assertEquals(Dashboard_Screen.class, app.current().getClass());
    }
}
