/*
 * Tests the saved payment methods screen: listing seeded cards and bank accounts, marking expired
 * and soon-expiring cards, changing the default, deleting, adding a card or a bank account, and
 * editing a card's expiry. Each test signs in, optionally seeds extra cards on the stub server,
 * then opens My Account and Payment Information, so the list's first load includes the seeds. Rows
 * are located by their text, and controls inside a row or pager page are looked up within that
 * view, because several rows and pages reuse the same ids. Dialogs are confirmed by their button
 * text before the next step.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.solsavo.scm_mobile.AppDriver;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.AccountHandlers;

/** Issue 7, jobs 1-3: saved cards and bank accounts (My Account > Payment Information): list, default, delete, add, edit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SavedPaymentMethodsTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The seed runs after sign-in and before the screen opens, so the cards are already on the
     * server when the screen fetches its list.
     */
    private void openPaymentInformation(Runnable seed) {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        seed.run();
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Payment Information");
    }

    private void openPaymentInformation() {
        openPaymentInformation(() -> { });
    }

    /**
     * Adds a card to account 100200300 on the stub server; the checked exception is rethrown
     * unchecked so the call fits inside a Runnable.
     */
    private static void seedCard(String number, String month, String year) {
        try {
            AccountHandlers.addSavedCard("100200300", number, month, year);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void cardsAndBanksAreListedAndExpiredOrExpiringCardsMarked() {
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, so in March get(MONTH) is 2, plus one is 3, formatted as
        // "03" to match the two-digit month on screen.
        String thisMonth = String.format("%02d", now.get(Calendar.MONTH) + 1);
        String thisYear = String.valueOf(now.get(Calendar.YEAR));
        openPaymentInformation(() -> {
            // One card expired long ago and one expires in the current month, giving an expired
            // row and an expiring row beside the seeded valid card.
            seedCard("5555555555554444", "01", "2020");
            seedCard("6011111111111117", thisMonth, thisYear);
        });
        String shown = AccountSteps.shown(app);
        assertTrue(shown, shown.contains("Visa\n************0501\nExpires 08/2031"));
        assertTrue(shown, shown.contains("First Springfield Bank\n************0502\nAccount XXXXXXXX6789"));
        // Each card row has its own button_delete, so the row is found by its expiry text first
        // and the button is looked up inside it.
        Button valid = (Button) AccountSteps.in(AccountSteps.rowOf(app, "Expires 08/2031"), "button_delete");
        Button expired = (Button) AccountSteps.in(AccountSteps.rowOf(app, "Expires 01/2020"), "button_delete");
        Button expiring = (Button) AccountSteps.in(AccountSteps.rowOf(app, "Expires " + thisMonth + "/" + thisYear), "button_delete");
        // A card not near expiry hides the button; the expired one is coloured opaque red (ARGB
        // 0xFFFF0000) and the expiring one a different colour.
        assertEquals(View.INVISIBLE, valid.getVisibility());
        assertEquals(0xFFFF0000, expired.getCurrentTextColor());
        assertEquals(0xFFFFAA18, expiring.getCurrentTextColor());
        // an expired card cannot become the default
        AccountSteps.rowOf(app, "Expires 01/2020").performClick();
        app.settle();
        assertTrue(AccountSteps.shown(app).contains("This card has expired. Please update or delete it."));
    }

    @Test
    public void tappingABankAccountMakesItTheDefault() {
        openPaymentInformation();
        // Tapping the bank row makes it the default at once, leaving only a confirmation to
        // dismiss.
        AccountSteps.clickText(app, "First Springfield Bank");
        assertTrue(AccountSteps.shown(app).contains("Your default payment method was changed."));
        AccountSteps.clickText(app, "OK");
        // The radio buttons, one per row, show the default moved from the card to the bank
        // account.
        assertTrue(((RadioButton) AccountSteps.in(AccountSteps.rowOf(app, "First Springfield Bank"), "myPayment_Radio")).isChecked());
        assertFalse(((RadioButton) AccountSteps.in(AccountSteps.rowOf(app, "Visa"), "myPayment_Radio")).isChecked());
    }

    @Test
    public void aCardIsDeleted() {
        openPaymentInformation();
        // Delete and Edit are reached through the row's long-click menu, not through a plain tap.
        AccountSteps.rowOf(app, "Visa").performLongClick();
        app.settle();
        AccountSteps.clickText(app, "Delete");
        assertTrue(AccountSteps.shown(app).contains("Do you want to delete this card?"));
        AccountSteps.clickText(app, "Yes");
        assertTrue(AccountSteps.shown(app).contains("Your card was deleted."));
        AccountSteps.clickText(app, "OK");
        // The card's masked number is gone from the list after the deletion.
        assertFalse(AccountSteps.shown(app).contains("************0501"));
    }

    /**
     * The state is picked from a list opened by stateLayout and closed with Done; the ZIP value is
     * typed into the field named addressInput.
     */
    private void fillBillingAddress() {
        AccountSteps.type(app, "firstName", "John");
        AccountSteps.type(app, "lastName", "Smith");
        AccountSteps.type(app, "cityInput", "Springfield");
        AccountSteps.click(app, "stateLayout");
        AccountSteps.clickText(app, "Illinois");
        AccountSteps.clickText(app, "Done");
        AccountSteps.type(app, "addressInput", "62701");
    }

    @Test
    public void aCardIsAddedOnceItsNumberIsValid() {
        openPaymentInformation();
        AccountSteps.click(app, "addpaymentreltab");
        AccountSteps.type(app, "cardHolderNameField", "John Smith");
        // This number differs from the accepted one only in its last digit; the app rejects it and
        // clears the field, which the assertion after the dialog checks.
        AccountSteps.keys(app, "cardNumberField", "5555555555554445");
        assertTrue(AccountSteps.shown(app).contains("The card number is not valid. Please check it."));
        AccountSteps.clickText(app, "OK");
        assertEquals("", AccountSteps.text(app, "cardNumberField"));
        AccountSteps.keys(app, "cardNumberField", "5555555555554444");
        // Once accepted, the field groups the digits in fours; trim ignores any surrounding
        // whitespace.
        assertEquals("5555 5555 5555 4444", AccountSteps.text(app, "cardNumberField").trim());
        AccountSteps.type(app, "cvvField", "123");
        fillBillingAddress();
        AccountSteps.click(app, "btn_add_payment");
        // Passing the shown text as the message prints the whole screen if the confirmation is
        // missing.
        assertTrue(AccountSteps.shown(app), AccountSteps.shown(app).contains("Your card was added."));
        AccountSteps.clickText(app, "OK");
        assertTrue(AccountSteps.shown(app), AccountSteps.shown(app).contains("MasterCard"));
    }

    /** The bank page of the add-payment pager (the page showing the bank fields). */
    private View bankPage() {
        android.view.ViewGroup pager = (android.view.ViewGroup) AccountSteps.view(app, "view_pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AccountSteps.in(pager.getChildAt(i), "scanEntryLayout2").getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        throw new IllegalStateException("no bank page");
    }

    /**
     * Sets the text directly on the bank page's view and settles, avoiding an app-wide id lookup
     * that could land on the card page.
     */
    private void enter(String idName, String text) {
        ((android.widget.TextView) AccountSteps.in(bankPage(), idName)).setText(text);
        app.settle();
    }

    @Test
    public void aBankAccountIsAddedAfterItsRoutingNumberNamesTheBank() {
        openPaymentInformation();
        AccountSteps.click(app, "addpaymentreltab");
        AccountSteps.click(app, "tab_bank");
        // The first routing number fails the lookup; the second is resolved by the stub server,
        // whose bank name the app writes into addBankEditBankName.
        enter("addBankEditRoutingNumber", "123456789");
        AccountSteps.in(bankPage(), "routingLookupClick").performClick();
        app.settle();
        assertTrue(AccountSteps.shown(app).contains("The routing number is not valid."));
        AccountSteps.clickText(app, "Ok");
        enter("addBankEditRoutingNumber", "021000021");
        AccountSteps.in(bankPage(), "routingLookupClick").performClick();
        app.settle();
        assertEquals("Prairie State Credit Union", ((android.widget.TextView) AccountSteps.in(bankPage(), "addBankEditBankName")).getText().toString());
        enter("cardHolderNameField", "John Smith");
        enter("addBankEditAccountNumber", "44556677");
        // The account number is entered twice, into the field and into its confirmation, with
        // equal values.
        enter("addBankEditConfirmAccountNumber", "44556677");
        AccountSteps.click(app, "btn_add_payment");
        assertTrue(AccountSteps.shown(app), AccountSteps.shown(app).contains("Your bank account was added."));
        AccountSteps.clickText(app, "OK");
        assertTrue(AccountSteps.shown(app).contains("Prairie State Credit Union"));
    }

    @Test
    public void aStoredCardGetsANewExpiryDate() {
        openPaymentInformation();
        AccountSteps.rowOf(app, "Visa").performLongClick();
        app.settle();
        AccountSteps.clickText(app, "Edit");
        assertEquals("08/2031", AccountSteps.text(app, "expiryDateText"));
        // The date picker opens in a dialog window of its own, so every window of the app is
        // searched for it.
        AccountSteps.click(app, "expirationDate_layout");
        for (View window : AccountSteps.windows(app)) {
            DatePicker picker = find(window);
            if (picker != null) {
                // DatePicker months are zero-based, so 10 appears as month 11 in the expiry text
                // checked below; the day is not shown.
                picker.updateDate(2033, 10, 1);
                break;
            }
        }
        AccountSteps.clickText(app, "OK");
        assertEquals("11/2033", AccountSteps.text(app, "expiryDateText"));
        // The security code is entered before the edited card is saved.
        AccountSteps.type(app, "securityCode", "123");
        AccountSteps.click(app, "add_pay_btn");
        assertTrue(AccountSteps.shown(app).contains("Your card was updated."));
        AccountSteps.clickText(app, "OK");
        assertTrue(AccountSteps.shown(app).contains("Expires 11/2033"));
    }

    /**
     * Depth-first search returning the first DatePicker in the view tree, or null when there is
     * none.
     */
    private static DatePicker find(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                DatePicker found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
