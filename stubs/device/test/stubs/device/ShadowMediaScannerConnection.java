// Stand-in for the device's media scanner (MediaScannerConnection.scanFile). Robolectric's own shadow
// only records the paths and never calls back; on a device the scanner adds the file to the media
// store and then calls the listener with its content uri. This does that: each path gets its media
// store row (when stubs.device.MediaStoreProvider is installed; else the uri is null, as when a scan
// fails) and the listener hears of it on the main looper. Registered in robolectric.properties.
package stubs.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            Uri uri = null;
            try {
                Uri base = path.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                try (Cursor c = context.getContentResolver().query(base, new String[] {MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null)) {
                    if (c != null && c.moveToFirst()) {
                        uri = Uri.withAppendedPath(base, String.valueOf(c.getLong(0)));
                    }
                }
                if (uri == null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, path);
                    uri = context.getContentResolver().insert(base, values);
                }
            } catch (RuntimeException e) {
                uri = null;
            }
            if (callback != null) {
                Uri scanned = uri;
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, scanned));
            }
        }
    }
}
