/*
 * Single-method callback that delivers a Uri together with a boolean success flag.
 */
package app.media;

import android.net.Uri;

public interface UriCallback {
    void onUriReady(boolean success, Uri uri);
}
