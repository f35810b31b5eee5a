/*
 * Copies image and video files into the app's private files directory, named from a url string,
 * and builds the matching File objects for reading them back. The cache and get methods use the
 * same name: files directory plus url plus ".png" for images or ".mp4" for videos. So
 * getImageFile(ctx, u) points at what cacheImage(ctx, src, u) wrote. The constructor picks a
 * directory for cacheDir based on external storage state, while the other methods take their
 * directory from the Context passed to each call.
 */
package app.media;

import app.util.AppLog;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // Find the dir to save cached images
        String sdState = Environment.getExternalStorageState();
        // When external storage is mounted, the internal files directory is chosen; otherwise the
        // internal cache directory is used.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getFilesDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();

    }

    public File getImageFile(Context context, String url) {

        // url is used unchanged as a file name, so any '/' in it becomes subdirectories under the
        // files directory.
        return new File(context.getFilesDir(), url + ".png");
    }

    public File getVideoFile(Context context, String url) {

        return new File(context.getFilesDir(), url + ".mp4");
    }

    /**
     * data is the path of an existing source file whose bytes are copied unchanged; the .png name
     * does not convert the format.
     */
    public void cacheImage(Context context, String data, String url) throws IOException {
        File file = context.getFilesDir();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("****", "failed to create directory");
            }
        }

       AppLog.debug("FileCache", "Data : " + data);
        // Both streams are opened before the try, so a missing source or unwritable target reaches
        // the caller as an IOException.
        InputStream in = new FileInputStream(data);
        OutputStream out = new FileOutputStream(file + "/" + url + ".png");

        try {
            // Copies in 24 KB chunks (24 * 1024 = 24576 bytes) until read returns -1 at end of
            // input.
            byte[] buffer = new byte[24 * 1024];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Errors during the copy are only printed, so the caller sees no exception and the
            // target may hold part of the data.
            e.printStackTrace();
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Same copy as cacheImage, except the target is named url + ".mp4".
     */
    public void cacheVideo(Context context, String data, String url) throws IOException {
        File file = context.getFilesDir();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("****", "failed to create directory");
            }
        }

       AppLog.debug("FileCache", "Data : " + data);
        InputStream in = new FileInputStream(data);
        OutputStream out = new FileOutputStream(file + "/" + url + ".mp4");

        try {
            byte[] buffer = new byte[24 * 1024];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            out.close();
            in.close();
        }
    }
}
