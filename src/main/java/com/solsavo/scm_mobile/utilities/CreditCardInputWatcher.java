/*
 * Formats a card-number EditText into space-separated groups of four as the user types, detects
 * the card brand from its leading digits and validates the finished number. attachWatcher
 * registers a TextWatcher. Its onTextChanged records where each edit started and runs the brand
 * and Luhn checks, calling checkCardSupported to set field length limits and the brand label. Its
 * afterTextChanged then inserts or trims separator spaces and places the cursor, with
 * previousLength and lastStart carrying state between the two callbacks. Subclasses receive
 * results through onCardTypeChanged and onValidityChanged, while alert texts are looked up through
 * ScmDBHelper config values using the stored localeKey.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;

/**
 * Subclass to receive the brand and validity callbacks, then call attachWatcher; constructing the
 * object alone registers nothing on the field. Each attachWatcher call adds another TextWatcher,
 * and all of them share the same previousLength and lastStart.
 */
public abstract class CreditCardInputWatcher {

    /**
     * Scratch holder reused for every filter built in checkCardSupported. Each setFilters call
     * replaces the field's whole filter array, so any filter set elsewhere on these fields is
     * dropped.
     */
    InputFilter lengthFilter = null;
    private TextView cardTypeLabel;
    private EditText cardNumberField, cvvField;
    private Context context;
    /**
     * Brand names walked by checkCardSupported for payment choice 1. Each name selects which
     * prefix test runs, and a match breaks out of the loop.
     */
    private static final String[] cardTypes = {"VISA", "MASTER", "DISCOVER",
            "AMEX"};
    /**
     * Shorter list walked for payment choice 2, so only Visa and Mastercard prefixes can be
     * accepted there.
     */
    private static final String[] visaMasterCardTypes = {"VISA", "MASTER"};
    ScmDBHelper dbHelper = null;

    /**
     * Text length at the end of the previous afterTextChanged. Comparing against it separates
     * growth from shrinkage, so spaces are added only while typing forward and trimmed only while
     * deleting.
     */
    int previousLength = 0;
    /**
     * Last brand name passed to onCardTypeChanged; it is empty when CardUtils returns -1.
     */
    private String cardTypeName = "";
    /**
     * Last value passed to onValidityChanged.
     */
    private boolean cardValid = false;
    GlobalAccess globalAccess = null;
    /**
     * Passed as the second argument to every getConfigValue lookup for alert titles, messages and
     * button text.
     */
    String localeKey;
    /**
     * Start offset of the most recent single-character edit, recorded in onTextChanged.
     * afterTextChanged uses it to restore the cursor after a trailing space is trimmed.
     */
    int lastStart = 0;
    SharedprefStorage prefStorage;


    /**
     * Resolves shared helpers up front; the cast throws ClassCastException if the application
     * object is not a GlobalAccess. cardTypeLabel and cvvField may be null here, because
     * attachWatcher substitutes detached views for them.
     */
    public CreditCardInputWatcher(Context context, EditText cardNumberField,
                                  TextView cardTypeLabel, EditText cvvField) {
        this.cardNumberField = cardNumberField;
        this.cardTypeLabel = cardTypeLabel;
        this.cvvField = cvvField;
        this.context = context;
        globalAccess = (GlobalAccess) context.getApplicationContext();
        prefStorage = SharedprefStorage.getInstance(context);
        dbHelper = ScmDBHelper.getInstance(context);
        // Read only once, so a later change to the stored value does not reach this watcher's
        // dialogs.
        localeKey = prefStorage.getValue(ScmAppSettings.Companion.getMarketPlaceEmailKey());
    }

    /**
     * For the brand whose prefix matches, sets length limits on the number and CVV fields, shows
     * the brand label and returns true. The prefix reads take the first four characters after
     * whitespace is removed, so fewer than four digits throws StringIndexOutOfBoundsException,
     * which onTextChanged catches. A paymentChoice other than 1 or 2 matches no case and returns
     * false without touching any field.
     */
    private boolean checkCardSupported(int paymentChoice) {
        boolean cardSupported = false;
        String enteredCardNumber = cardNumberField.getText().toString().replaceAll("\\s+", "");

        String firstDigit = enteredCardNumber.substring(0, 1);
        String firstTwoDigits = enteredCardNumber.substring(0, 2);
        String firstFourDigits = enteredCardNumber.substring(0, 4);

        switch (paymentChoice) {
            case 1:

                // A break inside a matching branch leaves this for loop, not the switch, so the
                // remaining brand names are not tested. The switch's own break follows the loop.
                for (String cs : cardTypes) {
                    if (cs.equalsIgnoreCase("VISA")) {
                                if (firstDigit.equals("4")) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "card type : visa so 16 digits");
                                    // 23 characters fit a 19-digit number written as four groups
                                    // of four and one group of three: 19 digits plus 4 spaces.
                                    lengthFilter = new InputFilter.LengthFilter(23);
                                    cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                                    lengthFilter = new InputFilter.LengthFilter(3);
                                    cvvField.setFilters(new InputFilter[]{lengthFilter});
                                    cardTypeLabel.setVisibility(View.VISIBLE);
                                    cardTypeLabel.setText(context.getResources().getString(R.string.visa_text));
                                    cardSupported = true;
                                    break;
                                }
                            } else if (cs.equalsIgnoreCase("MASTER")) {
                                if (firstTwoDigits.compareTo("51") >= 0
                                        && firstTwoDigits.compareTo("55") <= 0
                                        || (firstFourDigits.compareTo("2221") >= 0 && firstFourDigits
                                        .compareTo("2720") <= 0)) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "card type : mastercard so 16 digits");
                                    // A 16-digit number formats to 19 characters, and
                                    // afterTextChanged appends a space once the length reaches 19,
                                    // so a limit of 20 leaves room for that trailing space.
                                    lengthFilter = new InputFilter.LengthFilter(20);
                                    cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                                    lengthFilter = new InputFilter.LengthFilter(3);
                                    cvvField.setFilters(new InputFilter[]{lengthFilter});
                                    cardTypeLabel.setVisibility(View.VISIBLE);
                                    cardTypeLabel.setText(context.getResources().getString(R.string.master_text));
                                    cardSupported = true;
                                    break;
                                }

                            } else if (cs.equalsIgnoreCase("DISCOVER")) {
                                if (firstTwoDigits.equals("65")
                                        || firstFourDigits.equals("6011")) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "card type : Discover, so 16 digits");
                                    // Same 16-digit room as Mastercard, including the trailing
                                    // space added at length 19.
                                    lengthFilter = new InputFilter.LengthFilter(20);
                                    cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                                    lengthFilter = new InputFilter.LengthFilter(3);
                                    cvvField.setFilters(new InputFilter[]{lengthFilter});
                                    cardTypeLabel.setVisibility(View.VISIBLE);
                                    cardTypeLabel.setText(context.getResources().getString(R.string.discover_text));
                                    cardSupported = true;
                                    break;
                                }
                            } else if (cs.equalsIgnoreCase("AMEX")) {
                                if (firstTwoDigits.equals("34")
                                        || firstTwoDigits.equals("37")) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "card type : American express, so 15 digits");
                                    // A 15-digit number grouped as 4, 4, 4 and 3 needs 15 digits
                                    // plus 3 spaces, which is 18 characters. The CVV field takes 4
                                    // digits here instead of 3.
                                    lengthFilter = new InputFilter.LengthFilter(18);
                                    cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                                    lengthFilter = new InputFilter.LengthFilter(4);
                                    cvvField.setFilters(new InputFilter[]{lengthFilter});
                                    cardTypeLabel.setVisibility(View.VISIBLE);
                                    cardTypeLabel.setText(context.getResources().getString(R.string.amex_text));
                                    cardSupported = true;
                                    break;
                                }
                            } else {
                                lengthFilter = new InputFilter.LengthFilter(19); // 19 for spaces
                                cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                                lengthFilter = new InputFilter.LengthFilter(3);
                                cvvField.setFilters(new InputFilter[]{lengthFilter});
                            }
                }

                break;
            case 2:
                // The limits in this case are 19, 16 and 15 characters, which equal the digit
                // counts without adding the separator spaces that case 1 allows for.
                for (String cs : visaMasterCardTypes) {
                    if (cs.equalsIgnoreCase("VISA")) {
                        if (firstDigit.equals("4")) {
                            AppLog.debug("CreditCardNumberTextChangeListener", "card type : visa so 16 digits");
                            lengthFilter = new InputFilter.LengthFilter(19);
                            cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                            lengthFilter = new InputFilter.LengthFilter(3);
                            cvvField.setFilters(new InputFilter[]{lengthFilter});
                            cardTypeLabel.setVisibility(View.VISIBLE);
                            cardTypeLabel.setText(context.getResources().getString(R.string.visa_text));
                            cardSupported = true;
                            break;
                        }
                    } else if (cs.equalsIgnoreCase("MASTER")) {
                        if (firstTwoDigits.compareTo("51") >= 0
                                && firstTwoDigits.compareTo("55") <= 0
                                || (firstFourDigits.compareTo("2221") >= 0 && firstFourDigits
                                .compareTo("2720") <= 0)) {
                            AppLog.debug("CreditCardNumberTextChangeListener", "card type : mastercard so 16 digits");
                            lengthFilter = new InputFilter.LengthFilter(16);
                            cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                            lengthFilter = new InputFilter.LengthFilter(3);
                            cvvField.setFilters(new InputFilter[]{lengthFilter});
                            cardTypeLabel.setVisibility(View.VISIBLE);
                            cardTypeLabel.setText(context.getResources().getString(R.string.master_text));
                            cardSupported = true;
                            break;
                        }

                    } else if (cs.equalsIgnoreCase("DISCOVER")) {
                        if (firstTwoDigits.equals("65")
                                || firstFourDigits.equals("6011")) {
                            AppLog.debug("CreditCardNumberTextChangeListener", "card type : Discover, so 16 digits");
                            lengthFilter = new InputFilter.LengthFilter(16);
                            cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                            lengthFilter = new InputFilter.LengthFilter(3);
                            cvvField.setFilters(new InputFilter[]{lengthFilter});
                            cardTypeLabel.setVisibility(View.VISIBLE);
                            cardTypeLabel.setText(context.getResources().getString(R.string.discover_text));
                            cardSupported = true;
                            break;
                        }
                    } else if (cs.equalsIgnoreCase("AMEX")) {
                        if (firstTwoDigits.equals("34")
                                || firstTwoDigits.equals("37")) {
                            AppLog.debug("CreditCardNumberTextChangeListener", "card type : American express, so 15 digits");
                            lengthFilter = new InputFilter.LengthFilter(15);
                            cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                            lengthFilter = new InputFilter.LengthFilter(4);
                            cvvField.setFilters(new InputFilter[]{lengthFilter});
                            cardTypeLabel.setVisibility(View.VISIBLE);
                            cardTypeLabel.setText(context.getResources().getString(R.string.amex_text));
                            cardSupported = true;
                            break;
                        }
                    } else {
                        lengthFilter = new InputFilter.LengthFilter(16);
                        cardNumberField.setFilters(new InputFilter[]{lengthFilter});
                        lengthFilter = new InputFilter.LengthFilter(3);
                        cvvField.setFilters(new InputFilter[]{lengthFilter});
                    }
                }
                break;
        }

        AppLog.debug("CreditCardNumberTextChangeListener", "card is supported: " + cardSupported);
        return cardSupported;
    }

    /**
     * Must be called before typing for any formatting or checks to happen. Missing label or CVV
     * views are replaced with detached views built on the context, so later setText, setVisibility
     * and setFilters calls have a target even though nothing on screen changes.
     */
    public void attachWatcher() {
        if (cardTypeLabel == null) {
            cardTypeLabel = new TextView(context);
        }
        if (cvvField == null) {
            cvvField = new EditText(context);
        }
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Growth branch: when the text has just reached 4, 9, 14 or 19 characters, a group
                // of four is complete and a space is appended. Equal lengths also land here, so
                // the trimming branch below runs only on a real shrink.
                if (previousLength <= cardNumberField.getText().toString().length() &&
                        (cardNumberField.getText().toString().length() == 4 ||
                                cardNumberField.getText().toString().length() == 9
                                || cardNumberField.getText().toString().length() == 14
                                || cardNumberField.getText().toString().length() == 19)) {
                    // setText re-enters onTextChanged and this method before returning. The nested
                    // call sees a length of 5, 10, 15 or 20, which matches neither branch, so no
                    // loop forms. onTextChanged counts the whole replacement as inserted, so
                    // reaching 15 or 20 characters this way triggers its count > 14 check. The
                    // selection is set explicitly after this call.
                    cardNumberField.setText(cardNumberField.getText() + " ");
                    boolean b = false;


                    String string = cardNumberField.getText().toString();
                    int intCursurePosition = 0;
                    // split drops a trailing empty piece, so right after an append such as "1234 "
                    // every group is full and the cursor goes to the end. A short group appears
                    // only when an earlier group in the field has fewer than four digits.
                    String array[] = string.split("\\s+");

                    // Cursor goes after the first incomplete group of four digits, else to the end
                    try {
                        for (int i = 0; i < array.length; i++) {
                            if (array[i].length() < 4) {
                                // Each full group plus its space takes 5 characters, so group i
                                // starts at 5*i and the cursor lands after its last digit. In
                                // "1234 56", the short group "56" is at index 1, giving 5 + 2 = 7.
                                intCursurePosition = (4 * i) + i + array[i].length();
                                b = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        b = false;
                    }
                    if (b == true) {
                        cardNumberField.setSelection(intCursurePosition);
                    } else {
                        int position = cardNumberField.getText().length();
                        cardNumberField.setSelection(position);
                    }

                } else if (previousLength >= cardNumberField.getText().toString().length() &&
                        (cardNumberField.getText().toString().length() == 4 || cardNumberField.getText().toString().length() == 9
                                || cardNumberField.getText().toString().length() == 14
                                || cardNumberField.getText().toString().length() == 19)) {
                    // Shrink branch: when deleting brings the text to 4, 9, 14 or 19 characters,
                    // usually by removing the space after a full group, the last digit of that
                    // group is removed too. Backspacing from "1234 " therefore leaves "123".
                    cardNumberField.setText(cardNumberField.getText().toString().substring(0, cardNumberField.getText().toString().length() - 1));
                    AppLog.debug("CreditCardNumberTextChangeListener", "Start value is ===" + lastStart);
                    // When the deletion began at a group boundary, the trimmed text is shorter
                    // than lastStart, so the cursor goes to the end. Otherwise it returns to where
                    // the edit started.
                    if (lastStart == 4 || lastStart == 9 || lastStart == 14 || lastStart == 19) {
                        int position = cardNumberField.getText().length();
                        cardNumberField.setSelection(position);
                    } else {
                        cardNumberField.setSelection(lastStart);
                    }


                }
                // Recorded after any reformatting, so the next edit is compared against the text
                // as it now stands.
                previousLength = cardNumberField.getText().toString().length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every check runs inside this try, so a substring exception on short text or a
                // failed lookup is printed and the keystroke is kept.
                try {
                    AppLog.debug("CreditCardNumberTextChangeListener", "start : " + start);
                    AppLog.debug("CreditCardNumberTextChangeListener", "before : " + before);
                    AppLog.debug("CreditCardNumberTextChangeListener", "count : " + count);

                    // Only edits replacing at most one character update lastStart. Whole-text
                    // replacements from setText have before equal to the old length, so they do
                    // not overwrite the keystroke position that afterTextChanged needs.
                    if (before <= 1) {
                        lastStart = start;
                    }
                    // Nothing inserted at offset 0 means characters were deleted from the start,
                    // as when a dialog's OK button clears the field. The brand label is then
                    // hidden and reset.
                    if (count == 0 && start == 0) {
                        cardTypeLabel.setVisibility(View.GONE);
                        cardTypeLabel.setText(context.getResources().getString(R.string.account_billing_notsure));
                    } else if (count == 1 && start == 3) {

                        // A count of 1 at start 3 means the fourth digit was just typed, the first
                        // moment checkCardSupported has the four characters its prefix reads need.
                        // If the prefix is unsupported, pressing OK clears the field, which
                        // re-enters this method with count 0 and start 0 and hides the label.
                        if (!checkCardSupported(1) && start == 3) {
                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                    .setMessage(dbHelper.getConfigValue(context.getString(R.string.lblcard_notsupported), localeKey))
                                    .setCancelable(false)
                                    .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    cardNumberField.setText("");
                                                }
                                            });
                            AlertDialog d = b.create();
                            d.show();

                        }
                    }
                    // A single digit typed at these offsets completes a formatted number: 17 is
                    // the last digit of a 15-digit number, 18 of a 16-digit number and 22 of a
                    // 19-digit number. Validity is reported true first and reported false again if
                    // the Luhn check below fails, so a subclass may receive both calls in one
                    // keystroke.
                    if (count == 1 && (start == 17 || start == 18 || start == 19 || start == 20 || start == 22)) {
                        cardValid = true;
                        onValidityChanged(cardValid);
                        String cn = "";
                        if (!cardNumberField.getText().toString().isEmpty()) {
                            cn += cardNumberField.getText().toString();
                        }
                        // The field already holds the digit just typed. Spaces are stripped
                        // because getCardTypeIndex and passesLuhnCheck read raw digits.
                        // getCardTypeIndex returns -1 for an unknown prefix or a length the brand
                        // does not allow, for example a 15-digit number starting with 4.
                        int cardTypeIndex = CardUtils.getCardTypeIndex(cn.replaceAll("\\s+", ""));
                        if (cardTypeIndex > -2) {
                            // An index of -1 yields an empty name, so onCardTypeChanged can
                            // receive an empty string.
                            cardTypeName = CardUtils.getCardTypeName(CardUtils.getCardTypeIndex(cn.replaceAll("\\s+", "")));
                            onCardTypeChanged(cardTypeName);
                            AppLog.debug("CreditCardNumberTextChangeListener", "and the Card Type is " + (CardUtils.getCardTypeName(CardUtils.getCardTypeIndex(cn.replaceAll("\\s+", "")))));
                            AppLog.debug("CreditCardNumberTextChangeListener", "The card number is " + ((CardUtils.passesLuhnCheck(cn.replaceAll("\\s+", ""))) ? " good." : " bad."));
                            // Each brand is Luhn-checked only at the offsets where its own number
                            // ends, for example Amex at 17 or 18. A failure reports the number
                            // invalid, shows the alert, and OK clears the field.
                            if (cardTypeIndex == 2 && (start == 17 || start == 18)) {
                                if (!CardUtils.passesLuhnCheck(cn.replaceAll("\\s+", ""))) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "Amex card is invalid");
                                    cardValid = false;
                                    onValidityChanged(cardValid);

                                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                                    b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                            .setMessage(dbHelper.getConfigValue(context.getString(R.string.msgcreditcardnumber), localeKey))
                                            .setCancelable(false)
                                            .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            cardNumberField.setText("");
                                                        }
                                                    });
                                    AlertDialog d = b.create();
                                    d.show();


                                }
                            } else if (cardTypeIndex == 0 && (start == 18 || start == 19 || start == 22)) {
                                if (!CardUtils.passesLuhnCheck(cn.replaceAll("\\s+", ""))) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "Visa card is invalid");
                                    cardValid = false;
                                    onValidityChanged(cardValid);
                                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                                    b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                            .setMessage(dbHelper.getConfigValue(context.getString(R.string.msgcreditcardnumber), localeKey))
                                            .setCancelable(false)
                                            .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            cardNumberField.setText("");
                                                        }
                                                    });
                                    AlertDialog d = b.create();
                                    d.show();
                                }
                            } else if (cardTypeIndex == 1 && (start == 18 || start == 19)) {
                                if (!CardUtils.passesLuhnCheck(cn.replaceAll("\\s+", ""))) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "master card is invalid");
                                    cardValid = false;
                                    onValidityChanged(cardValid);
                                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                                    b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                            .setMessage(dbHelper.getConfigValue(context.getString(R.string.msgcreditcardnumber), localeKey))
                                            .setCancelable(false)
                                            .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            cardNumberField.setText("");
                                                        }
                                                    });
                                    AlertDialog d = b.create();
                                    d.show();
                                }
                            } else if (cardTypeIndex > -1 && cardTypeIndex < 4) {
                                // Reached by Discover, index 3, whose number is checked at any of
                                // the offsets listed above.
                                if (!CardUtils.passesLuhnCheck(cn.replaceAll("\\s+", ""))) {
                                    AppLog.debug("CreditCardNumberTextChangeListener", "Visa/master/discover card is invalid");
                                    cardValid = false;
                                    onValidityChanged(cardValid);
                                    AlertDialog.Builder b = new AlertDialog.Builder(context);
                                    b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                            .setMessage(dbHelper.getConfigValue(context.getString(R.string.msgcreditcardnumber), localeKey))
                                            .setCancelable(false)
                                            .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            cardNumberField.setText("");
                                                        }
                                                    });
                                    AlertDialog d = b.create();
                                    d.show();
                                }
                            }
                        }
                    }
                    // More than 14 characters inserted at once means a paste, or one of this
                    // watcher's own setText calls that leaves 15 or more characters. The brand is
                    // recomputed, and an unsupported prefix raises the invalid-number alert.
                    if (count > 14) {
                        String cn = "";
                        if (!cardNumberField.getText().toString().isEmpty()) {
                            cn += cardNumberField.getText().toString();
                        }
                        cardTypeName = CardUtils.getCardTypeName(CardUtils.getCardTypeIndex(cn.replaceAll("\\s+", "")));
                        onCardTypeChanged(cardTypeName);
                        // This call also reapplies the length filters and brand label for the
                        // pasted number's brand.
                        if (!checkCardSupported(1)) {
                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setTitle(dbHelper.getConfigValue(context.getString(R.string.lbl_alert), localeKey))
                                    .setMessage(dbHelper.getConfigValue(context.getString(R.string.msgcreditcardnumber), localeKey))
                                    .setCancelable(false)
                                    .setPositiveButton(dbHelper.getConfigValue(context.getString(R.string.ok_lable), localeKey),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    cardNumberField.setText("");
                                                }
                                            });
                            AlertDialog d = b.create();
                            d.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Receives "Visa", "MasterCard", "American Express", "Discover" or an empty string. It is
     * called after a final digit is typed or after a bulk insert.
     */
    public abstract void onCardTypeChanged(String cardType);

    /**
     * Called with true when a digit is typed at a final-digit offset, and with false right after
     * if that number fails the Luhn check. Clearing the field does not call it.
     */
    public abstract void onValidityChanged(boolean isValid);
}
