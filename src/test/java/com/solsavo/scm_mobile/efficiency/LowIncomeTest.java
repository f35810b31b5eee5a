/*
 * Tests the energy-assistance eligibility screen after sign-in. It covers the household values
 * loaded from the server, the picker rows for income, household size and bills, the results and
 * refusals of the check, and the full household application up to what the server saved. Picker
 * rows open a shared option list (PICKER), and pick taps a choice in it through
 * EfficiencyFlow.tapRow. The application test walks several screens in order and ends by reading
 * the saved record back from the server with EfficiencyFlow.post.
 */
package com.solsavo.scm_mobile.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.LowIncomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 18: the energy-assistance eligibility check, its savings summary, the household application and the option picker. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LowIncomeTest {
    /**
     * The constants are named for what each row sets, not for their ids: INCOME fills
     * text_populateLeftIcon, HOUSEHOLD fills text_populateSecondary and BILLS fills
     * text_populateRightIcon.
     */
    private static final String PICKER = "listView", INCOME = "row_double_rightmost_parent", HOUSEHOLD = "row_double_middle_parent",
            BILLS = "row_double_leftmost_parent", CHECK = "btn_continue";
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Signs in, opens the assistance card, and fails at once if any other screen opens.
     */
    private void openEligibility() {
        app = EfficiencyFlow.signedIn();
        app.click("card_energy_assistance");
        assertEquals(LowIncomeActivity.class, app.current().getClass());
    }

    /**
     * Opens a row's picker, then taps the first option whose text contains the choice, since
     * tapRow matches by contains; a choice such as "2" takes the first option containing that
     * digit.
     */
    private void pick(String row, String choice) {
        app.click(row);
        EfficiencyFlow.tapRow(app, PICKER, choice);
    }

    @Test
    public void eligibleHouseholdSeesTheProgramsItMayGet() {
        openEligibility();
        // The account's household (4 people, $100 to $200 a month) comes preselected from the server.
        assertEquals("62701", text("text_populateFirst"));
        assertEquals("4", text("text_populateSecondary"));
        assertEquals("$100 to $200", text("text_populateRightIcon"));
        // Income is not preselected, and the check refuses to run without it, so it is picked
        // first.
        pick(INCOME, "Under $20,000");
        app.click(CHECK);
        assertEquals("Your household may qualify for 6 programs worth up to $1400.00 a year.", text("text_reasonMessage"));
        assertEquals("+ $600.00", text("liheapsavetext"));
        assertEquals("+ $360.00", text("caresavetext"));
        assertEquals("+ $250.00", text("weatherizationsavetext"));
        // The view id that showed the bill range on the form holds a program amount on the results
        // screen.
        assertEquals("+ $90.00", text("text_populateRightIcon"));
    }

    @Test
    public void pickersReturnTheirChoiceToTheForm() {
        openEligibility();
        pick(HOUSEHOLD, "2");
        pick(BILLS, "Over $200");
        pick(INCOME, "$20,000 to $35,000");
        assertEquals("2", text("text_populateSecondary"));
        assertEquals("Over $200", text("text_populateRightIcon"));
        assertEquals("$20,000 to $35,000", text("text_populateLeftIcon"));
        // All three values are picked before the check, so the form's values, not the server's
        // preselection, decide the result.
        app.click(CHECK);
        // 2 people: LIHEAP up to $29,500, CARE up to $44,250; a $250 bill gives CARE 20% of $3,000.
        assertEquals("+ $600.00", text("caresavetext"));
        // The chosen band reaches above the $29,500 LIHEAP limit for 2 people, so LIHEAP is
        // expected to show $0.00 while CARE still applies.
        assertEquals("+ $0.00", text("liheapsavetext"));
    }

    @Test
    public void incomeIsRequiredAndTheServerRefusesWhatDoesNotQualify() {
        openEligibility();
        // Checking with no income picked stops at a dialog, before any result appears.
        app.click(CHECK);
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("Please choose your household income."));
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        pick(INCOME, "Over $75,000");
        app.click(CHECK);
        // The highest income band is expected to be refused with a dialog.
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("does not qualify"));
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE);
        // The zip is typed over the preselected one and a qualifying income is picked, so only the
        // zip can cause the refusal below.
        app.type("text_populateFirst", "99999");
        pick(INCOME, "Under $20,000");
        app.click(CHECK);
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText().contains("Zip code 99999 is outside our service area."));
    }

    @Test
    public void householdApplicationIsSavedWithItsMembersIncomeAndFuel() {
        openEligibility();
        pick(INCOME, "Under $20,000");
        // The first CHECK shows the results; the second moves on to the application, where the
        // landlord is already filled in.
        app.click(CHECK);
        app.click(CHECK);
        assertEquals("Pat Rivera", text("landlordName"));
        app.click("summaryRow");
        app.click("addMember");
        // addMember is expected to add the row at position 1; rowAt scrolls it into view before
        // its fields are filled.
        View member = EfficiencyFlow.rowAt(app, "eedm_familyMemList", 1);
        // typeIn sets each field's text directly on the row's views.
        EfficiencyFlow.typeIn(member, R.id.scmui_accordion_fName, "Jane");
        EfficiencyFlow.typeIn(member, R.id.scmui_accordion_lName, "Smith");
        EfficiencyFlow.typeIn(member, R.id.scmui_accordion_requiredInput, "Daughter");
        EfficiencyFlow.typeIn(member, R.id.scmui_accordion_birthdate, "6/2/2010");
        EfficiencyFlow.typeIn(member, R.id.scmui_accordion_address, "987-65-4321");
        // The sex row opens the shared picker; settle lets the picker appear before tapRow looks
        // it up.
        member.findViewById(R.id.scm_accordionTable_sexRow).performClick();
        app.settle();
        EfficiencyFlow.tapRow(app, PICKER, "Female");
        app.click("btnContinue");
        app.click("oftenPaidRow");
        app.click("title_textview");
        View source = EfficiencyFlow.rowAt(app, "fragment_sources_recyclerview", 1);
        EfficiencyFlow.typeIn(source, R.id.recyclerview_members_name_textview, "Mary Smith");
        EfficiencyFlow.typeIn(source, R.id.recyclerview_earned_income_relation_edittext, "County Library");
        EfficiencyFlow.typeIn(source, R.id.recyclerview_earned_income_amount_edittext, "900");
        source.findViewById(R.id.recyclerview_income_often_layout).performClick();
        app.settle();
        EfficiencyFlow.tapRow(app, PICKER, "Monthly");
        EfficiencyFlow.rowAt(app, "fragment_sources_recyclerview", 1).findViewById(R.id.recyclerview_sources_save_button).performClick();
        EfficiencyFlow.answer(app, DialogInterface.BUTTON_POSITIVE); // "Source Added Successfully": the row's entry, not a second copy
        app.click("fragment_sources_add_button");
        pick("primaryFuelRow", "Propane");
        app.click("btnSubmit");
        // Two members and two sources: the ones filled at position 1 of each list plus the rows
        // already at position 0.
        assertTrue(EfficiencyFlow.dialogText(), EfficiencyFlow.dialogText()
                .contains("Your application 7001 was saved with 2 household members and 2 income sources."));
        // Reads the household back from the server, as another session would, so the checks below
        // see what was saved and not what the screens show.
        String saved = EfficiencyFlow.post(app, "portal/UserLogin.svc/GetApplicantHouseholdInformationMob", "{\"EncQuery\":\"AccountNumber=100200300\"}");
        assertTrue(saved, saved.contains("\"FirstName\":\"Jane\"") && saved.contains("\"Sex_Desc\":\"Female\"") && saved.contains("\"SocialSecurityNumber\":\"987-65-4321\""));
        assertTrue(saved, saved.contains("\"Employer\":\"County Library\"") && saved.contains("\"OftenPaid_Desc\":\"Monthly\""));
        assertTrue(saved, saved.contains("\"PrimaryFuelType\":\"Propane\"") && saved.contains("\"LandlordsName\":\"Pat Rivera\""));
    }
}
