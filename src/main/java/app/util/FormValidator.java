/*
 * Validates payment and contact fields held in EditText views against length limits and localized
 * messages read from ScmDBHelper. Every validate method returns true when a check fails, after
 * showing a dialog through ScmAppSettings.utilities and, in most branches, focusing the offending
 * field, and false when the input passes. Checks run in a fixed order and the first failure ends
 * the method, except in validateCardNumber, which can show two dialogs. Length limits come from
 * configuration, with defaults that replace a parsed value of zero.
 */
package app.util;

import android.content.Context;
import android.widget.EditText;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

public abstract class FormValidator {

    /**
     * Limits are read with Integer.parseInt, so a non-numeric configured length throws
     * NumberFormatException instead of falling back to a default as the other validators do.
     */
    public static boolean validateAccount(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText editAccNumber) {
        boolean final_accn = false;
        int min_lenth_account = Integer.parseInt(configHelper.getMinLength("Account"));
        int max_lenth_account = Integer.parseInt(configHelper.getMaxLength("Account"));
        String invalidAccEr = configHelper.getInvalidErrorMessage("Account", LANGUAGE_TYPE);
        // Checks run as emptiness, the literal text "null" in any case, trimmed length within the
        // configured range, then isBlankNumeric; e.g. with min 5 and max 10, "  123 " trims to
        // length 3 and fails with invalidAccEr.
        if (editAccNumber.getText().toString().isEmpty()) {
            editAccNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getLanguageValue(context.getString(R.string.pym_txt_accountnumber), LANGUAGE_TYPE));
            return true;
        } else if (editAccNumber.getText().toString().equalsIgnoreCase("null")) {
            ScmAppSettings.utilities.showMessageDialog(context, invalidAccEr);
            return true;
        } else if (editAccNumber.getText().toString() != null && (editAccNumber.getText().toString().trim().length() < min_lenth_account || editAccNumber.getText().toString().trim().length() > max_lenth_account)) {
            editAccNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, invalidAccEr);
            return true;
        } else if (!editAccNumber.getText().toString().isEmpty() && ScmAppSettings.utilities.isBlankNumeric(editAccNumber.getText().toString())) {
            editAccNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, invalidAccEr);
            return true;
        }
        // final_accn is never set to true, so reaching here means every check passed.
        return final_accn;
    }

    /**
     * The ABA field is only checked for emptiness; the routing field must be exactly 9 characters,
     * untrimmed, and the payment account at least 5.
     */
    public static boolean validateRouting(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText editTextBankAbaNum, EditText edit_routingNumber, EditText edit_payment_accn) {
        boolean validated = false;
        if (editTextBankAbaNum.getText().toString().equalsIgnoreCase("")) {
            editTextBankAbaNum.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue("ML_Msg_RoutingNumber", LANGUAGE_TYPE));
            validated = true;
        } else if (edit_routingNumber.getText().toString().length() != 9) {
            edit_routingNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue(context.getString(R.string.ML_msg_ENTERVALID_ROUTINGNUM), LANGUAGE_TYPE));
            validated = true;
        } else if (edit_payment_accn.getText().toString().length() < 5) {
            edit_payment_accn.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue(context.getString(R.string.ML_msg_ENTERVALID_ACCOUNTNUM), LANGUAGE_TYPE));
            validated = true;
        } else if (!edit_payment_accn.getText().toString().equalsIgnoreCase("") && ScmAppSettings.utilities.isBlankNumeric(edit_payment_accn.getText().toString())) {
            edit_payment_accn.requestFocus();
            // The account field is cleared before the dialog, so the user must re-enter it.
            edit_payment_accn.setText("");
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue(context.getString(R.string.ML_msg_ENTERVALID_ACCOUNTNUM), LANGUAGE_TYPE));
            validated = true;
        }
        return validated;
    }

    public static boolean validateCardNumber(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText edittext_cardno, EditText crd_scrity_code_et, boolean cardTypeCheckValidator, String crd_type) {
        // Starts as true, meaning failure, and is cleared only in the branch where both the card
        // length and the security code pass.
        boolean iseverythingOkhere = true;
        // Whitespace is removed before counting, so "4111 1111 1111 1111" counts as 16 and passes
        // the 15-16 range.
        int cardstartlen = edittext_cardno.getText().toString().replaceAll("\\s+", "").length();
        String crd_scrty_code = crd_scrity_code_et.getText().toString();
        if ((cardstartlen >= 15) && (cardstartlen <= 16)) {
            // American Express or Amex, matched case-insensitively, needs exactly 4 trimmed code
            // characters; any other type only needs at least 3 untrimmed, so "12345" passes for a
            // non-Amex card.
            if (crd_type.equalsIgnoreCase("American Express") && crd_scrty_code.trim().length() != 4) {
                crd_scrity_code_et.requestFocus();
                ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue("ML_MYACCOUNT_alert_securitycode", LANGUAGE_TYPE));
                iseverythingOkhere = true;
            } else if (crd_type.equalsIgnoreCase("Amex") && crd_scrty_code.trim().length() != 4) {
                crd_scrity_code_et.requestFocus();
                ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue("ML_MYACCOUNT_alert_securitycode", LANGUAGE_TYPE));
                iseverythingOkhere = true;
            } else if (crd_scrty_code.length() < 3) {
                crd_scrity_code_et.requestFocus();
                ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue("ML_ACCOUNT_Txt_Code", LANGUAGE_TYPE));
                iseverythingOkhere = true;
            } else {
                iseverythingOkhere = false;
            }

        } else {
            // The length failure shows its message without moving focus.
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getLanguageValue("ML_ACCOUNT_txt_CardNum_For_Mobile", LANGUAGE_TYPE));
            iseverythingOkhere = true;

        }
        // Runs whatever the result above, so a false flag forces failure and may show a second
        // dialog after the first; a true flag leaves the earlier result as it was.
        if (!cardTypeCheckValidator) {
            edittext_cardno.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, configHelper.getConfigValue(context.getString(R.string.ML_msg_ENTERVALID_CARDNUM), LANGUAGE_TYPE));
            iseverythingOkhere = true;
        }
        return iseverythingOkhere;
    }

    public static boolean validatePhone(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText editphone) {
        // parseIntSafely giving 0 is treated as unset, and both limits then default to 10, so an
        // unconfigured phone must have exactly 10 characters.
        int min_lenth_phone = SCMUtils.parseIntSafely(configHelper.getMinLength("Phone"));
        int max_lenth_phone = SCMUtils.parseIntSafely(configHelper.getMaxLength("Phone"));
        if (min_lenth_phone == 0)
            min_lenth_phone = 10;
        if (max_lenth_phone == 0)
            max_lenth_phone = 10;
        String pay_pho_not_valid_emsg = configHelper.getConfigValue(context.getString(R.string.ML_alert_Number10Digit), LANGUAGE_TYPE);
        String e_e_no_for_mobile_emsg = configHelper.getLanguageValue(context.getString(R.string.ML_msg_Please_enter_Phonenumber), LANGUAGE_TYPE);
        // Dashes are removed before the length checks, so "555-123-4567" becomes "5551234567" with
        // length 10; the emptiness test below looks at the raw text instead, so whitespace-only
        // input fails later, on length.
        String phone_no = editphone.getText().toString().trim().replace("-", "");
        if (editphone.getText().toString().isEmpty()) {
            editphone.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, e_e_no_for_mobile_emsg);
            return true;
        } else if (editphone.getText().toString() != null && (phone_no.trim().length() < min_lenth_phone || phone_no.trim().length() > max_lenth_phone)) {
            editphone.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, pay_pho_not_valid_emsg);
            return true;
        } else if (!phone_no.isEmpty() && ScmAppSettings.utilities.isBlankNumeric(phone_no)) {
            editphone.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, pay_pho_not_valid_emsg);
            return true;
        } else if (!phone_no.isEmpty() && !ScmAppSettings.utilities.isAllDigits(phone_no)) {
            editphone.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, pay_pho_not_valid_emsg);
            return true;
        } else if (Integer.parseInt(phone_no.trim().substring(0, 3)) <= 100) {
            editphone.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, pay_pho_not_valid_emsg);
            return true;
        }
        return false;
    }

    /**
     * \W matches every character other than letters, digits and underscore, so "12-34 5" becomes
     * "12345"; a null input makes replaceAll throw, which is caught, and null is returned.
     */
    public static String stripNonWord(String input) {
        try {
            // Replace non word characters (\W)
            input = input.replaceAll("\\W", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return input;
    }

    public static boolean validateEmail(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText mail, final int emailtype) {
        boolean validEmail = false;
        // Zero limits fall back to a length range of 2 to 50.
        int min_lenth_email = SCMUtils.parseIntSafely(configHelper.getMinLength("Email"));
        int max_lenth_email = SCMUtils.parseIntSafely(configHelper.getMaxLength("Email"));
        if (min_lenth_email == 0)
            min_lenth_email = 2;
        if (max_lenth_email == 0)
            max_lenth_email = 50;
        String emailEmsg = "";
        if (emailtype == 0)
            emailEmsg = configHelper.getLanguageValue(context.getString(R.string.ML_msg_email), LANGUAGE_TYPE);
        else
            emailEmsg = configHelper.getLanguageValue(context.getString(R.string.ML_txt_NotificationEmail), LANGUAGE_TYPE);
        String invalid_email_len_emsg = configHelper.getInvalidErrorMessage("Email", LANGUAGE_TYPE);
        // Format validity is computed once, on the untrimmed text, before the length checks.
        boolean isValid = Utils.isValidEmail(mail.getText().toString());
        // All three failure branches show the configured invalid-email message from
        // getInvalidErrorMessage; the text chosen from emailtype is not shown.
        if (mail.getText().toString().isEmpty()) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, invalid_email_len_emsg);
            validEmail = true;
        } else if (mail.getText().toString() != null && (mail.getText().toString().trim().length() < min_lenth_email || mail.getText().toString().trim().length() > max_lenth_email)) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, invalid_email_len_emsg);
            validEmail = true;
        } else if (!mail.getText().toString().trim().isEmpty() && !isValid) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, invalid_email_len_emsg);
            validEmail = true;
        }
        return validEmail;


    }


    /**
     * Fails on an empty field or when isBlankNumeric reports true, and both cases show the same
     * localized name prompt.
     */
    public static boolean validateName(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText editCardNumber) {
        String not_empty_acc_emsg = configHelper.getLanguageValue(context.getString(R.string.ML_msgs_Name), LANGUAGE_TYPE);

        if (editCardNumber.getText().toString().isEmpty()) {
            editCardNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, not_empty_acc_emsg);
            return true;
        } else if (editCardNumber.getText().toString() != null && ScmAppSettings.utilities.isBlankNumeric(editCardNumber.getText().toString())) {
            editCardNumber.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, not_empty_acc_emsg);
            return true;
        }

        return false;
    }

    /**
     * Runs the same checks as validateEmail, but every failure shows the text chosen from
     * emailtype: 0 picks the please-enter-email prompt and any other value the notification-email
     * label.
     */
    public static boolean validateEmailLabel(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText mail, final int emailtype) {
        boolean validEmail = false;
        int min_lenth_email = SCMUtils.parseIntSafely(configHelper.getMinLength("Email"));
        int max_lenth_email = SCMUtils.parseIntSafely(configHelper.getMaxLength("Email"));
        if (min_lenth_email == 0)
            min_lenth_email = 2;
        if (max_lenth_email == 0)
            max_lenth_email = 50;
        String emailEmsg = "";
        if (emailtype == 0)
            emailEmsg = configHelper.getLanguageValue(context.getString(R.string.ML_msg_Pleaseenteremail), LANGUAGE_TYPE);
        else
            emailEmsg = configHelper.getLanguageValue(context.getString(R.string.ML_txt_NotificationEmail), LANGUAGE_TYPE);
        String invalid_email_len_emsg = configHelper.getInvalidErrorMessage("Email", LANGUAGE_TYPE);
        boolean isValid = Utils.isValidEmail(mail.getText().toString());
        if (mail.getText().toString().isEmpty()) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, emailEmsg);
            validEmail = true;
        } else if (mail.getText().toString() != null && (mail.getText().toString().trim().length() < min_lenth_email || mail.getText().toString().trim().length() > max_lenth_email)) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, emailEmsg);
            validEmail = true;
        } else if (!mail.getText().toString().trim().isEmpty() && !isValid) {
            mail.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, emailEmsg);
            validEmail = true;
        }
        return validEmail;


    }

    public static boolean validateZipCode(Context context, String LANGUAGE_TYPE, ScmDBHelper configHelper, EditText edt_offer_pbk_zipcode) {

        // With zero limits, the defaults of 5 and 5 require exactly 5 trimmed characters.
        int min_lenth_zipcode = SCMUtils.parseIntSafely(configHelper.getMinLength("ZipCode"));
        int max_lenth_zipcode = SCMUtils.parseIntSafely(configHelper.getMaxLength("ZipCode"));
        if (min_lenth_zipcode == 0)
            min_lenth_zipcode = 5;
        if (max_lenth_zipcode == 0)
            max_lenth_zipcode = 5;
        // One string resource is looked up twice: through getConfigValue for the empty-field
        // message and through getLanguageValue for the isBlankNumeric message, while a length
        // failure uses getInvalidErrorMessage.
        String pbk_empty_err_emsg = configHelper.getConfigValue(context.getString(2131690465), LANGUAGE_TYPE);
        String offer_zipcode_not_valid_emsg = configHelper.getInvalidErrorMessage("ZipCode", LANGUAGE_TYPE);
        String alert_zipcode = configHelper.getLanguageValue(context.getString(2131690465), LANGUAGE_TYPE);
        if (edt_offer_pbk_zipcode.getText().toString().isEmpty()) {
            edt_offer_pbk_zipcode.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, pbk_empty_err_emsg);
            return true;
        } else if (edt_offer_pbk_zipcode.getText().toString() != null && (edt_offer_pbk_zipcode.getText().toString().trim().length() < min_lenth_zipcode || edt_offer_pbk_zipcode.getText().toString().trim().length() > max_lenth_zipcode)) {
            edt_offer_pbk_zipcode.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, offer_zipcode_not_valid_emsg);
            return true;
        } else if (edt_offer_pbk_zipcode.getText().toString() != null && ScmAppSettings.utilities.isBlankNumeric(edt_offer_pbk_zipcode.getText().toString())) {
            edt_offer_pbk_zipcode.requestFocus();
            ScmAppSettings.utilities.showMessageDialog(context, alert_zipcode);
            return true;
        }
        return false;
    }
}
