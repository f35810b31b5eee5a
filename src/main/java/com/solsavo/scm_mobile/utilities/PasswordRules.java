/*
 * Static helpers behind a password-rules checklist. getRuleMessages builds five messages from
 * database config values for the current marketplace. populateRuleList turns the enabled ones into
 * unsatisfied checklist items on a NonScrollListView. applyFilter passes each typed query to the
 * list's RequirementsAdapter so it can update those items. The has* and isLengthValid methods each
 * test one rule on a whole password string.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.customviews.NonScrollListView;
import app.mellavex.RequirementsAdapter;
import model.PaymentLocationItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * This class contains methods for Password rules validation
 */
public class PasswordRules {
    /**
     * Any exception is printed and ignored, such as a ClassCastException when the adapter is not a
     * RequirementsAdapter or a NullPointerException when there is no adapter.
     */
    public static void applyFilter(NonScrollListView listView, String query) {
        try
        {
            ((RequirementsAdapter)listView.getAdapter()).updateRequirements(query);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Items always start unsatisfied, and the id carries the rule's position code.
     */
    private static PaymentLocationItem createCheckItem(String paramString, int position) {
        PaymentLocationItem mellaVexItem = new PaymentLocationItem();
        mellaVexItem.setLabel(paramString);
        mellaVexItem.setSatisfied(false);
        mellaVexItem.setId(position);
        return mellaVexItem;
    }

    public static String[] getRuleMessages(Context context) {

        // The index order is 0 lower, 1 upper, 2 digit, 3 special and 4 length, the same order as
        // the enabledRules array read by populateRuleList.
        String[] strings = new String[5];
        ScmDBHelper dbHelper = ScmDBHelper.getInstance(context);
        // The marketplace value selects which config rows the database lookups read.
        String marketplace = SharedprefStorage.getInstance(context).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey());

        // Each message is the prefix, a space, then the rule's config text. With prefix P and
        // lower text L, strings[0] is "P L".
        String prefix = dbHelper.getConfigValue(context.getString(R.string.pwd_prefix), marketplace) + " ";
        strings[0] = prefix + dbHelper.getConfigValue(context.getString(R.string.lower), marketplace);
        strings[1] = prefix + dbHelper.getConfigValue(context.getString(R.string.upper), marketplace);
        strings[2] = prefix + dbHelper.getConfigValue(context.getString(R.string.number), marketplace);
        strings[3] = prefix + dbHelper.getConfigValue(context.getString(R.string.special_char), marketplace);
        strings[4] = prefix + dbHelper.getConfigValue(context.getString(R.string.length), marketplace);

        return strings;
    }

    /**
     * Both arrays need at least 5 entries. Positions are RequirementsAdapter's rule ids (1 digit,
     * 2 upper, 3 lower, 4 special, 5 length). Disabled rules are left out, so positions can have
     * gaps, e.g. only lower and length gives positions 3 and 5.
     */
    public static void populateRuleList(Context context, NonScrollListView listView, String[] ruleMessages, boolean[] enabledRules)
    {
        // Items are added in the order lower, upper, digit, special, length, which is not the
        // order of their ids.
        ArrayList requirements = new ArrayList();
        if (enabledRules[0]) // lowercase
        {
            requirements.add(createCheckItem(ruleMessages[0], 3));
        }
        if (enabledRules[1]) // uppercase
        {
            requirements.add(createCheckItem(ruleMessages[1], 2));
        }
        if (enabledRules[2]) // digit
        {
            requirements.add(createCheckItem(ruleMessages[2], 1));
        }
        if (enabledRules[3]) // special character
        {
            requirements.add(createCheckItem(ruleMessages[3],4));
        }

        if (enabledRules[4]) // length
        {
            requirements.add(createCheckItem(ruleMessages[4], 5));
        }

        listView.setAdapter(new RequirementsAdapter(context, requirements));
    }

    public static boolean hasLowercase(String password) {
        // matches() must cover the whole string, hence the leading and trailing .*; one ASCII
        // lowercase letter is enough. A null password throws from matcher, unlike in
        // isLengthValid.
        Pattern pattern = Pattern.compile(".*[a-z]+.*");
        return pattern.matcher(password).matches();
    }

    public static boolean hasDigit(String password) {
        // Only ASCII digits 0 to 9 count.
        Pattern pattern = Pattern.compile(".*[0-9]+.*");
        return pattern.matcher(password).matches();
    }

    public static boolean hasSpecialChar(String password) {
        // Only the characters @ # $ % * ! _ and - count. The dash is last in the class, so it is
        // literal and not a range.
        final Pattern SPECIAL_CHARS_REGEX = Pattern.compile(".*[@#$%*!_-]+.*");
        return SPECIAL_CHARS_REGEX.matcher(password).matches();
    }

    public static boolean hasUppercase(String password) {
        Pattern pattern = Pattern.compile(".*[A-Z]+.*");
        return pattern.matcher(password).matches();
    }

    public static boolean isLengthValid(String password) {
        boolean valid = false;
        // The bounds are inclusive: a 9-character password passes, and 7 or 16 characters fail.
        // Null and empty input return false.
        if (password != null && !password.isEmpty() && password.length() >= 8 && password.length() <= 15) {
            valid = true;
        }
        return valid;
    }
}
