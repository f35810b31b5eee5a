/*
 * Keyed bitmap store contract that also reports capacity and current size.
 */
package app.cache;

import android.graphics.Bitmap;

public interface BitmapCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap b);

    int getMaxSize();

    int size();
}
