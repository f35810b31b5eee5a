package com.solsavo.scm_mobile.utilities;

import java.util.regex.Pattern;

/**
 * This class contains Password policy rules
 */
public class PasswordPolicy {
    private Pattern pattern;
    /**
     * The parameter order (length first) differs from the array order (length at index 4). A null
     * Boolean throws on unboxing.
     */
    public PasswordPolicy( Boolean enableLengthRule, Boolean enableLowerCaseRule,Boolean enableDigitRule,
                           Boolean enableSpecialCharRule, Boolean enableUpperCaseRule){
        enabledRules[0] = enableLowerCaseRule;
        enabledRules[1] = enableUpperCaseRule;
        enabledRules[2] = enableDigitRule;
        enabledRules[3] = enableSpecialCharRule;
        enabledRules[4] = enableLengthRule;// password min 8 and max 15 characters

        // With digit, lower and length enabled this builds "(?=.*\d)(?=.*[a-z]).{8,15}".
        StringBuffer regex = new StringBuffer();
        regex.append("");

        // check the digit rule
        if(enabledRules[2] && enableDigitRule)
            regex.append("(?=.*\\d)");

        // check the lower case char rule
        if(enabledRules[0] && enableLowerCaseRule)
            regex.append("(?=.*[a-z])");

        // check the upper case char rule
        if(enabledRules[1] && enableUpperCaseRule)
            regex.append("(?=.*[A-Z])");

        // check the special char rule
        if(enabledRules[3] && enableSpecialCharRule)
            regex.append("(?=.*[.-{}#?!*$_%@^])");

        if(enabledRules[4] && enableLengthRule)
            regex.append(".{8,15}");
        pattern = Pattern.compile(regex.toString());   // setting the rules in the regular expression
    }
    /**
     * Field initializers run before the constructor body, so the array exists when the constructor
     * fills it. Indices: 0 lower, 1 upper, 2 digit, 3 special, 4 length.
     */
    private boolean[] enabledRules = new boolean[5];   // flags for enabled rules
    /**
     * Returns the live array, so writing to it changes what isValid checks.
     */
    public boolean[] getEnabledRules(){
        return enabledRules;
    }
    public boolean matchesSpecialChar(String password){
        return PasswordRules.hasSpecialChar(password);
    }

    /**
     * Checks run in the order digit, lower, upper, special, length, and stop after the first
     * failure. Example: "Abcdefg1!" (9 chars) passes all five. With no rule enabled the result is
     * true, even for null.
     */
    public boolean isValid(String password) {
        // valid condition = all rules are satisfied
        boolean valid = true;
        if(enabledRules[2]){
            if(valid){
                valid = PasswordRules.hasDigit(password);
            }
        }
        if(enabledRules[0]){
            if(valid){
                valid = PasswordRules.hasLowercase(password);
            }
        }
        if(enabledRules[1]){
            if(valid){
                valid = PasswordRules.hasUppercase(password);
            }
        }
        if(enabledRules[3]){
            if(valid){
                valid = PasswordRules.hasSpecialChar(password);
            }
        }
        if(enabledRules[4]){
            if(valid){
                valid = PasswordRules.isLengthValid(password);
            }
        }
        // now valid = digit && upper case etc etc
        return valid;
    }

}
