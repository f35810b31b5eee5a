/*
 * Picks Spanish from the language dialog reached from the login screen, then checks three things:
 * the stored language code, that the login screen is current, and that its labels are now Spanish.
 * The dialog's list adapter holds Setting_Laguage_Dataset entries, and the pick is matched by
 * language code rather than by the text shown.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Changing the app language from the login side menu: the list comes from the server, the labels follow. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LanguageChangeTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void pickingSpanishStoresItAndTheLoginScreenFollows() {
        app = AppDriver.start();
        // These two clicks open the language dialog, which is then taken as the latest dialog
        // shown.
        app.click("id_7f0800ef");
        app.click("id_7f0805a0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(0x7f080748);
        ListAdapter languages = list.getAdapter();
        // The loop does not stop at a match, so each entry coded ES is clicked. If none is, the
        // checks below fail.
        for (int i = 0; i < languages.getCount(); i++) {
            if (((Setting_Laguage_Dataset) languages.getItem(i)).getLanguageCode().equals("ES")) {
                list.performItemClick(languages.getView(i, null, list), i, i);
            }
        }
        // A single settle after the loop lets the pick's work run before the stored code and the
        // screen are read.
        app.settle();
        assertEquals("ES", SharedprefStorage.getInstance(app.current())
                .getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        // The screen text doubles as the failure message, so a miss shows what was actually on
        // screen.
        assertTrue(app.screenText(), app.screenText().contains("Iniciar sesión"));
    }
}
