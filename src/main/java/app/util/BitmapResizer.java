package app.util;

import android.graphics.Bitmap;

import app.cache.BitmapFilter;

/**
 * Scales to the configured width for landscape sources and to the configured height otherwise,
 * keeping the aspect ratio. The other configured side is not enforced.
 */
public class BitmapResizer implements BitmapFilter {

    private final int width;
    private final int height;

    public BitmapResizer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int newWidth;
        int newHeight;

        // Only strictly wider images take this branch, so a square source is scaled by height.
        if (source.getWidth() > source.getHeight()) {
            // Landscape image - constrain width
            newWidth = width;
            // The product is truncated. For example, an 800x600 source with width 200 gives
            // 200x150.
            newHeight = (int) (width * ((double) source.getHeight() / (double) source.getWidth()));
        } else {
            // Portrait or square image - constrain height
            newHeight = height;
            newWidth = (int) (height * ((double) source.getWidth() / (double) source.getHeight()));
        }

        // Resize the bitmap if needed
        Bitmap resized = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);

        // Only recycle if a new bitmap was actually created
        if (resized != source) {
            // Once a new bitmap is returned, the source is recycled, so callers must not draw or
            // read it after apply.
            source.recycle(); // Free the original bitmap
        }

        return resized;
    }

    @Override
    public String getName() {
        return width + "x" + height;
    }
}
