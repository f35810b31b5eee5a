/*
 * Hosts the notification area: a left sliding menu holding the dashboard fragment, and a content
 * frame into which sub-module lists, message details and the reply form are swapped by fragment
 * transactions. Menu selections arrive as action codes and are mapped to sub-module positions.
 * Detail and reply screens are added to the back stack. Speech recognition results return through
 * onActivityResult, where the recognised phrase is matched against keywords. A match becomes a
 * click on a control of whichever dashboard, reply or detail fragment is visible, each found by
 * the tag its show method assigned.
 */
package com.solsavo.scm_mobile.Notification.controller;

import app.base.BaseActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

import app.menu.MenuItem2;
import app.dialog.MessageDetailFragment;
import app.dialog.NotificationDashboardFragment;
import notifications.NotificationDetailFragment;
import app.dialog.NotificationReplyFragment;

public class Notification_Screen extends BaseActivity implements View.OnClickListener {
    public TextView titleText, subtitleText;
    private TextView backButton;
    private SlidingMenu slidingMenu;
    private FragmentManager fragmentManager;
    /**
     * Shared by every show method; each one begins a fresh transaction before using it, so none
     * carries over between calls.
     */
    private FragmentTransaction fragmentTransaction;
    NotificationDashboardFragment dashboardFragment;
    /**
     * Compared with the request code in onActivityResult to pick out speech results.
     */
    private final int speechRequestCode = 100;
    /**
     * Maps menu action codes to the sub-module positions passed to showSubModule, not in numeric
     * order: e.g. code 43 gives position 5 and code 39 gives position 9. Code 49 instead opens the
     * notification preference screen and finishes this activity. Unlisted codes do nothing.
     */
    private MenuPopupBuilder.MenuItemClickListener subModuleListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 menuItem) {
            switch (menuItem.getAction()) {
                case 34:
                    showSubModule(0);
                    break;
                case 35:
                    showSubModule(1);
                    break;
                case 36:
                    showSubModule(2);
                    break;
                case 37:
                    showSubModule(3);
                    break;
                case 38:
                    showSubModule(4);
                    break;
                case 43:
                    showSubModule(5);
                    break;
                case 40:
                    showSubModule(6);
                    break;
                case 41:
                    showSubModule(7);
                    break;
                case 42:
                    showSubModule(8);
                    break;
                case 39:
                    showSubModule(9);
                    break;
                case 49:
                    Intent notification_Prefernce_Activity = new Intent(Notification_Screen.this, Notification_Prefernce_Activity.class);
                    startActivity(notification_Prefernce_Activity);
                    finish();
                    break;
            }
        }
    };

    public Notification_Screen() {
        this.fragmentManager = getSupportFragmentManager();
    }

    /**
     * Must run after setContentView, since attachToActivity wraps the activity's current content;
     * any exception during setup is printed and swallowed.
     */
    public void setupSlidingMenu() {
        try {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.15f);
            slidingMenu.setSlidingEnabled(true);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

            slidingMenu.setMenu(R.layout.notification_side_menu_layout);
            // Placed after the menu is configured, because showDashboard calls isMenuShowing on
            // it.
            showDashboard();

            // Sliding is turned off while the menu is open and turned back on once it closes.
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    disableSlidingMenu();
                }
            });
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    enableSlidingMenu();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position reaches the detail fragment as its "submodule" argument, and the fragment
     * replaces whatever the content frame currently holds.
     */
    public void showSubModule(int position) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            NotificationDetailFragment ntf = new NotificationDetailFragment();
            Bundle arg = new Bundle();
            SCMUtils.logError("Notification_Screen", "position " + position);
            arg.putInt("submodule", position);
            ntf.setArguments(arg);
            fragmentTransaction.replace(R.id.notification_content_frame, ntf);
            fragmentTransaction.setTransition(4097);
            // SCMUtils.openFragment is called only when a primary navigation fragment is set;
            // otherwise the transaction commits without it.
            if (fragmentManager.getPrimaryNavigationFragment() != null) {
                SCMUtils.openFragment(fragmentTransaction, "NotificationDetail_Fragment");
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is tagged so onActivityResult can find it for voice commands, and added to the
     * back stack so Back returns to the list it was opened from.
     */
    public void showEmailDetail(String file_name, int selcted_index, String date_time) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            MessageDetailFragment mesgdeatil = new MessageDetailFragment();
            Bundle arg = new Bundle();
            arg.putString("messageid", file_name);
            arg.putInt("moduleIndex", selcted_index);
            mesgdeatil.setArguments(arg);
            fragmentTransaction.replace(R.id.notification_content_frame, mesgdeatil, "Notification_individual_email_Fragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the fragment now in the content frame, whatever its
        // request code, before any voice handling.
        getSupportFragmentManager().findFragmentById(R.id.notification_content_frame).onActivityResult(requestCode, resultCode, data);

        // Dispatch recognised voice commands to whichever notification screen is showing
        if (requestCode == speechRequestCode && resultCode == -1) {
            if (null != data) {
                try {
                    MessageDetailFragment notificationMessageDetailFragment = (MessageDetailFragment) fragmentManager.findFragmentByTag("Notification_individual_email_Fragment");
                    NotificationReplyFragment reply_notification = (NotificationReplyFragment) fragmentManager.findFragmentByTag("Notification_reply_fragment");
                    NotificationDashboardFragment dashboardFragment1 = (NotificationDashboardFragment) fragmentManager.findFragmentByTag(
                            "Notification_Dashboard_Fragment");
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognised phrase is used, lower-cased so keyword tests
                    // ignore case; a null or empty list throws, and the outer catch absorbs it.
                    String _sr = result.get(0).toLowerCase();
                    try {
                        // The dashboard is checked first. Each keyword match clicks one tile and
                        // returns, and the earliest test wins: e.g. "billing and service" clicks
                        // only billingTile. With no match, the reply and detail checks follow.
                        if (dashboardFragment1 != null) {
                            if (dashboardFragment1.isVisible()) {
                                if (_sr.contains("inbox")) {
                                    dashboardFragment1.inboxTile.performClick();
                                    return;
                                } else if (_sr.contains("outage")) {
                                    dashboardFragment1.outagesTile.performClick();
                                    return;
                                } else if (_sr.contains("billing")) {
                                    dashboardFragment1.billingTile.performClick();
                                    return;
                                } else if (_sr.contains("service")) {
                                    dashboardFragment1.servicesTile.performClick();
                                    return;
                                } else if (_sr.contains("connect me")) {
                                    dashboardFragment1.connectMeTile.performClick();
                                    return;
                                } else if (_sr.contains("leak alert")) {
                                    dashboardFragment1.leakAlertTile.performClick();
                                    return;
                                } else if (_sr.contains("sent") || _sr.contains("send")) {
                                    dashboardFragment1.sentTile.performClick();
                                    return;
                                } else if (_sr.contains("save") || _sr.contains("saved")) {

                                    // Since "saved" contains "save", the first test alone covers
                                    // both words.
                                    dashboardFragment1.savedTile.performClick();
                                    return;
                                } else if (_sr.contains("trash")) {
                                    dashboardFragment1.trashTile.performClick();
                                    return;
                                } else if (_sr.contains("all mail")) {
                                    dashboardFragment1.allTile.performClick();
                                    return;
                                }

                            }
                        }

                        // Unlike the dashboard and detail branches, none of these actions returns.
                        // Control goes on to the detail check and then to the back or
                        // handleVoiceCommand fallback at the end.
                        if (null != reply_notification) {
                            if (reply_notification.isVisible()) {
                                if (_sr.contains("cancel")) {
                                    reply_notification.cancelLabel.performClick();
                                } else if (_sr.contains("camera")) {
                                    reply_notification.attachLabel.performClick();
                                } else if (_sr.contains("attachment")) {
                                    reply_notification.attachmentLayout.performClick();
                                } else if (_sr.contains("send")) {
                                    reply_notification.sendButton.performClick();
                                } else if (_sr.contains("back")) {
                                    onBackPressed();
                                } else {
                                    // Phrases that match no reply keyword go to
                                    // handleVoiceCommand.
                                    handleVoiceCommand(_sr);
                                }
                            }
                        }

                        if (null != notificationMessageDetailFragment) {
                            if (notificationMessageDetailFragment.isVisible()) {

                                // Because of the visibility guards, a command for a hidden button
                                // falls through to the later tests. E.g. "next" while nextButton
                                // is hidden ends in handleVoiceCommand, unless the phrase holds
                                // another keyword.
                                if (_sr.contains("next") && notificationMessageDetailFragment.nextButton.getVisibility() == View.VISIBLE) {
                                    notificationMessageDetailFragment.nextButton.performClick();
                                    return;
                                } else if (_sr.contains("previous") && notificationMessageDetailFragment.previousButton.getVisibility() == View.VISIBLE) {
                                    notificationMessageDetailFragment.previousButton.performClick();
                                    return;
                                } else if (_sr.contains("reply")) {
                                    // "reply" is served by clicking forwardButton.
                                    notificationMessageDetailFragment.forwardButton.performClick();
                                    return;
                                } else if (_sr.contains("favourite") && notificationMessageDetailFragment.saveButton.getVisibility() == View.VISIBLE) {
                                    notificationMessageDetailFragment.saveButton.performClick();
                                    return;
                                } else if (_sr.contains("putback") && notificationMessageDetailFragment.putBackButton.getVisibility() == View.VISIBLE) {
                                    notificationMessageDetailFragment.putBackButton.performClick();
                                    return;
                                } else if (_sr.contains("delete")) {
                                    notificationMessageDetailFragment.deleteButton.performClick();
                                    return;
                                }else if (_sr.contains("attachment")) {
                                    // "attachment" returns whether or not the attachment layout is
                                    // visible, so it never falls through to handleVoiceCommand.
                                    if(notificationMessageDetailFragment.attachmentLayout.getVisibility()==View.VISIBLE)
                                    {
                                        notificationMessageDetailFragment.attachmentLayout.performClick();
                                    }
                                    return;
                                } else if (_sr.contains("back")) {
                                    onBackPressed();
                                    return;
                                } else {
                                    // A visible detail screen always returns from one of these
                                    // branches, so the fallback below never runs for it.
                                    handleVoiceCommand(_sr);
                                    return;
                                }
                            }
                        }

                        // Reached when no visible fragment took the phrase, or after the reply
                        // branch; "back" navigates, and anything else goes to handleVoiceCommand.
                        if (_sr.contains("back")) {
                            onBackPressed();
                            return;
                        } else {
                            handleVoiceCommand(_sr);
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.notification_content_frame);
            // From a sub-module list, Back closes the activity instead of popping the back stack.
            // Other content, such as detail and reply screens, uses the default handling, which
            // pops their back stack entry first.
            if (fragment instanceof NotificationDetailFragment) {
                finish();
                return;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; clicks from other views are ignored.
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the view lookups and the sliding menu setup below can find
        // their views.
        setContentView(R.layout.notification_side_menu);
        // Only a missing resource is caught here; any other exception from these calls propagates
        // out of onCreate.
        try {
            initSpeechButton();
            titleText = (TextView) findViewById(R.id.notification_titleText);
            subtitleText = (TextView) findViewById(R.id.notification_subtitleText);
            backButton = (TextView) findViewById(R.id.notification_backbutton);
            setupSlidingMenu();
            initActivity(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // In modern UI the menu action goes to showCustomMessage, with subModuleListener routing
        // picks to showSubModule and the defaultSubModuleSelected extra, which is -1 when absent.
        // Otherwise the first sub-module opens directly.
        if (SCMUtils.isModernUiEnabled()) {
            showCustomMessage(12,true,subModuleListener,getIntent().getIntExtra("defaultSubModuleSelected",-1));
        } else {
            showSubModule(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The reply fragment is tagged so the voice handler can find it, and pushed onto the back
     * stack so Back returns to the message it answers.
     */
    public void showReplyScreen(String file_name, String sendTo, String subject) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            NotificationReplyFragment reply_fragment = new NotificationReplyFragment();
            Bundle arg = new Bundle();
            arg.putString("messageid", file_name);
            arg.putString("sendto", sendTo);
            arg.putString("subject", subject);
            reply_fragment.setArguments(arg);
            fragmentTransaction.replace(R.id.notification_content_frame, reply_fragment, "Notification_reply_fragment");
            fragmentTransaction.addToBackStack("Notification_reply_Fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDashboard() {
        try {
            // Nothing happens while the menu is showing.
            if (!slidingMenu.isMenuShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.notification_left_menu);
                // The dashboard is replaced only when the left menu container does not already
                // hold one, so repeated calls keep the existing instance. The dashboardFragment
                // field changes only when a new one is created.
                if (!(fragment instanceof NotificationDashboardFragment)) {
                    dashboardFragment = new NotificationDashboardFragment();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.notification_left_menu, dashboardFragment, "Notification_Dashboard_Fragment");
                    fragmentTransaction.setTransition(4097);
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a closed menu or closes an open one; it relies on setupSlidingMenu having created the
     * menu.
     */
    public void toggleSlidingMenu() {
        slidingMenu.toggle();
    }
}
