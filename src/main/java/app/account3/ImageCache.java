package app.account3;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * Memory cache of the app's Picasso instance: clear() drops every image held in memory, so the
 * next load fetches it again.
 */
public final class ImageCache {
    private static LruCache cache;

    private ImageCache() {
    }

    public static synchronized void clear() {
        if (cache == null) {
            cache = new LruCache(GlobalAccess.getInstance());
            try {
                // The first call makes the Picasso singleton use this cache.
                Picasso.setSingletonInstance(new Picasso.Builder(GlobalAccess.getInstance()).memoryCache(cache).build());
            } catch (IllegalStateException e) {
                // Picasso.get() already built the default instance; its own cache stays as it is.
                e.printStackTrace();
            }
        }
        cache.clear();
    }
}
