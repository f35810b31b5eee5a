package input.validation;

import android.widget.TextView;

public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * The view's current text as a String ("" when it has none).
     */
    public static String getText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString();
    }
}
