// Stand-in for the device's media store (Android's MediaProvider behind MediaStore, authority
// "media"), which Robolectric does not have. Enough of it for the app's photo and video paths:
// insert a row (images or video; RELATIVE_PATH + DISPLAY_NAME, or an existing file's DATA) and get its
// content uri, open that uri's file to write or read it (the camera app writes EXTRA_OUTPUT there),
// and query rows by uri or by "_data=?" for _id and _data. Files live under the app's external files
// directory (standing for shared storage). Tests register it with MediaStoreProvider.install().
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    /** One media file: its id, collection (images/video) and path. */
    private static final class Row {
        final long id;
        final String collection;
        final String data;

        Row(long id, String collection, String data) {
            this.id = id;
            this.collection = collection;
            this.data = data;
        }
    }

    private final List<Row> rows = new ArrayList<>();

    /** Puts the media store on the device for this test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String collection(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private Row row(Uri uri) {
        long id;
        try {
            id = ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return null;
        }
        for (Row r : rows) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The file a media uri stands for (for a test acting as the camera app or the gallery). */
    public File fileOf(Uri uri) {
        Row r = row(uri);
        return r == null ? null : new File(r.data);
    }

    /** Adds an existing file as a row (what the gallery shows), its content uri back. */
    public synchronized Uri add(File file) {
        Uri base = file.getName().endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Row r = new Row(rows.size() + 1, collection(base), file.getAbsolutePath());
        rows.add(r);
        return ContentUris.withAppendedId(base, r.id);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        if (data == null) {
            String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            String mime = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            String extension = mime == null || !mime.contains("/") ? "" : "." + mime.substring(mime.indexOf('/') + 1);
            File dir = new File(getContext().getExternalFilesDir(null), folder == null ? "DCIM" : folder);
            dir.mkdirs();
            data = new File(dir, (name == null ? String.valueOf(System.currentTimeMillis()) : name) + extension).getAbsolutePath();
        }
        Row r = new Row(rows.size() + 1, collection(uri), data);
        rows.add(r);
        return ContentUris.withAppendedId(uri, r.id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Row> found = new ArrayList<>();
        Row byId = row(uri);
        if (byId != null) {
            found.add(byId);
        } else {
            for (Row r : rows) {
                boolean dataMatches = selectionArgs == null || selectionArgs.length == 0 || r.data.equals(selectionArgs[0]);
                if (r.collection.equals(collection(uri)) && dataMatches) {
                    found.add(r);
                }
            }
        }
        for (Row r : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals(MediaStore.MediaColumns._ID) ? (Object) r.id
                        : columns[i].equals(MediaStore.MediaColumns.DATA) ? r.data : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Row r = row(uri);
        if (r == null) {
            throw new FileNotFoundException("no media " + uri);
        }
        File file = new File(r.data);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        Row r = row(uri);
        return r == null ? null : (r.collection.equals("video") ? "video/mp4" : "image/" + r.data.substring(r.data.lastIndexOf('.') + 1));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Row r = row(uri);
        return r != null && rows.remove(r) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
