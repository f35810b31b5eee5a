package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour look-ups for views that tint themselves from resources.
 */
public class ThemeColors {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
