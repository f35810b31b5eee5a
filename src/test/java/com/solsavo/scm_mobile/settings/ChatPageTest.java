/*
 * Checks that the chat page opens from the login screen's chat button and, after sign-in with the
 * modern UI, from the dashboard's floating button. The first test reads the web view's last loaded
 * address and checks that back leaves the page. The second reads the newest chat registered with
 * ChatHelper and compares its screen and name with the dashboard and the stored customer name.
 * Each test starts its own app, and stop() ends it.
 */
package com.solsavo.scm_mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.ChatActivity;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import chat.ChatHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 9, job 5: the chat page (ChatActivity + WebViewFragment), opened by the app's chat launchers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatPageTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theLoginScreensChatButtonOpensTheChatPage() {
        app = AppDriver.start();
        app.click("id_7f080359");
        assertEquals(ChatActivity.class, app.current().getClass());
        assertEquals("Chat", ((TextView) app.view("titleText")).getText().toString());
        // The page's address is the server's base URL plus website/Chat, read from the last URL
        // loaded into the web view.
        assertEquals(app.server.baseUrl() + "website/Chat", shadowOf((WebView) app.view("wvPageViewer")).getLastLoadedUrl());
        // back leaves the chat
        app.back();
        assertTrue(app.screenText(), !(app.current() instanceof ChatActivity));
    }

    @Test
    public void afterSignInTheDashboardsChatButtonOpensItForTheCustomer() {
        app = AppDriver.start();
        // The modern UI flag is stored before sign-in, so the dashboard shown next is the one that
        // has the fab.
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        Activity dashboard = app.current();
        app.click("fab");
        assertEquals(ChatActivity.class, app.current().getClass());
        // The newest chat is the last one in getChats(), the one the fab has just opened.
        ChatHelper.Chat chat = ChatHelper.INSTANCE.getChats().get(ChatHelper.INSTANCE.getChats().size() - 1);
        assertEquals(dashboard, chat.activity);
        assertEquals(SharedprefStorage.getInstance(dashboard).getValue(ScmAppSettings.utilities.getCustomerNameKey()), chat.name);
        // Rules out both names being empty and still equal.
        assertTrue(chat.name, !chat.name.isEmpty());
    }
}
