/*
 * Runs a household application form for a low-income energy efficiency program. It loads the
 * applicant's saved household data and several lookup lists from web services, lets the user edit
 * address, contact, dwelling, fuel and unearned-income fields, and submits them back. onCreateView
 * binds views and listeners, then starts six AsyncTasks whose onPostExecute callbacks fill the
 * form and the public lookup lists. Picker rows hand lists to the host through the listener, which
 * returns choices through applySelection. On save, fields are validated, display names are matched
 * back to ids, and HouseholdSubmitTask posts the data with XML built from static lists on
 * FamilyMemberFragment and SourcesFragment.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import app.thermostat.EarnedIncome;
import app.thermostat.FamilyMember;
import app.thermostat.HouseholdApplication;
import app.thermostat.LookupItem;
import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.util.Utils;
import app.account3.WebServices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose host activity must implement EnergyEfficiencyLowIncomeListener. Form state is
 * split between view text, the id and flag fields, and the lookup lists. The AsyncTask callbacks
 * write all of it on the UI thread, and the submit handler reads it back from there.
 */
public class EnergyEfficiencyLowIncomeFragment extends BaseFragment {

    /**
     * Host activity cast in onAttach. Every picker row and the summary row call through it, and
     * applySelection handles the values that come back under the same type keys the rows pass out.
     */
    EnergyEfficiencyLowIncomeListener listener;

    /**
     * Header rows. A click collapses or expands the matching section and swaps the arrow icon
     * between the add and minus glyphs.
     */
    RelativeLayout contactToggle;
    RelativeLayout addressToggle;
    RelativeLayout landlordToggle;
    RelativeLayout unearnedSectionToggle;

    /**
     * Rows whose clicks open a selector or picker through the listener. The selected text later
     * returns through applySelection into the matching field.
     */
    RelativeLayout summaryRow;
    RelativeLayout primaryFuelRow;
    RelativeLayout secondaryFuelRow;
    RelativeLayout cityRow;
    RelativeLayout mailingCityRow;
    RelativeLayout stateRow;
    RelativeLayout mailingStateRow;
    RelativeLayout countryRow;
    RelativeLayout mailingCountryRow;
    RelativeLayout unearnedIncomeRow;
    RelativeLayout incomeTypeRow;
    RelativeLayout frequencyRow;
    RelativeLayout dwellingRow;
    RelativeLayout oftenPaidRow;

    /**
     * Shown only while the unearned-income answer equals the txt_yes label text. Both the
     * household loader and applySelection apply that rule, and they toggle it together with
     * unearnedSectionToggle and unearnedSection.
     */
    LinearLayout unearnedDetailsLayout;

    /**
     * Collapsible bodies toggled by the header rows above. Each uses View.isShown to decide its
     * next state.
     */
    RelativeLayout contactSection;
    RelativeLayout addressSection;
    RelativeLayout landlordSection;
    RelativeLayout unearnedSection;

    /* Dwelling information */
    EditText dwellingTypeField;
    /**
     * These show the yes or no label text, not a boolean. On submit the text is compared with the
     * txt_yes label and turned into "1"/"0" for these two, or "True"/"False" for the health-care
     * field.
     */
    EditText lowIncomeAssistField;
    EditText includeElectricityField;

    /* Other account information */
    EditText residentHealthCareField;
    /**
     * Fuel type fields hold display names. On submit the ids come from a case-insensitive name
     * match against primaryFuelTypes or secondaryFuelTypes, so a name absent from the list leaves
     * the id unset.
     */
    EditText primaryFuelType;
    EditText primaryFuelSupplier;
    EditText primaryFuelAccount;
    EditText secondaryFuelType;
    EditText secondaryFuelSupplier;
    EditText secondaryFuelAccount;

    /* Home address fields */
    EditText homeAddressLine1;
    EditText homeAddressLine2;
    EditText homeZipCode;
    /**
     * Display names only. On submit they are matched by name against cityOptions, stateOptions and
     * countryOptions to recover ids. The state lists use StateCode as the name, so the state text
     * must equal a code to match.
     */
    TextView homeCityText;
    TextView homeStateText;
    TextView homeCountryText;

    /**
     * When checked, copies the home address text into the mailing fields at that moment; later
     * edits to home fields are not mirrored. Unchecking clears all six mailing fields.
     */
    CheckBox mailingSameAsHome;
    EditText mailingAddressLine1;
    EditText mailingAddressLine2;
    EditText mailingZipCode;

    TextView mailingCityText;
    TextView mailingStateText;
    TextView mailingCountryText;

    /**
     * Both phone fields get a PhoneNumberHyphenFilter in onCreateView. Loaded numbers pass through
     * formatPhoneNumber before display.
     */
    EditText phoneNumber;
    EditText alternatePhoneNumber;
    EditText emailAddress;

    /**
     * Rows for yes/no questions. They open selectors with null options, leaving the host to supply
     * the choices.
     */
    LinearLayout incomeAssistanceRow;
    LinearLayout subsidizedHomeRow;
    LinearLayout healthCareRow;

    EditText landlordName;
    EditText landlordMobile;
    EditText landlordAddress;

    /**
     * Unearned-income inputs. buildUnearnedIncomeXml reads them directly, turning income type and
     * frequency text back into codes.
     */
    EditText unearnedIncomeAnswer;
    EditText incomeTypeField;
    EditText personReceivingField;
    EditText grossAmountField;
    EditText frequencyField;

    TextAwesome contactArrow;
    TextAwesome addressArrow;
    TextAwesome landlordArrow;
    TextAwesome unearnedArrow;

    /**
     * Filled from the ownership popup or from DwellOwnership_Desc. At submit, only the exact text
     * "Renter", compared case-insensitively, yields ownership "2"; any other text yields "1".
     */
    TextView dwellingOwnershipText;
    /**
     * Looked up in the activity's layout, not in this fragment's root view, and hidden in
     * onCreateView.
     */
    TextView hiddenNotice;

    LinearLayout dwellingOwnershipRow;
    Button submitButton;

    /**
     * Raw lists of LookupItem, null until the matching loader's onPostExecute runs. Picker rows
     * pass whatever reference is current at click time, and the submit and XML code match names to
     * ids against them.
     */
    public ArrayList oftenPaidOptions;
    public ArrayList dwellingTypeOptions;
    public ArrayList primaryFuelTypes;
    public ArrayList secondaryFuelTypes;
    public ArrayList cityOptions;
    public ArrayList stateOptions;
    public ArrayList countryOptions;

    /**
     * Read from Dwellinginfo and sent as a string. It stays 0 when the server omits it, so the
     * submission then carries "0".
     */
    int applicantId = 0;
    /**
     * Ids parsed from the household response. The submit handler derives the ids it sends by
     * matching displayed names against the lookup lists instead.
     */
    int homeCityId = 0;
    int mailingCityId = 0;
    int homeStateId = 0;
    int mailingStateId = 0;
    int homeCountryId = 0;
    int mailingCountryId = 0;
    int dwellingTypeId = 0;
    int dwellOwnershipId = 0;
    int frequencyId = 0;
    int primaryFuelTypeId = 0;
    int secondaryFuelTypeId = 0;

    int spareCounter = 0;

    /**
     * Raw values copied from the server, such as "true", and empty until household info loads. The
     * visible yes/no text shown in the fields is derived from them.
     */
    String includeElectricityFlag = "";
    String lowIncomeAssistFlag = "";
    String residentHealthCareFlag = "";
    String unearnedIncomeFlag = "";

    /**
     * The 1-based position is the IncomeType code sent to the server. For example "Alimony" sits
     * at index 3, so it is sent as 4. The 15 names give codes 1 to 15, and field text is matched
     * case-insensitively.
     */
    String[] incomeTypeNames = {"Social Security", "Supplemental Security Income (SSI)", "TANF, SAB, BP, SP, Foster Care", "Alimony",
            "Child Support", "Unemployment Compensation", "Veterans Benefits", "Pensions", "Railroad Retirement",
            "Rent Received From Land or Buildings", "Money Received from Friends, Family or Organizations",
            "Armed Forces Allotment", "Union Funds or Strike Benefits", "Worker’s Compensation or Temporary Private Disability",
            "Other"};

    /**
     * Posts the validated HouseholdApplication together with the three XML fragments. The server
     * reply travels through the responseBody field, not the task's return value, which is always
     * empty.
     */
    private class HouseholdSubmitTask extends AsyncTask<HouseholdApplication, Void, String> {
        HouseholdApplication submission;
        /**
         * Set by the creator before execute, because onPreExecute passes it to
         * LoadingDialog.showLoading.
         */
        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(HouseholdApplication... args) {

            // Only the first argument is used; the submit handler passes exactly one.
            submission = args[0];
            try {
                // Each builder catches its own exceptions and then returns an empty or partial
                // string, so a builder failure does not stop the service call. Only the income XML
                // comes back percent-encoded.
                String familyXml = buildFamilyXml();
                String incomeXml = buildIncomeXml();
                String unearnedIncomeXml = buildUnearnedIncomeXml();

                // User id and account number come from preference storage in that order.
                // HouseholdInfoLoader passes them in the reverse order to its own service call.
                responseBody = WebServices.setApplicantHouseholdInformation(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                        getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()), submission, familyXml, incomeXml, unearnedIncomeXml);

            } catch (Exception e) {
                // On failure responseBody stays empty, so onPostExecute's JSON parse throws, the
                // catch logs it, and no result dialog appears.
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is hidden before parsing, so it closes even when the response cannot be
            // parsed.
            LoadingDialog.hideLoading();
            try {

                // The result key holds a JSON array encoded as a string, hence the second parse
                // into a JSONArray.
                String jsonResponse = new JSONObject(responseBody).optString("GetSetApplicantHouseholdInformationMobResult");
                JSONArray jsonarray = new JSONArray(jsonResponse);

                // Only the first element's Status and Message are read. On an empty array
                // optJSONObject(0) returns null, the call on it throws, and the catch skips the
                // dialog.
                String status = jsonarray.optJSONObject(0).optString("Status");
                String message = jsonarray.optJSONObject(0).optString("Message");

                // The dialog shows the server's message whatever the status. Only the reload below
                // depends on it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getDbHelper().getLabelText(getString(R.string.savemessage_title), getLanguageCode()));
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getDbHelper().getLabelText(getString(R.string.lbl_signup_ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

                // A Status of "1" reloads household info so the form shows what was saved. The
                // static family and earned lists are already non-null at that point, so the reload
                // leaves them untouched.
                if (status.equalsIgnoreCase("1")) {
                    HouseholdInfoLoader loader = new HouseholdInfoLoader();
                    loader.context = getActivity();
                    loader.execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fetches the saved application and spreads it across views, id fields, flags, and the static
     * lists on FamilyMemberFragment and SourcesFragment. One try covers all parsing, so the first
     * exception ends everything after it.
     */
    private class HouseholdInfoLoader extends AsyncTask<String, Void, String> {
        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(String... args) {

            try {
                // Arguments go in the order account number, user id, language code, utility id,
                // all read from preference storage.
                responseBody = WebServices.getApplicantHouseholdInformation(getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                        getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                        getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityIdKey()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns null; onPostExecute works from responseBody instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String result) {


            try {
                LoadingDialog.hideLoading();
                JSONArray jsonarray = null;

                // A null or empty body skips all parsing, leaving the form as inflated.
                if (responseBody != null && responseBody.length() > 0) {

                    // The result key wraps a JSON array as a string, parsed in a second step.
                    String jsonResponse = new JSONObject(responseBody).optString("GetApplicantHouseholdInformationMobResult");
                    jsonarray = new JSONArray(jsonResponse);

                    if (jsonarray.length() > 0) {
                        int i = 0;
                        // Every element can carry any of the sections. When several elements carry
                        // the same section, later ones overwrite view text set by earlier ones.
                        for (i = 0; i < jsonarray.length(); i++) {

                            // optString returns an empty string for a missing key, so the empty
                            // test is what skips absent sections. The list is built only while
                            // FamilyMemberFragment.familyMembers is null, so members already held
                            // in memory survive a reload.
                            if (jsonarray.getJSONObject(i).optString("Familyinfo") != null && !jsonarray.getJSONObject(i).optString("Familyinfo").equalsIgnoreCase("")
                                    && FamilyMemberFragment.familyMembers == null) {

                                String jsonFamily = jsonarray.getJSONObject(i).optString("Familyinfo");
                                JSONArray jsonarrayFamily = new JSONArray(jsonFamily);

                                // An empty family array leaves the static list null rather than
                                // empty, and buildFamilyXml then returns an empty string.
                                if (jsonarrayFamily.length() > 0) {

                                    FamilyMemberFragment.familyMembers = new ArrayList();

                                    for (int j = 0; j < jsonarrayFamily.length(); j++) {

                                        // Only non-empty values are copied, so absent keys leave
                                        // the FamilyMember getters at their defaults.
                                        // buildFamilyXml emits only the tags whose getters are
                                        // non-null.
                                        FamilyMember family = new FamilyMember();
                                        JSONObject familyObject = jsonarrayFamily.getJSONObject(j);

                                        if (familyObject.optString("FirstName") != null && !familyObject.optString("FirstName").equalsIgnoreCase("")) {
                                            family.setFirstName(familyObject.optString("FirstName"));
                                        }

                                        if (familyObject.optString("MiddleName") != null && !familyObject.optString("MiddleName").equalsIgnoreCase("")) {
                                            family.setMiddleName(familyObject.optString("MiddleName"));
                                        }

                                        if (familyObject.optString("LastName") != null && !familyObject.optString("LastName").equalsIgnoreCase("")) {
                                            family.setLastName(familyObject.optString("LastName"));
                                        }

                                        if (familyObject.optString("RelationshipToYou") != null && !familyObject.optString("RelationshipToYou").equalsIgnoreCase("")) {
                                            family.setRelationshipToYou(familyObject.optString("RelationshipToYou"));
                                        }

                                        if (familyObject.optString("DateOfBirth") != null && !familyObject.optString("DateOfBirth").equalsIgnoreCase("")) {
                                            family.setDateOfBirth(familyObject.optString("DateOfBirth"));
                                        }

                                        if (familyObject.optString("SocialSecurityNumber") != null && !familyObject.optString("SocialSecurityNumber").equalsIgnoreCase("")) {
                                            family.setSocialSecurityNumber(familyObject.optString("SocialSecurityNumber"));
                                        }

                                        // Citizen, sex and disability keep the server's
                                        // description text. buildFamilyXml later compares it with
                                        // the txt_yes or txt_male label to produce True/False or
                                        // 1/2.
                                        if (familyObject.optString("Citizen_Desc") != null && !familyObject.optString("Citizen_Desc").equalsIgnoreCase("")) {
                                            family.setCitizen(familyObject.optString("Citizen_Desc"));
                                        }

                                        if (familyObject.optString("Sex_Desc") != null && !familyObject.optString("Sex_Desc").equalsIgnoreCase("")) {
                                            family.setSex(familyObject.optString("Sex_Desc"));
                                        }

                                        if (familyObject.optString("ISDisable_Desc") != null && !familyObject.optString("ISDisable_Desc").equalsIgnoreCase("")) {
                                            family.setDisabled(familyObject.optString("ISDisable_Desc"));
                                        }

                                        FamilyMemberFragment.familyMembers.add(family);

                                    }
                                }

                            }

                            // This follows the same rule as family info.
                            // SourcesFragment.familyMembers is populated only when it is null, and
                            // an empty Earninfo array leaves it null.
                            if (jsonarray.getJSONObject(i).optString("Earninfo") != null && !jsonarray.getJSONObject(i).optString("Earninfo").equalsIgnoreCase("")
                                    && SourcesFragment.familyMembers == null) {

                                String jsonEarned = jsonarray.getJSONObject(i).optString("Earninfo");
                                JSONArray jsonarrayEarned = new JSONArray(jsonEarned);

                                if (jsonarrayEarned.length() > 0) {

                                    SourcesFragment.familyMembers = new ArrayList();

                                    for (int j = 0; j < jsonarrayEarned.length(); j++) {

                                        // Each earner copies only non-empty values. OftenPaid_Desc
                                        // is kept as a name, and buildIncomeXml maps it back to an
                                        // id through oftenPaidOptions.
                                        EarnedIncome earned = new EarnedIncome();
                                        JSONObject earnedIncome = jsonarrayEarned.getJSONObject(j);

                                        if (earnedIncome.optString("NameOfPerson") != null && !earnedIncome.optString("NameOfPerson").equalsIgnoreCase("")) {
                                            earned.setNameOfPerson(earnedIncome.optString("NameOfPerson"));
                                        }

                                        if (earnedIncome.optString("Employer") != null && !earnedIncome.optString("Employer").equalsIgnoreCase("")) {
                                            earned.setEmployer(earnedIncome.optString("Employer"));
                                        }

                                        if (earnedIncome.optString("DateOfHire") != null && !earnedIncome.optString("DateOfHire").equalsIgnoreCase("")) {
                                            earned.setDateOfHire(earnedIncome.optString("DateOfHire"));
                                        }

                                        if (earnedIncome.optString("TypeOfWork") != null && !earnedIncome.optString("TypeOfWork").equalsIgnoreCase("")) {
                                            earned.setTypeOfWork(earnedIncome.optString("TypeOfWork"));
                                        }

                                        if (earnedIncome.optString("GrossPerCheck") != null && !earnedIncome.optString("GrossPerCheck").equalsIgnoreCase("")) {
                                            earned.setGrossPerCheck(earnedIncome.optString("GrossPerCheck"));
                                        }

                                        if (earnedIncome.optString("OftenPaid_Desc") != null && !earnedIncome.optString("OftenPaid_Desc").equalsIgnoreCase("")) {
                                            earned.setOftenPaid(earnedIncome.optString("OftenPaid_Desc"));
                                        }

                                        SourcesFragment.familyMembers.add(earned);

                                    }
                                }

                            }

                            // Only the first Addressinfo entry is read; any further entries are
                            // ignored.
                            if (jsonarray.getJSONObject(i).optString("Addressinfo") != null && !jsonarray.getJSONObject(i).optString("Addressinfo").equalsIgnoreCase("")) {
                                String jsonAddressInfo = jsonarray.getJSONObject(i).optString("Addressinfo");
                                JSONArray jsonArrayAddressInfo = new JSONArray(jsonAddressInfo);

                                if (jsonArrayAddressInfo.length() > 0) {

                                    JSONObject addressObject = jsonArrayAddressInfo.getJSONObject(0);

                                    // Only non-empty server values overwrite a field, so a blank
                                    // value on the server leaves whatever text the field already
                                    // holds.
                                    if (addressObject.optString("HomeAddressLine1") != null && !addressObject.optString("HomeAddressLine1").equalsIgnoreCase("")) {
                                        homeAddressLine1.setText(addressObject.optString("HomeAddressLine1"));
                                    }

                                    if (addressObject.optString("HomeAddressLine2") != null && !addressObject.optString("HomeAddressLine2").equalsIgnoreCase("")) {
                                        homeAddressLine2.setText(addressObject.optString("HomeAddressLine2"));
                                    }

                                    if (addressObject.optString("HomeZipCode") != null && !addressObject.optString("HomeZipCode").equalsIgnoreCase("")) {
                                        homeZipCode.setText(addressObject.optString("HomeZipCode"));
                                    }

                                    if (addressObject.optString("MailingAddressLine1") != null && !addressObject.optString("MailingAddressLine1").equalsIgnoreCase("")) {
                                        mailingAddressLine1.setText(addressObject.optString("MailingAddressLine1"));
                                    }

                                    if (addressObject.optString("MailingAddressLine2") != null && !addressObject.optString("MailingAddressLine2").equalsIgnoreCase("")) {
                                        mailingAddressLine2.setText(addressObject.optString("MailingAddressLine2"));
                                    }

                                    if (addressObject.optString("MailingZipCode") != null && !addressObject.optString("MailingZipCode").equalsIgnoreCase("")) {
                                        mailingZipCode.setText(addressObject.optString("MailingZipCode"));
                                    }

                                    // Integer.parseInt throws NumberFormatException on non-numeric
                                    // text such as "12a". The outer catch then logs it, and all
                                    // remaining fields and sections go unprocessed.
                                    if (addressObject.optString("HomeCity") != null && !addressObject.optString("HomeCity").equalsIgnoreCase("")) {
                                        homeCityId = Integer.parseInt(addressObject.optString("HomeCity"));
                                    }

                                    if (addressObject.optString("HomeState") != null && !addressObject.optString("HomeState").equalsIgnoreCase("")) {
                                        homeStateId = Integer.parseInt(addressObject.optString("HomeState"));
                                    }

                                    if (addressObject.optString("HomeCountry") != null && !addressObject.optString("HomeCountry").equalsIgnoreCase("")) {
                                        homeCountryId = Integer.parseInt(addressObject.optString("HomeCountry"));
                                    }

                                    if (addressObject.optString("MailingCity") != null && !addressObject.optString("MailingCity").equalsIgnoreCase("")) {
                                        mailingCityId = Integer.parseInt(addressObject.optString("MailingCity"));
                                    }

                                    if (addressObject.optString("MailingState") != null && !addressObject.optString("MailingState").equalsIgnoreCase("")) {
                                        mailingStateId = Integer.parseInt(addressObject.optString("MailingState"));
                                    }

                                    if (addressObject.optString("MailingCountry") != null && !addressObject.optString("MailingCountry").equalsIgnoreCase("")) {
                                        mailingCountryId = Integer.parseInt(addressObject.optString("MailingCountry"));
                                    }

                                    // Description texts are displayed. The submit handler maps
                                    // these names back to ids through the location lookup lists.
                                    if (addressObject.optString("HomeCity_Desc") != null && !addressObject.optString("HomeCity_Desc").equalsIgnoreCase("")) {
                                        homeCityText.setText(addressObject.optString("HomeCity_Desc"));
                                    }

                                    if (addressObject.optString("HomeState_Desc") != null && !addressObject.optString("HomeState_Desc").equalsIgnoreCase("")) {
                                        homeStateText.setText(addressObject.optString("HomeState_Desc"));
                                    }

                                    if (addressObject.optString("HomeCountry_Desc") != null && !addressObject.optString("HomeCountry_Desc").equalsIgnoreCase("")) {
                                        homeCountryText.setText(addressObject.optString("HomeCountry_Desc"));
                                    }

                                    if (addressObject.optString("MailingCity_Desc") != null && !addressObject.optString("MailingCity_Desc").equalsIgnoreCase("")) {
                                        mailingCityText.setText(addressObject.optString("MailingCity_Desc"));
                                    }

                                    if (addressObject.optString("MailingState_Desc") != null && !addressObject.optString("MailingState_Desc").equalsIgnoreCase("")) {
                                        mailingStateText.setText(addressObject.optString("MailingState_Desc"));
                                    }

                                    if (addressObject.optString("MailingCountry_Desc") != null && !addressObject.optString("MailingCountry_Desc").equalsIgnoreCase("")) {
                                        mailingCountryText.setText(addressObject.optString("MailingCountry_Desc"));
                                    }

                                    if (addressObject.optString("PhoneNumber") != null && !addressObject.optString("PhoneNumber").equalsIgnoreCase("")) {
                                        // Phone numbers are reformatted by formatPhoneNumber
                                        // before display, so the field shows its formatted text,
                                        // not the raw server value.
                                        phoneNumber.setText(ScmAppSettings.utilities.formatPhoneNumber(addressObject.optString("PhoneNumber")));
                                    }

                                    if (addressObject.optString("AlternateNumber") != null && !addressObject.optString("AlternateNumber").equalsIgnoreCase("")) {
                                        alternatePhoneNumber.setText(ScmAppSettings.utilities.formatPhoneNumber(addressObject.optString("AlternateNumber")));
                                    }

                                    if (addressObject.optString("EmailID") != null && !addressObject.optString("EmailID").equalsIgnoreCase("")) {
                                        emailAddress.setText(addressObject.optString("EmailID"));
                                    }
                                }
                            }

                            if (jsonarray.getJSONObject(i).optString("Dwellinginfo") != null && !jsonarray.getJSONObject(i).optString("Dwellinginfo").equalsIgnoreCase("")) {
                                String jsonDwellingInfo = jsonarray.getJSONObject(i).optString("Dwellinginfo");
                                JSONArray jsonArrayDwellingInfo = new JSONArray(jsonDwellingInfo);

                                if (jsonArrayDwellingInfo.length() > 0) {

                                    JSONObject dwellingObject = jsonArrayDwellingInfo.getJSONObject(0);

                                    // Only the first Dwellinginfo entry is read. The applicant id
                                    // from it is what the submission sends.
                                    if (dwellingObject.optString("ApplicantId") != null && !dwellingObject.optString("ApplicantId").equalsIgnoreCase("")) {
                                        applicantId = Integer.parseInt(dwellingObject.optString("ApplicantId"));
                                    }

                                    if (dwellingObject.optString("DwellingType") != null && !dwellingObject.optString("DwellingType").equalsIgnoreCase("")) {
                                        dwellingTypeId = Integer.parseInt(dwellingObject.optString("DwellingType"));
                                    }

                                    if (dwellingObject.optString("DwellOwnership") != null && !dwellingObject.optString("DwellOwnership").equalsIgnoreCase("")) {
                                        dwellOwnershipId = Integer.parseInt(dwellingObject.optString("DwellOwnership"));
                                    }

                                    // The dwelling description is displayed. On submit it is
                                    // matched against dwellingTypeOptions names to recover the
                                    // DwellingType id.
                                    if (dwellingObject.optString("DwellingType_Desc") != null && !dwellingObject.optString("DwellingType_Desc").equalsIgnoreCase("")) {
                                        dwellingTypeField.setText(dwellingObject.optString("DwellingType_Desc"));
                                    }

                                    if (dwellingObject.optString("DwellOwnership_Desc") != null && !dwellingObject.optString("DwellOwnership_Desc").equalsIgnoreCase("")) {
                                        dwellingOwnershipText.setText(dwellingObject.optString("DwellOwnership_Desc"));
                                    }

                                    if (dwellingObject.optString("LandlordsName") != null && !dwellingObject.optString("LandlordsName").equalsIgnoreCase("")) {
                                        landlordName.setText(dwellingObject.optString("LandlordsName"));
                                    }

                                    if (dwellingObject.optString("LandlordsMobileNo") != null && !dwellingObject.optString("LandlordsMobileNo").equalsIgnoreCase("")) {
                                        landlordMobile.setText(dwellingObject.optString("LandlordsMobileNo"));
                                    }

                                    if (dwellingObject.optString("LandlordAddress") != null && !dwellingObject.optString("LandlordAddress").equalsIgnoreCase("")) {
                                        landlordAddress.setText(dwellingObject.optString("LandlordAddress"));
                                    }

                                    // The raw value goes into lowIncomeAssistFlag. The field shows
                                    // the yes label only for "true" in any case; any other
                                    // non-empty value, for example "False" or "0", shows the no
                                    // label.
                                    if (dwellingObject.optString("IsLowincomeAssist") != null && !dwellingObject.optString("IsLowincomeAssist").equalsIgnoreCase("")) {

                                        lowIncomeAssistFlag = dwellingObject.optString("IsLowincomeAssist");

                                        if (dwellingObject.optString("IsLowincomeAssist").equalsIgnoreCase("true")) {
                                            lowIncomeAssistField.setText(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()));
                                        } else {
                                            lowIncomeAssistField.setText(getDbHelper().getLabelText(getString(R.string.txt_no), getLanguageCode()));
                                        }

                                    }

                                    // Follows the same rule as the assistance flag: "true" in any
                                    // case shows the yes label, any other non-empty value shows
                                    // the no label.
                                    if (dwellingObject.optString("IsIncludeElec") != null && !dwellingObject.optString("IsIncludeElec").equalsIgnoreCase("")) {

                                        includeElectricityFlag = dwellingObject.optString("IsIncludeElec");

                                        if (dwellingObject.optString("IsIncludeElec").equalsIgnoreCase("true")) {
                                            includeElectricityField.setText(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()));
                                        } else {
                                            includeElectricityField.setText(getDbHelper().getLabelText(getString(R.string.txt_no), getLanguageCode()));
                                        }

                                    }

                                    // Same yes/no mapping again, stored in residentHealthCareField
                                    // and residentHealthCareFlag.
                                    if (dwellingObject.optString("IsResidentHCare") != null && !dwellingObject.optString("IsResidentHCare").equalsIgnoreCase("")) {

                                        residentHealthCareFlag = dwellingObject.optString("IsResidentHCare");

                                        if (dwellingObject.optString("IsResidentHCare").equalsIgnoreCase("true")) {
                                            residentHealthCareField.setText(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()));
                                        } else {
                                            residentHealthCareField.setText(getDbHelper().getLabelText(getString(R.string.txt_no), getLanguageCode()));
                                        }
                                    }
                                }
                            }

                            if (jsonarray.getJSONObject(i).optString("UnEarninfo") != null && !jsonarray.getJSONObject(i).optString("UnEarninfo").equalsIgnoreCase("")) {
                                String jsonUnEarninfo = jsonarray.getJSONObject(i).optString("UnEarninfo");
                                JSONArray jsonArrayUnEarninfo = new JSONArray(jsonUnEarninfo);

                                if (jsonArrayUnEarninfo.length() > 0) {

                                    // Only the first UnEarninfo entry is read.
                                    JSONObject unearnedinfoObj = jsonArrayUnEarninfo.getJSONObject(0);

                                    if (unearnedinfoObj.optString("Frequency") != null && !unearnedinfoObj.optString("Frequency").equalsIgnoreCase("")) {
                                        frequencyId = Integer.parseInt(unearnedinfoObj.optString("Frequency"));
                                    }

                                    if (unearnedinfoObj.optString("Frequency_Desc") != null && !unearnedinfoObj.optString("Frequency_Desc").equalsIgnoreCase("")) {
                                        frequencyField.setText(unearnedinfoObj.optString("Frequency_Desc"));
                                    }

                                    if (unearnedinfoObj.optString("IsUnearnedSIncome") != null && !unearnedinfoObj.optString("IsUnearnedSIncome").equalsIgnoreCase("")) {
                                        unearnedIncomeFlag = unearnedinfoObj.optString("IsUnearnedSIncome");
                                    }

                                    // The server's description, not the raw flag, decides
                                    // visibility. Text equal to the txt_yes label shows the
                                    // details, the section and its toggle; any other text hides
                                    // all three, the same rule applySelection uses.
                                    if (unearnedinfoObj.optString("IsUnearnedSIncome_Desc") != null && !unearnedinfoObj.optString("IsUnearnedSIncome_Desc").equalsIgnoreCase("")) {

                                        String unearnedIncome = unearnedinfoObj.optString("IsUnearnedSIncome_Desc");

                                        unearnedIncomeAnswer.setText(unearnedIncome);

                                        if (!unearnedIncome.equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                                            unearnedDetailsLayout.setVisibility(View.GONE);
                                            unearnedSectionToggle.setVisibility(View.GONE);
                                            unearnedSection.setVisibility(View.GONE);
                                        } else {
                                            unearnedDetailsLayout.setVisibility(View.VISIBLE);
                                            unearnedSectionToggle.setVisibility(View.VISIBLE);
                                            unearnedSection.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    // The income type is shown as sent. buildUnearnedIncomeXml can
                                    // code it only when the text equals one of the incomeTypeNames
                                    // entries.
                                    if (unearnedinfoObj.optString("IncomeType") != null && !unearnedinfoObj.optString("IncomeType").equalsIgnoreCase("")) {
                                        incomeTypeField.setText(unearnedinfoObj.optString("IncomeType"));
                                    }

                                    if (unearnedinfoObj.optString("PersonReceiving") != null && !unearnedinfoObj.optString("PersonReceiving").equalsIgnoreCase("")) {
                                        personReceivingField.setText(unearnedinfoObj.optString("PersonReceiving"));
                                    }

                                    if (unearnedinfoObj.optString("GrossAmount") != null && !unearnedinfoObj.optString("GrossAmount").equalsIgnoreCase("")) {
                                        grossAmountField.setText(unearnedinfoObj.optString("GrossAmount"));
                                    }
                                }
                            }

                            // Fuelinfo has no length check. An empty array makes getJSONObject(0)
                            // throw JSONException, and the outer catch then ends processing of
                            // every later entry.
                            if (jsonarray.getJSONObject(i).optString("Fuelinfo") != null && !jsonarray.getJSONObject(i).optString("Fuelinfo").equalsIgnoreCase("")) {
                                String jsonFuelInfo = jsonarray.getJSONObject(i).optString("Fuelinfo");
                                JSONArray jsonArrayFuelInfo = new JSONArray(jsonFuelInfo);

                                JSONObject fuelinfoObj = jsonArrayFuelInfo.getJSONObject(0);

                                if (fuelinfoObj.optString("PrimaryFuelType") != null && !fuelinfoObj.optString("PrimaryFuelType").equalsIgnoreCase("")) {
                                    // Fuel names fill the visible fields. The type ids parsed
                                    // below are kept in fields, but the submission looks ids up
                                    // again from the fuel lists by name.
                                    primaryFuelType.setText(fuelinfoObj.optString("PrimaryFuelType"));
                                }

                                if (fuelinfoObj.optString("SecondaryFuelType") != null && !fuelinfoObj.optString("SecondaryFuelType").equalsIgnoreCase("")) {
                                    secondaryFuelType.setText(fuelinfoObj.optString("SecondaryFuelType"));
                                }

                                if (fuelinfoObj.optString("PrimaryFuelSupplierName") != null && !fuelinfoObj.optString("PrimaryFuelSupplierName").equalsIgnoreCase("")) {
                                    primaryFuelSupplier.setText(fuelinfoObj.optString("PrimaryFuelSupplierName"));
                                }

                                if (fuelinfoObj.optString("SecondaryFuelSupplierName") != null && !fuelinfoObj.optString("SecondaryFuelSupplierName").equalsIgnoreCase("")) {
                                    secondaryFuelSupplier.setText(fuelinfoObj.optString("SecondaryFuelSupplierName"));
                                }

                                if (fuelinfoObj.optString("PrimaryFuelAccount") != null && !fuelinfoObj.optString("PrimaryFuelAccount").equalsIgnoreCase("")) {
                                    primaryFuelAccount.setText(fuelinfoObj.optString("PrimaryFuelAccount"));
                                }

                                if (fuelinfoObj.optString("SecondaryFuelAccount") != null && !fuelinfoObj.optString("SecondaryFuelAccount").equalsIgnoreCase("")) {
                                    secondaryFuelAccount.setText(fuelinfoObj.optString("SecondaryFuelAccount"));
                                }

                                if (fuelinfoObj.optString("PrimaryFuelTypeID") != null && !fuelinfoObj.optString("PrimaryFuelTypeID").equalsIgnoreCase("")) {
                                    primaryFuelTypeId = Integer.parseInt(fuelinfoObj.optString("PrimaryFuelTypeID"));
                                }

                                if (fuelinfoObj.optString("SecondaryFuelTypeID") != null && !fuelinfoObj.optString("SecondaryFuelTypeID").equalsIgnoreCase("")) {
                                    secondaryFuelTypeId = Integer.parseInt(fuelinfoObj.optString("SecondaryFuelTypeID"));
                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the often-paid lookup. Both earned-income OftenPaid values in buildIncomeXml and the
     * unearned Frequency in buildUnearnedIncomeXml are resolved against the list it builds.
     */
    private class OftenPaidLoader extends AsyncTask<String, Void, String> {

        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(String... args) {
            try {
                // Language code and utility id from preference storage select the list.
                responseBody = WebServices.getApplicantOftenPaid(getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityIdKey()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String output) {


            try {
                // The dialog is hidden inside the try, before parsing begins.
                LoadingDialog.hideLoading();
                JSONArray jsonArray;

                if (responseBody != null && responseBody.length() > 0) {
                    // The list is replaced before parsing. Any non-empty body therefore leaves it
                    // non-null, possibly empty. A body without the result key gives an empty
                    // string, and new JSONArray("") throws, leaving an empty list.
                    oftenPaidOptions = new ArrayList<LookupItem>();

                    String jsonResponce = new JSONObject(responseBody).optString("GetApplicantOftenPaidMobResult");
                    jsonArray = new JSONArray(jsonResponce);

                    if (jsonArray.length() > 0) {

                        for (int key = 0; key < jsonArray.length(); key++) {
                            LookupItem item = new LookupItem();

                            // optString returns an empty string for a missing key, so an entry
                            // without PaidName or ID still gets added, with an empty name or id.
                            if (jsonArray.getJSONObject(key).optString("PaidName") != null) {
                                item.setName(jsonArray.getJSONObject(key).optString("PaidName"));
                            }

                            if (jsonArray.getJSONObject(key).optString("ID") != null) {
                                item.setId(jsonArray.getJSONObject(key).optString("ID"));
                            }

                            oftenPaidOptions.add(item);

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Loads dwelling types into dwellingTypeOptions. The dwelling picker shows them, and the
     * submit handler uses them to turn the displayed name into a DwellingType id.
     */
    private class DwellingTypeLoader extends AsyncTask<String, Void, String> {

        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(String... args) {
            responseBody = WebServices.getDwellingTypes(getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityIdKey()));

            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String output) {


            try {
                LoadingDialog.hideLoading();
                JSONArray jsonarray;

                if (responseBody != null && responseBody.length() > 0) {
                    // Same replace-then-parse order as the often-paid loader: a non-empty body
                    // that fails to parse leaves an empty, non-null list.
                    dwellingTypeOptions = new ArrayList<LookupItem>();

                    String jsonResponce = new JSONObject(responseBody).optString("GetDwellingTypeMobResult");
                    jsonarray = new JSONArray(jsonResponce);

                    if (jsonarray.length() > 0) {

                        for (int key = 0; key < jsonarray.length(); key++) {
                            LookupItem item = new LookupItem();

                            if (jsonarray.getJSONObject(key).optString("DwellingName") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("DwellingName"));
                            }

                            if (jsonarray.getJSONObject(key).optString("ID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("ID"));
                            }

                            dwellingTypeOptions.add(item);

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Loads primary fuel types into primaryFuelTypes. The picker shows them, and the submit
     * handler turns the chosen name into PrimaryFuelTypeId.
     */
    private class PrimaryFuelLoader extends AsyncTask<String, Void, String> {

        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(String... args) {
            responseBody = WebServices.getPrimaryFuelType(getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityIdKey()));

            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String output) {


            try {
                LoadingDialog.hideLoading();
                JSONArray jsonarray;

                if (responseBody != null && responseBody.length() > 0) {
                    // Replaced before parsing, so a bad response leaves an empty list, not the
                    // previous one.
                    primaryFuelTypes = new ArrayList<LookupItem>();

                    String jsonResponce = new JSONObject(responseBody).optString("GetPrimaryFuelTypeMobResult");
                    jsonarray = new JSONArray(jsonResponce);

                    if (jsonarray.length() > 0) {

                        for (int key = 0; key < jsonarray.length(); key++) {
                            LookupItem item = new LookupItem();

                            if (jsonarray.getJSONObject(key).optString("FuelName") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("FuelName"));
                            }

                            if (jsonarray.getJSONObject(key).optString("ID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("ID"));
                            }

                            primaryFuelTypes.add(item);

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Loads secondary fuel types into secondaryFuelTypes, used by the secondary picker and by the
     * submit id lookup.
     */
    private class SecondaryFuelLoader extends AsyncTask<String, Void, String> {

        protected Context context;
        String responseBody = "";

        @Override
        protected String doInBackground(String... args) {
            try {
                responseBody = WebServices.getSecondaryFuelType(getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityIdKey()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String output) {


            try {
                LoadingDialog.hideLoading();
                JSONArray jsonarray;

                if (responseBody != null && responseBody.length() > 0) {
                    // Replaced before parsing, with the same empty-on-failure result as the other
                    // lookup loaders.
                    secondaryFuelTypes = new ArrayList<LookupItem>();

                    String jsonResponce = new JSONObject(responseBody).optString("GetSecondryFuelTypeMobResult");
                    jsonarray = new JSONArray(jsonResponce);

                    if (jsonarray.length() > 0) {

                        for (int key = 0; key < jsonarray.length(); key++) {
                            LookupItem item = new LookupItem();

                            if (jsonarray.getJSONObject(key).optString("FuelName") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("FuelName"));
                            }

                            if (jsonarray.getJSONObject(key).optString("ID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("ID"));
                            }

                            secondaryFuelTypes.add(item);

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * One service call fills the city, state and country lists. Home and mailing pickers share
     * each list.
     */
    private class LocationLoader extends AsyncTask<String, Void, String> {
        protected Context context;
        String responseBody = "";
        /**
         * A single item field is reused; each loop iteration assigns a fresh LookupItem before
         * adding it.
         */
        LookupItem item;

        @Override
        protected String doInBackground(String... args) {
            try {
                // The call is keyed by a location lookup value from preference storage.
                responseBody = WebServices.getCityStateAndCountry(getPrefStorage().getValue(ScmAppSettings.utilities.getLocationLookupKey()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);

            try {
                LoadingDialog.hideLoading();
                JSONObject jsonObj = null;
                JSONArray jsonarray;

                if (responseBody != null && responseBody.length() > 0) {

                    // Unlike the other loaders, the result key holds a JSON object, with Cities,
                    // States and Countries arrays as properties.
                    String jsonstring = new JSONObject(responseBody).optString("GetCityStateAndCountryMobResult");
                    jsonObj = new JSONObject(jsonstring);

                    // Each list is created only when its key has content. A missing key leaves
                    // that list null, and the submit handler's loop over it then throws into its
                    // catch, so nothing is submitted.
                    if (jsonObj.optString("Cities") != null && !jsonObj.optString("Cities").equalsIgnoreCase("")) {
                        cityOptions = new ArrayList<LookupItem>();
                        jsonarray = new JSONArray(jsonObj.optString("Cities"));
                        for (int key = 0; key < jsonarray.length(); key++) {
                            item = new LookupItem();
                            if (jsonarray.getJSONObject(key).optString("CityName") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("CityName"));
                            }

                            if (jsonarray.getJSONObject(key).optString("CityID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("CityID"));
                            }
                            cityOptions.add(item);
                        }
                    }

                    if (jsonObj.optString("States") != null && !jsonObj.optString("States").equalsIgnoreCase("")) {
                        stateOptions = new ArrayList<LookupItem>();

                        jsonarray = new JSONArray(jsonObj.optString("States"));
                        for (int key = 0; key < jsonarray.length(); key++) {
                            item = new LookupItem();
                            // States use StateCode as the name. The state picker and the submit
                            // match therefore work on codes, and homeStateText must hold a code
                            // for an id to be found.
                            if (jsonarray.getJSONObject(key).optString("StateCode") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("StateCode"));
                            }


                            if (jsonarray.getJSONObject(key).optString("StateID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("StateID"));
                            }

                            stateOptions.add(item);
                        }
                    }

                    if (jsonObj.optString("Countries") != null && !jsonObj.optString("Countries").equalsIgnoreCase("")) {
                        countryOptions = new ArrayList<LookupItem>();
                        jsonarray = new JSONArray(jsonObj.optString("Countries"));

                        for (int key = 0; key < jsonarray.length(); key++) {
                            item = new LookupItem();
                            if (jsonarray.getJSONObject(key).optString("CountryName") != null) {
                                item.setName(jsonarray.getJSONObject(key).optString("CountryName"));
                            }

                            if (jsonarray.getJSONObject(key).optString("CountryID") != null) {
                                item.setId(jsonarray.getJSONObject(key).optString("CountryID"));
                            }

                            countryOptions.add(item);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Serialises FamilyMemberFragment.familyMembers as Family/Member elements with values inserted
     * as stored. For example, one member with first name A and a citizen value equal to the yes
     * label gives
     * <Family><Member><FirstName>A</FirstName><Citizen>True</Citizen></Member></Family>.
     */
    private String buildFamilyXml() {
        StringBuilder strforUpdate = new StringBuilder();
        String xmlString = "";

        try {

            strforUpdate.append("<Family>");

            // xmlString is assigned only inside this branch. A null or empty list therefore
            // returns an empty string, even though the opening tag was already appended to the
            // builder.
            if (FamilyMemberFragment.familyMembers != null && FamilyMemberFragment.familyMembers.size() > 0) {

                for (int i = 0; i < FamilyMemberFragment.familyMembers.size(); i++) {

                    strforUpdate.append("<Member>");

                    // Tags are emitted only for non-null getters, so a member loaded without a
                    // middle name simply has no MiddleName element.
                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getFirstName() != null) {
                        strforUpdate.append("<FirstName>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getFirstName() + "</FirstName>");
                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getMiddleName() != null) {
                        strforUpdate.append("<MiddleName>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getMiddleName() + "</MiddleName>");
                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getLastName() != null) {
                        strforUpdate.append("<LastName>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getLastName() + "</LastName>");
                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getRelationshipToYou() != null) {
                        strforUpdate.append("<RelationshipToYou>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getRelationshipToYou() + "</RelationshipToYou>");
                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getDateOfBirth() != null) {
                        strforUpdate.append("<DateOfBirth>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getDateOfBirth() + "</DateOfBirth>");
                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getSocialSecurityNumber() != null) {
                        strforUpdate.append("<SocialSecurityNumber>" + ((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getSocialSecurityNumber() + "</SocialSecurityNumber>");
                    }

                    // Any non-null citizen text equal to the txt_yes label becomes True; every
                    // other text becomes False.
                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getCitizen() != null) {

                        if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getCitizen().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                            strforUpdate.append("<Citizen>True</Citizen>");
                        } else {
                            strforUpdate.append("<Citizen>False</Citizen>");
                        }

                    }

                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getDisabled() != null) {

                        if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getDisabled().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                            strforUpdate.append("<ISDisable>True</ISDisable>");
                        } else {
                            strforUpdate.append("<ISDisable>False</ISDisable>");
                        }

                    }

                    // Text equal to the txt_male label becomes 1, and any other non-null text
                    // becomes 2.
                    if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getSex() != null) {

                        if (((FamilyMember) FamilyMemberFragment.familyMembers.get(i)).getSex().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_male), getLanguageCode()))) {
                            strforUpdate.append("<Sex>1</Sex>");
                        } else {
                            strforUpdate.append("<Sex>2</Sex>");
                        }
                    }

                    strforUpdate.append("</Member>");
                }

                strforUpdate.append("</Family>");
                xmlString = strforUpdate.toString();

            }

        } catch (Exception e) {
            // On an exception the method returns whatever xmlString held: empty unless the list
            // loop finished first.
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Serialises SourcesFragment.familyMembers as Income/EarnedIncome elements. Each element
     * carries IsMemberWork True plus its non-null fields. A null or empty list returns an empty
     * string, because xmlString is set only inside the branch.
     */
    private String buildIncomeXml() {
        StringBuilder strforUpdate = new StringBuilder();
        String xmlString = "";

        try {

            strforUpdate.append("<Income>");

            if (SourcesFragment.familyMembers != null && SourcesFragment.familyMembers.size() > 0) {

                for (int i = 0; i < SourcesFragment.familyMembers.size(); i++) {

                    strforUpdate.append("<EarnedIncome>");

                    strforUpdate.append("<IsMemberWork>True</IsMemberWork>");

                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getNameOfPerson() != null) {
                        strforUpdate.append("<NameOfPerson>" + ((EarnedIncome) SourcesFragment.familyMembers.get(i)).getNameOfPerson() + "</NameOfPerson>");
                    }

                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getEmployer() != null) {
                        strforUpdate.append("<Employer>" + ((EarnedIncome) SourcesFragment.familyMembers.get(i)).getEmployer() + "</Employer>");
                    }

                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getDateOfHire() != null) {
                        strforUpdate.append("<DateOfHire>" + ((EarnedIncome) SourcesFragment.familyMembers.get(i)).getDateOfHire() + "</DateOfHire>");
                    }

                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getTypeOfWork() != null) {
                        strforUpdate.append("<TypeOfWork>" + ((EarnedIncome) SourcesFragment.familyMembers.get(i)).getTypeOfWork() + "</TypeOfWork>");
                    }

                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getGrossPerCheck() != null) {
                        strforUpdate.append("<GrossPerCheck>" + ((EarnedIncome) SourcesFragment.familyMembers.get(i)).getGrossPerCheck() + "</GrossPerCheck>");
                    }

                    // The often-paid name is matched case-insensitively against oftenPaidOptions.
                    // Each matching entry appends an OftenPaid id, and no match appends none. If
                    // the list has not loaded, size() throws, and the method returns an empty
                    // string.
                    if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getOftenPaid() != null) {
                        for (int key = 0; key < oftenPaidOptions.size(); key++) {
                            if (((EarnedIncome) SourcesFragment.familyMembers.get(i)).getOftenPaid().equalsIgnoreCase(((LookupItem) oftenPaidOptions.get(key)).getName())) {
                                strforUpdate.append("<OftenPaid>" + ((LookupItem) oftenPaidOptions.get(key)).getId() + "</OftenPaid>");
                            }
                        }
                    }

                    strforUpdate.append("</EarnedIncome>");
                }

                strforUpdate.append("</Income>");
                xmlString = strforUpdate.toString();

                // Percent-encodes five characters. For example, <Income> becomes %3CIncome%3E and
                // </Income> becomes %3C%2FIncome%3E, while a space inside a value becomes %20. The
                // family and unearned strings are returned without this step.
                xmlString = xmlString.replaceAll("<", "%3C");
                xmlString = xmlString.replaceAll(">", "%3E");
                xmlString = xmlString.replaceAll(" ", "%20");
                xmlString = xmlString.replaceAll("=", "%3D");
                xmlString = xmlString.replaceAll("/", "%2F");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Always returns one Income/UnEarnedIncome element read straight from the form fields, even
     * when the answer is not yes. The result is not percent-encoded.
     */
    private String buildUnearnedIncomeXml() {
        StringBuilder strforUpdate = new StringBuilder();
        String xmlString = "";

        try {

            strforUpdate.append("<Income>");

            strforUpdate.append("<UnEarnedIncome>");

            // The flag comes from comparing the displayed answer with the txt_yes label, not from
            // unearnedIncomeFlag.
            if (unearnedIncomeAnswer.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                strforUpdate.append("<IsUnearnedSIncome>True</IsUnearnedSIncome>");
            } else {
                strforUpdate.append("<IsUnearnedSIncome>False</IsUnearnedSIncome>");
            }

            // The code is the 1-based index of the matching name. For example, a field reading
            // "pensions" matches index 7 and emits <IncomeType>8</IncomeType>, while unmatched
            // text emits no IncomeType element.
            for (int key = 0; key < incomeTypeNames.length; key++) {
                if (incomeTypeField.getText().toString().equalsIgnoreCase(incomeTypeNames[key])) {
                    strforUpdate.append("<IncomeType>" + (key + 1) + "</IncomeType>");
                }
            }

            // Both elements are always written, even when empty, for example
            // <GrossAmount></GrossAmount>.
            strforUpdate.append("<PersonReceiving>" + personReceivingField.getText().toString() + "</PersonReceiving>");

            strforUpdate.append("<GrossAmount>" + grossAmountField.getText().toString() + "</GrossAmount>");

            // Frequency is resolved by name through oftenPaidOptions. A null list throws here, the
            // catch logs it, and the method returns an empty string, because xmlString is assigned
            // only after this loop.
            for (int key = 0; key < oftenPaidOptions.size(); key++) {
                if (frequencyField.getText().toString().equalsIgnoreCase(((LookupItem) oftenPaidOptions.get(key)).getName())) {
                    strforUpdate.append("<Frequency>" + ((LookupItem) oftenPaidOptions.get(key)).getId() + "</Frequency>");
                }
            }

            strforUpdate.append("</UnEarnedIncome>");

            strforUpdate.append("</Income>");
            xmlString = strforUpdate.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Opens a two-choice popup near the anchor. The tapped option's own text goes into
     * dwellingOwnershipText, and submit later compares that text with "Renter".
     */
    private void showOwnershipPopup(final View anchorView) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popup_view = layoutInflater.inflate(R.layout.popup_dwelling_ownership, null);

        final TextView optionOne = (TextView) popup_view.findViewById(R.id.txtDwellingOwn);
        final TextView optionTwo = (TextView) popup_view.findViewById(R.id.txtDwellingRent);

        // Fixed width of 350 pixels, content height, and focusable.
        final PopupWindow popup = new PopupWindow(popup_view, 350, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popup.showAtLocation(popup_view, Gravity.LEFT, 0, 0);
        // The popup's views go through the same translateViews pass as the fragment's root view.
        getGlobalAccess().translateViews((ViewGroup) popup_view);

        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dwellingOwnershipText.setText(optionOne.getText().toString());
                popup.dismiss();
            }
        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dwellingOwnershipText.setText(optionTwo.getText().toString());
                popup.dismiss();
            }
        });

        popup.showAsDropDown(anchorView, 0, 0);

    }

    /**
     * Shows a titled alert with one OK button; the labels come from getLabelText. Concatenating
     * with an empty string turns a null message into the text "null". Failures are logged and
     * swallowed.
     */
    public void showMessage(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getDbHelper().getLabelText(getString(R.string.savemessage_title), getLanguageCode()));
            builder.setMessage(message + "")
                    .setCancelable(false)
                    .setPositiveButton(getDbHelper().getLabelText(getString(R.string.lbl_signup_ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a picked value into the field named by the bundle's Type key. It posts to the UI
     * thread, so callers on other threads can use it. A null bundle does nothing, and each Type
     * string names one field.
     */
    public void applySelection(final Bundle data) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (data != null) {

                        // The Type key must be present: getString returns null otherwise, and only
                        // Resources.NotFoundException is caught below.
                        if (data.getString("Type").equalsIgnoreCase("primaryfuel")) {
                            primaryFuelType.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("secondaryfuel")) {
                            secondaryFuelType.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("healthcare")) {
                            residentHealthCareField.setText(data.getString("selecteditemvalue"));
                        }

                        // The subsidizedhome key, sent by subsidizedHomeRow, fills
                        // includeElectricityField.
                        if (data.getString("Type").equalsIgnoreCase("subsidizedhome")) {
                            includeElectricityField.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("incomeassistance")) {
                            lowIncomeAssistField.setText(data.getString("selecteditemvalue"));
                        }

                        // Plain city, state and country keys fill the home fields, while the
                        // m-prefixed keys fill the mailing ones; both use the same shared lookup
                        // lists.
                        if (data.getString("Type").equalsIgnoreCase("city")) {
                            homeCityText.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("mcity")) {
                            mailingCityText.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("state")) {
                            homeStateText.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("mstate")) {
                            mailingStateText.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("country")) {
                            homeCountryText.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("mcountry")) {
                            mailingCountryText.setText(data.getString("selecteditemvalue"));
                        }

                        // Besides setting the answer, this applies the yes-label rule: equal to
                        // txt_yes shows the details, section and toggle, and anything else hides
                        // them.
                        if (data.getString("Type").equalsIgnoreCase("unearnedincome")) {
                            unearnedIncomeAnswer.setText(data.getString("selecteditemvalue"));

                            if (unearnedIncomeAnswer.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                                unearnedDetailsLayout.setVisibility(View.VISIBLE);
                                unearnedSectionToggle.setVisibility(View.VISIBLE);
                                unearnedSection.setVisibility(View.VISIBLE);
                            } else {
                                unearnedDetailsLayout.setVisibility(View.GONE);
                                unearnedSectionToggle.setVisibility(View.GONE);
                                unearnedSection.setVisibility(View.GONE);
                            }

                        }

                        if (data.getString("Type").equalsIgnoreCase("incometype")) {
                            incomeTypeField.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("frequency")) {
                            frequencyField.setText(data.getString("selecteditemvalue"));
                        }

                        if (data.getString("Type").equalsIgnoreCase("dwelling")) {
                            dwellingTypeField.setText(data.getString("selecteditemvalue"));
                        }
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The host activity must implement the listener. Otherwise the cast fails and a
     * ClassCastException with a descriptive message is rethrown, stopping the attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (EnergyEfficiencyLowIncomeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement EnergyEfficiency_LowIncome_Register_Fragment_Listener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the container is used only for layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_energy_efficiency_low_income, container, false);

        try
        {
            // initDependencies runs before any view is translated or any label looked up in the
            // rest of this method.
            initDependencies();
            getGlobalAccess().translateViews((ViewGroup) rootView);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            contactToggle = (RelativeLayout) rootView.findViewById(R.id.contactToggle);
            addressToggle = (RelativeLayout) rootView.findViewById(R.id.addressToggle);
            landlordToggle = (RelativeLayout) rootView.findViewById(R.id.landlordToggle);
            unearnedSectionToggle = (RelativeLayout) rootView.findViewById(R.id.unearnedSectionToggle);

            incomeAssistanceRow = (LinearLayout) rootView.findViewById(R.id.incomeAssistanceRow);
            subsidizedHomeRow = (LinearLayout) rootView.findViewById(R.id.subsidizedHomeRow);
            healthCareRow = (LinearLayout) rootView.findViewById(R.id.healthCareRow);
            dwellingOwnershipRow = (LinearLayout) rootView.findViewById(R.id.dwellingOwnershipRow);

            summaryRow = (RelativeLayout) rootView.findViewById(R.id.summaryRow);
            primaryFuelRow = (RelativeLayout) rootView.findViewById(R.id.primaryFuelRow);
            secondaryFuelRow = (RelativeLayout) rootView.findViewById(R.id.secondaryFuelRow);
            cityRow = (RelativeLayout) rootView.findViewById(R.id.cityRow);
            mailingCityRow = (RelativeLayout) rootView.findViewById(R.id.mailingCityRow);
            stateRow = (RelativeLayout) rootView.findViewById(R.id.stateRow);
            mailingStateRow = (RelativeLayout) rootView.findViewById(R.id.mailingStateRow);
            countryRow = (RelativeLayout) rootView.findViewById(R.id.countryRow);
            mailingCountryRow = (RelativeLayout) rootView.findViewById(R.id.mailingCountryRow);
            unearnedIncomeRow = (RelativeLayout) rootView.findViewById(R.id.unearnedIncomeRow);
            incomeTypeRow = (RelativeLayout) rootView.findViewById(R.id.incomeTypeRow);
            frequencyRow = (RelativeLayout) rootView.findViewById(R.id.frequencyRow);
            dwellingRow = (RelativeLayout) rootView.findViewById(R.id.dwellingRow);
            oftenPaidRow = (RelativeLayout) rootView.findViewById(R.id.oftenPaidRow);

            unearnedDetailsLayout = (LinearLayout) rootView.findViewById(R.id.unearnedDetailsLayout);

            contactSection = (RelativeLayout) rootView.findViewById(R.id.contactSection);
            addressSection = (RelativeLayout) rootView.findViewById(R.id.addressSection);
            landlordSection = (RelativeLayout) rootView.findViewById(R.id.landlordSection);
            unearnedSection = (RelativeLayout) rootView.findViewById(R.id.unearnedSection);

            contactArrow = (TextAwesome) rootView.findViewById(R.id.txtArrowContact);
            addressArrow = (TextAwesome) rootView.findViewById(R.id.txtArrowAddress);
            landlordArrow = (TextAwesome) rootView.findViewById(R.id.txtArrowLandlord);
            unearnedArrow = (TextAwesome) rootView.findViewById(R.id.txtArrowUnearned);

            // Read from the activity, so it needs the activity's layout to contain R.id.notice.
            hiddenNotice = (TextView) getActivity().findViewById(R.id.notice);

            dwellingOwnershipText = (TextView) rootView.findViewById(R.id.dwellingOwnershipText);

            includeElectricityField = (EditText) rootView.findViewById(R.id.includeElectricityField);

            lowIncomeAssistField = (EditText) rootView.findViewById(R.id.lowIncomeAssistField);
            residentHealthCareField = (EditText) rootView.findViewById(R.id.residentHealthCareField);
            primaryFuelType = (EditText) rootView.findViewById(R.id.primaryFuelType);
            primaryFuelSupplier = (EditText) rootView.findViewById(R.id.primaryFuelSupplier);
            primaryFuelAccount = (EditText) rootView.findViewById(R.id.primaryFuelAccount);
            homeAddressLine1 = (EditText) rootView.findViewById(R.id.homeAddressLine1);
            homeAddressLine2 = (EditText) rootView.findViewById(R.id.homeAddressLine2);
            homeZipCode = (EditText) rootView.findViewById(R.id.homeZipCode);
            homeCityText = (TextView) rootView.findViewById(R.id.homeCityText);
            homeStateText = (TextView) rootView.findViewById(R.id.homeStateText);
            homeCountryText = (TextView) rootView.findViewById(R.id.homeCountryText);

            mailingAddressLine1 = (EditText) rootView.findViewById(R.id.mailingAddressLine1);
            mailingAddressLine2 = (EditText) rootView.findViewById(R.id.mailingAddressLine2);
            mailingZipCode = (EditText) rootView.findViewById(R.id.mailingZipCode);
            mailingCityText = (TextView) rootView.findViewById(R.id.mailingCityText);
            mailingStateText = (TextView) rootView.findViewById(R.id.mailingStateText);
            mailingCountryText = (TextView) rootView.findViewById(R.id.mailingCountryText);

            phoneNumber = (EditText) rootView.findViewById(R.id.phoneNumber);
            alternatePhoneNumber = (EditText) rootView.findViewById(R.id.alternatePhoneNumber);
            emailAddress = (EditText) rootView.findViewById(R.id.emailAddress);
            dwellingTypeField = (EditText) rootView.findViewById(R.id.dwellingTypeField);
            landlordName = (EditText) rootView.findViewById(R.id.landlordName);
            landlordMobile = (EditText) rootView.findViewById(R.id.landlordMobile);
            landlordAddress = (EditText) rootView.findViewById(R.id.landlordAddress);

            includeElectricityField = (EditText) rootView.findViewById(R.id.includeElectricityField);

            lowIncomeAssistField = (EditText) rootView.findViewById(R.id.lowIncomeAssistField);
            residentHealthCareField = (EditText) rootView.findViewById(R.id.residentHealthCareField);

            unearnedIncomeAnswer = (EditText) rootView.findViewById(R.id.unearnedIncomeAnswer);
            incomeTypeField = (EditText) rootView.findViewById(R.id.incomeTypeField);
            personReceivingField = (EditText) rootView.findViewById(R.id.personReceivingField);
            grossAmountField = (EditText) rootView.findViewById(R.id.grossAmountField);
            frequencyField = (EditText) rootView.findViewById(R.id.frequencyField);

            primaryFuelType = (EditText) rootView.findViewById(R.id.primaryFuelType);
            primaryFuelSupplier = (EditText) rootView.findViewById(R.id.primaryFuelSupplier);
            primaryFuelAccount = (EditText) rootView.findViewById(R.id.primaryFuelAccount);
            secondaryFuelType = (EditText) rootView.findViewById(R.id.secondaryFuelType);
            secondaryFuelSupplier = (EditText) rootView.findViewById(R.id.secondaryFuelSupplier);
            secondaryFuelAccount = (EditText) rootView.findViewById(R.id.secondaryFuelAccount);

            mailingSameAsHome = (CheckBox) rootView.findViewById(R.id.mailingSameAsHome);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            // The copy reads text at the moment of checking. The city, state and country copies
            // are display names, which submit resolves through the lookup lists like the home
            // ones.
            mailingSameAsHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        mailingAddressLine1.setText(homeAddressLine1.getText().toString());
                        mailingAddressLine2.setText(homeAddressLine2.getText().toString());
                        mailingCountryText.setText(homeCountryText.getText().toString());
                        mailingStateText.setText(homeStateText.getText().toString());
                        mailingZipCode.setText(homeZipCode.getText().toString());
                        mailingCityText.setText(homeCityText.getText().toString());

                    }
                    if (!isChecked) {
                        mailingAddressLine1.setText("");
                        mailingAddressLine2.setText("");
                        mailingCountryText.setText("");
                        mailingStateText.setText("");
                        mailingZipCode.setText("");
                        mailingCityText.setText("");
                    }

                }
            });

            // Hidden each time this view is created.
            hiddenNotice.setVisibility(View.GONE);

            EditText phoneNumberField = phoneNumber;
            // Both phone fields get the same hyphen filter, bound to their own EditText.
            phoneNumberField.addTextChangedListener(new PhoneNumberHyphenFilter(3, 6, phoneNumberField, getActivity(), null));

            EditText alternatePhoneNumberField = alternatePhoneNumber;
            alternatePhoneNumberField.addTextChangedListener(new PhoneNumberHyphenFilter(3, 6, alternatePhoneNumberField, getActivity(), null));

            submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
            // The button label comes from the label table in the current language.
            submitButton.setText(getDbHelper().getLabelText(getString(R.string.btn_add_dependent_save), getLanguageCode()));

            dwellingOwnershipRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOwnershipPopup(v);
                }
            });

            oftenPaidRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list reference current at click time, which is null if
                    // OftenPaidLoader has not yet finished.
                    listener.openOftenPaidPicker(oftenPaidOptions);
                }
            });

            unearnedIncomeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null options: the host supplies the choices for this selector.
                    listener.openSelector("unearnedincome", null);
                }
            });

            incomeTypeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("incometype", null);
                }
            });

            frequencyRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Frequency shares oftenPaidOptions with the often-paid picker, matching the
                    // lookup used in buildUnearnedIncomeXml.
                    listener.openSelector("frequency", oftenPaidOptions);
                }
            });

            dwellingRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dwellingTypeOptions may still be null if DwellingTypeLoader has not
                    // finished; the host receives whatever is current.
                    listener.openSelector("dwelling", dwellingTypeOptions);
                }
            });

            primaryFuelRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("primaryfuel", primaryFuelTypes);
                }
            });

            secondaryFuelRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("secondaryfuel", secondaryFuelTypes);
                }
            });

            healthCareRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("healthcare", null);
                }
            });

            subsidizedHomeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("subsidizedhome", null);
                }
            });

            incomeAssistanceRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("incomeassistance", null);
                }
            });

            cityRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home and mailing city rows share cityOptions. Only the type key, city or
                    // mcity, tells applySelection which text to set.
                    listener.openSelector("city", cityOptions);
                }
            });

            mailingCityRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("mcity", cityOptions);
                }
            });

            stateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("state", stateOptions);
                }
            });

            mailingStateRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("mstate", stateOptions);
                }
            });

            countryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("country", countryOptions);
                }
            });

            mailingCountryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openSelector("mcountry", countryOptions);
                }
            });

            contactToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // isShown is false when the section or any ancestor is hidden. In that
                        // case a click makes the section visible and shows the minus icon.
                        if (contactSection.isShown()) {
                            contactSection.setVisibility(View.GONE);
                            contactArrow.setText(getResources().getString(R.string.icon_add));
                        } else {
                            contactSection.setVisibility(View.VISIBLE);
                            contactArrow.setText(getResources().getString(R.string.icon_minus));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            addressToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (addressSection.isShown()) {
                            addressSection.setVisibility(View.GONE);
                            addressArrow.setText(getResources().getString(R.string.icon_add));
                        } else {
                            addressSection.setVisibility(View.VISIBLE);
                            addressArrow.setText(getResources().getString(R.string.icon_minus));

                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            landlordToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (landlordSection.isShown()) {
                            landlordSection.setVisibility(View.GONE);
                            landlordArrow.setText(getResources().getString(R.string.icon_add));

                        } else {
                            landlordArrow.setText(getResources().getString(R.string.icon_minus));
                            landlordSection.setVisibility(View.VISIBLE);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            unearnedSectionToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (unearnedSection.isShown()) {
                            unearnedSection.setVisibility(View.GONE);
                            unearnedArrow.setText(getResources().getString(R.string.icon_add));

                        } else {
                            unearnedArrow.setText(getResources().getString(R.string.icon_minus));
                            unearnedSection.setVisibility(View.VISIBLE);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            summaryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands control to the host with no arguments; no form data goes with it.
                    listener.openSummary();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Bound outside the try blocks above. A submitButton left null by an earlier failure would
        // throw here.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every failing check overwrites focus and errorMessage, so they keep only the
                // last failure. They are used only when exactly one check fails.
                int errorCount = 0;
                String errorMessage = "";
                View focus = null;

                try
                {
                    // Thirteen fields are required: home address, city, state, country, ownership,
                    // the three yes/no fields and the primary fuel fields. Mailing, landlord,
                    // secondary fuel and unearned fields are not checked.
                    if (homeAddressLine1.getText().toString().equalsIgnoreCase("")) {
                        focus = homeAddressLine1;
                        errorCount++;
                        // Error texts come from getConfigValue keyed by each field's error string
                        // resource, unlike the dialog labels, which use getLabelText.
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.homeAddressLine1_error), getLanguageCode());
                    }

                    if (homeAddressLine2.getText().toString().equalsIgnoreCase("")) {
                        focus = homeAddressLine2;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.homeAddressLine2_error), getLanguageCode());
                    }

                    if (homeZipCode.getText().toString().equalsIgnoreCase("")) {
                        focus = homeZipCode;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.homeZipCode_error), getLanguageCode());
                    }

                    if (homeCityText.getText().toString().equalsIgnoreCase("")) {
                        focus = homeCityText;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.HomeCity_error), getLanguageCode());
                    }

                    if (homeStateText.getText().toString().equalsIgnoreCase("")) {
                        focus = homeStateText;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.HomeState_error), getLanguageCode());
                    }

                    if (homeCountryText.getText().toString().equalsIgnoreCase("")) {
                        focus = homeCountryText;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.HomeCountry_error), getLanguageCode());
                    }

                    if (dwellingOwnershipText.getText().toString().equalsIgnoreCase("")) {
                        focus = dwellingOwnershipText;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.dwellingOwnershipText_error), getLanguageCode());
                    }

                    if (includeElectricityField.getText().toString().equalsIgnoreCase("")) {
                        focus = includeElectricityField;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.includeElectricityField_error), getLanguageCode());
                    }

                    if (lowIncomeAssistField.getText().toString().equalsIgnoreCase("")) {
                        focus = lowIncomeAssistField;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.lowIncomeAssistField_error), getLanguageCode());
                    }

                    if (residentHealthCareField.getText().toString().equalsIgnoreCase("")) {
                        focus = residentHealthCareField;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.residentHealthCareField_error), getLanguageCode());
                    }

                    if (primaryFuelType.getText().toString().equalsIgnoreCase("")) {
                        focus = primaryFuelType;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.primaryFuelType_error), getLanguageCode());
                    }

                    if (primaryFuelSupplier.getText().toString().equalsIgnoreCase("")) {
                        focus = primaryFuelSupplier;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.primaryFuelSupplier_error), getLanguageCode());
                    }

                    if (primaryFuelAccount.getText().toString().equalsIgnoreCase("")) {
                        focus = primaryFuelAccount;
                        errorCount++;
                        errorMessage = getDbHelper().getConfigValue(getString(R.string.primaryFuelAccount_error), getLanguageCode());
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                // Two or more failures show one generic message. For example, an empty zip alone
                // sets errorCount to 1, focuses homeZipCode and shows the zip error, while an
                // empty zip and city give 2 and the generic text.
                if (errorCount > 1) {
                    try {
                        showMessage(getDbHelper().getLabelText(getString(R.string.msg_err_check_information), getLanguageCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (errorCount == 1) {
                    try {
                        focus.requestFocus();
                        showMessage(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        HouseholdApplication submission = new HouseholdApplication();

                        // Concatenation turns the int into text, so an unloaded id is sent as "0".
                        submission.setApplicantId("" + applicantId);

                        submission.setHomeAddressLine1(homeAddressLine1.getText().toString());
                        submission.setHomeAddressLine2(homeAddressLine2.getText().toString());
                        submission.setHomeZipCode(homeZipCode.getText().toString());

                        submission.setMailingAddressLine1(mailingAddressLine1.getText().toString());
                        submission.setMailingAddressLine2(mailingAddressLine2.getText().toString());
                        submission.setMailingZipCode(mailingZipCode.getText().toString());

                        submission.setPhoneNumber(phoneNumber.getText().toString());
                        submission.setAlternateNumber(alternatePhoneNumber.getText().toString());
                        submission.setEmailId(emailAddress.getText().toString());
                        submission.setLandlordsName(landlordName.getText().toString());
                        submission.setLandlordsMobileNo(landlordMobile.getText().toString());
                        submission.setLandlordAddress(landlordAddress.getText().toString());
                        submission.setPrimaryFuelSupplierName(primaryFuelSupplier.getText().toString());
                        submission.setPrimaryFuelAccount(primaryFuelAccount.getText().toString());
                        submission.setSecondaryFuelSupplierName(secondaryFuelSupplier.getText().toString());
                        submission.setSecondaryFuelAccount(secondaryFuelAccount.getText().toString());

                        // Home and mailing cities are resolved in one pass. There is no break, so
                        // the last matching name wins, and no match leaves the setter uncalled. A
                        // null list throws, and the catch below drops the whole submission.
                        for (int key = 0; key < cityOptions.size(); key++) {
                            if (((LookupItem) cityOptions.get(key)).getName().equalsIgnoreCase(homeCityText.getText().toString())) {
                                submission.setHomeCity(((LookupItem) cityOptions.get(key)).getId());
                            }
                            if (((LookupItem) cityOptions.get(key)).getName().equalsIgnoreCase(mailingCityText.getText().toString())) {
                                submission.setMailingCity(((LookupItem) cityOptions.get(key)).getId());
                            }
                        }

                        for (int key = 0; key < stateOptions.size(); key++) {
                            if (((LookupItem) stateOptions.get(key)).getName().equalsIgnoreCase(homeStateText.getText().toString())) {
                                submission.setHomeState(((LookupItem) stateOptions.get(key)).getId());
                            }
                            if (((LookupItem) stateOptions.get(key)).getName().equalsIgnoreCase(mailingStateText.getText().toString())) {
                                submission.setMailingState(((LookupItem) stateOptions.get(key)).getId());
                            }
                        }

                        for (int key = 0; key < countryOptions.size(); key++) {
                            if (((LookupItem) countryOptions.get(key)).getName().equalsIgnoreCase(homeCountryText.getText().toString())) {
                                submission.setHomeCountry(((LookupItem) countryOptions.get(key)).getId());
                            }
                            if (((LookupItem) countryOptions.get(key)).getName().equalsIgnoreCase(mailingCountryText.getText().toString())) {
                                submission.setMailingCountry(((LookupItem) countryOptions.get(key)).getId());
                            }
                        }

                        for (int key = 0; key < dwellingTypeOptions.size(); key++) {
                            if (((LookupItem) dwellingTypeOptions.get(key)).getName().equalsIgnoreCase(dwellingTypeField.getText().toString())) {
                                submission.setDwellingType(((LookupItem) dwellingTypeOptions.get(key)).getId());
                            }
                        }

                        // A literal "Renter" in any case maps to "2"; every other ownership text,
                        // including an empty one, maps to "1".
                        if (dwellingOwnershipText.getText().toString().equalsIgnoreCase("Renter")) {
                            submission.setDwellOwnership("2");
                        } else {
                            submission.setDwellOwnership("1");
                        }

                        // Electricity and assistance are sent as "1"/"0", while health care below
                        // is sent as "True"/"False"; each compares the field with the txt_yes
                        // label.
                        if (includeElectricityField.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                            submission.setIncludeElectricity("1");
                        } else {
                            submission.setIncludeElectricity("0");
                        }

                        if (lowIncomeAssistField.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                            submission.setLowIncomeAssist("1");
                        } else {
                            submission.setLowIncomeAssist("0");
                        }

                        if (residentHealthCareField.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(R.string.txt_yes), getLanguageCode()))) {
                            submission.setResidentHealthCare("True");
                        } else {
                            submission.setResidentHealthCare("False");
                        }

                        // Fuel ids follow the same name-matching rule as the location ids: the
                        // last match wins, and no match leaves the id unset.
                        for (int key = 0; key < primaryFuelTypes.size(); key++) {
                            if (((LookupItem) primaryFuelTypes.get(key)).getName().equalsIgnoreCase(primaryFuelType.getText().toString())) {
                                submission.setPrimaryFuelTypeId(((LookupItem) primaryFuelTypes.get(key)).getId());

                            }
                        }

                        for (int key = 0; key < secondaryFuelTypes.size(); key++) {
                            if (((LookupItem) secondaryFuelTypes.get(key)).getName().equalsIgnoreCase(secondaryFuelType.getText().toString())) {
                                submission.setSecondaryFuelTypeId(((LookupItem) secondaryFuelTypes.get(key)).getId());

                            }
                        }

                        // The task builds the XML and calls the service off the UI thread. Its
                        // context is set before execute so the loading dialog can show.
                        HouseholdSubmitTask task = new HouseholdSubmitTask();
                        task.context = getActivity();

                        task.execute(submission);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // Without a network connection no loader starts and the host posts a network error,
            // leaving the lookup lists null.
            if (Utils.isNetworkConnected(getActivity())) {
                // With the default serial executor these tasks run one at a time in this order,
                // each showing and hiding the loading dialog. Household info arrives before the
                // lookup lists, which it does not need.
                HouseholdInfoLoader householdinfoloader = new HouseholdInfoLoader();
                householdinfoloader.context = getActivity();
                householdinfoloader.execute();

                PrimaryFuelLoader primaryloader = new PrimaryFuelLoader();
                primaryloader.context = getActivity();
                primaryloader.execute();

                SecondaryFuelLoader secondaryloader = new SecondaryFuelLoader();
                secondaryloader.context = getActivity();
                secondaryloader.execute();

                LocationLoader location = new LocationLoader();
                location.context = getActivity();
                location.execute();

                DwellingTypeLoader dwelling = new DwellingTypeLoader();
                dwelling.context = getActivity();
                dwelling.execute();

                OftenPaidLoader frequency = new OftenPaidLoader();
                frequency.context = getActivity();
                frequency.execute();

            } else {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Translates the container's views as well, after the root view was translated at the
        // start.
        getGlobalAccess().translateViews(container);
        return rootView;
    }

    /**
     * Contract the host activity fulfils. It opens selectors and pickers with the given options
     * and the summary screen. Selections come back through applySelection under the same field
     * keys.
     */
    public interface EnergyEfficiencyLowIncomeListener {
        /**
         * Field is one of the type keys that applySelection handles. Options may be null, either
         * for fixed-answer questions or when a lookup list has not loaded yet.
         */
        void openSelector(String field, ArrayList options);
        void openSummary();
        /**
         * Receives oftenPaidOptions as the choices for the often-paid picker. The list may be null
         * before OftenPaidLoader completes.
         */
        void openOftenPaidPicker(ArrayList options);
    }
}
