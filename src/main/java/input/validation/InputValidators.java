/*
 * Decides whether a view is a sensitive text input by combining several checks on a TextView: a
 * password input type or transformation, a Luhn-valid card number in its text, name,
 * postal-address or phone input types, or an email input type or email-shaped text. A view that is
 * not a TextView is never sensitive.
 */
package input.validation;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public abstract class InputValidators {

    private static boolean isValidEmail(TextView view) {
        if (view.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            return true;
        }
        String value = HtmlUtils.getText(view);
        if (value == null || value.length() == 0) return false;

        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    // Luhn checksum over 12 to 19 digits, whitespace ignored
    private static boolean isValidCardNumber(TextView view) {
        String number = HtmlUtils.getText(view).replaceAll("\\s", "");
        int len = number.length();

        if (len < 12 || len > 19) return false;

        int sum = 0, alt = 0;

        // Walks from the rightmost digit and doubles every second one; a doubled digit above 9
        // becomes its digit sum, so 7 doubles to 14 and becomes 5. Example: 4111 1111 1111 1111
        // sums to 30 and passes.
        for (int i = len - 1; i >= 0; i--) {
            int d = number.charAt(i);

            // Any non-digit character left after whitespace is stripped makes the number invalid.
            if (d < '0' || d > '9') return false;

            d -= '0';

            if (alt != 0) {
                d *= 2;
                if (d > 9) d = (d % 10) + 1;
            }

            sum += d;
            alt ^= 1;
        }

        return (sum % 10) == 0;
    }

    private static boolean isPasswordField(TextView view) {
        if (view.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            return true;
        }
        return view.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    private static boolean isWebInput(TextView view) {
        return view.getInputType() == InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
    }

    private static boolean isPhoneInput(TextView view) {
        return view.getInputType() == InputType.TYPE_CLASS_PHONE;
    }

    private static boolean isPostalAddressInput(TextView view) {
        return view.getInputType() == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
    }

    public static boolean isSensitiveField(View view) {
        if (!(view instanceof TextView)) return false;

        TextView textView = (TextView) view;

        // The checks short-circuit from left to right, so the Luhn scan runs only for fields that
        // are not password fields.
        return isPasswordField(textView) || isValidCardNumber(textView) || isWebInput(textView) || isPostalAddressInput(textView) || isPhoneInput(textView) || isValidEmail(textView);
    }
}
