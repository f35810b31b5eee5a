/*
 * Exercises the Guest Users section of My Account against the stub server: listing, inviting,
 * resending, changing a role and revoking access. The @Before signs in and opens the section, so
 * every test starts on the guest list. Each test checks what the screen shows through
 * AccountSteps.shown, which joins the visible texts with newlines. Some also check what the server
 * stored, through guest, which reads the signed-in user's Profile.Guests array. fillInvite fills
 * the invite form in a fixed order and leaves the sending to its caller.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.myaccount.controller.GuestUserTermsAndCondition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Job 6.5: guest users: list, resend, invite, edit, revoke (My Account > Guest Users). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GuestUsersTest {
    private AppDriver app;

    @Before
    public void openGuestUsers() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Guest Users");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Returns the first stored guest whose GuestName equals name exactly, or null when none does,
     * so a get on that null result throws NullPointerException.
     */
    private JsonObject guest(String name) {
        for (JsonElement guest : app.server.state().user("jsmith").getAsJsonObject("Profile").getAsJsonArray("Guests")) {
            if (guest.getAsJsonObject().get("GuestName").getAsString().equals(name)) {
                return guest.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Each chooser, for account and for role, is opened by tapping its layout, and the option is
     * then tapped by its text. The terms checkbox is ticked last, after both inputs are typed.
     */
    private void fillInvite(String account, String role, String name, String email) {
        AccountSteps.click(app, "invite_guest_btn");
        AccountSteps.click(app, "account_data_layout");
        AccountSteps.clickText(app, account);
        AccountSteps.click(app, "add_guest_role_layout");
        AccountSteps.clickText(app, role);
        AccountSteps.type(app, "guest_user_name_input", name);
        AccountSteps.type(app, "guest_user_email_input", email);
        AccountSteps.click(app, "terms_checkbox");
    }

    @Test
    public void anInvitedGuestShowsAsPendingInTheList() {
        String list = AccountSteps.shown(app);
        // shown puts each visible text on its own line, so this checks that name, email and status
        // are adjacent lines of one row.
        assertTrue(list, list.contains("Mary Smith\nmary.smith@example.com\nActive"));
        fillInvite("0100200301", "View only", "Ann Lee", "ann.lee@example.com");
        // Tapping the terms text opens the terms screen. back returns to the form that was filled
        // in, and its values are sent by the next click.
        AccountSteps.click(app, "terms_condition_text");
        assertEquals(GuestUserTermsAndCondition.class, app.current().getClass());
        app.back();
        AccountSteps.click(app, "inviteButton");
        assertTrue(AccountSteps.shown(app).contains("An invitation was sent to ann.lee@example.com."));
        AccountSteps.clickText(app, "OK");
        assertTrue(AccountSteps.shown(app).contains("Ann Lee\nann.lee@example.com\nPending\nResend"));
        // The View only role is stored on the server as RoleId 3.
        assertEquals("3", guest("Ann Lee").get("RoleId").getAsString());
    }

    @Test
    public void aGuestOfTheAccountAlreadyCannotBeInvitedAgain() {
        fillInvite("0100200300", "Full access", "Mary S", "mary.smith@example.com");
        AccountSteps.click(app, "inviteButton");
        assertTrue(AccountSteps.shown(app).contains("mary.smith@example.com is already a guest of this account."));
    }

    @Test
    public void aPendingInvitationIsSentAgain() {
        // The click goes to the resend button inside that guest's row, so it bypasses
        // AccountSteps.click, and the next line settles by hand.
        AccountSteps.in(AccountSteps.rowOf(app, "Tom Baker"), "resendButton").performClick();
        app.settle();
        assertTrue(AccountSteps.shown(app).contains("The invitation was sent again to tom.baker@example.com."));
    }

    @Test
    public void aGuestsRoleIsChangedAndTheirAccessRevoked() {
        AccountSteps.clickText(app, "Mary Smith");
        assertEquals("Full access", AccountSteps.text(app, "role_type_text"));
        AccountSteps.click(app, "add_guest_role_layout");
        AccountSteps.clickText(app, "View only");
        // The terms box is ticked again before the changed role is sent.
        AccountSteps.click(app, "terms_checkbox");
        AccountSteps.click(app, "inviteButton");
        assertTrue(AccountSteps.shown(app).contains("The guest access of Mary Smith was updated."));
        AccountSteps.clickText(app, "OK");
        assertEquals("3", guest("Mary Smith").get("RoleId").getAsString());
        AccountSteps.clickText(app, "Mary Smith");
        // In the guest's detail, the toolbar icon asks for a revoke confirmation, and the next
        // step answers Yes.
        AccountSteps.click(app, "toolbarEditIcon");
        AccountSteps.clickText(app, "Yes");
        assertTrue(AccountSteps.shown(app).contains("The access of Mary Smith was revoked."));
        AccountSteps.clickText(app, "OK");
        // A revoked guest stays in the list and shows the status Revoked.
        assertTrue(AccountSteps.shown(app).contains("Mary Smith\nmary.smith@example.com\nRevoked"));
    }
}
