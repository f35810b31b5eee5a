/*
 * Named transformation that turns a source bitmap into a filtered result.
 */
package app.cache;

import android.graphics.Bitmap;

public interface BitmapFilter {
    String getName();
    Bitmap apply(Bitmap source);
}
