/*
 * Turns an image name into a drawable for Html.fromHtml. It looks in the app's drawables first,
 * then the platform's, and sets the drawable's bounds to its natural size before returning it.
 */
package htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Resolves an <img src="name"> to the app's drawable resource of that name (else the
 * framework's); an unknown name gives no image.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, so 0 sends the lookup on to the
        // framework package.
        if (id == 0) {
            id = context.getResources().getIdentifier(source, "drawable", "android");
        }
        if (id == 0) {
            Log.e("HtmlImageGetter", "source could not be found: " + source);
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable != null) {
            // Html cannot lay out an image until its bounds are set, and intrinsic width and
            // height keep it at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
