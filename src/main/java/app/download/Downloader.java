/*
 * Downloads a URL on a pool thread to a fixed file in the app's cache directory and reports the
 * saved path to a callback. onPreExecute shows a loading dialog, doInBackground delegates to
 * downloadFile, and onPostExecute hands the result to onDownloadComplete, which hides the dialog
 * and wraps the path in a DownloadResult. A failed download gives a null path rather than an
 * exception, so callers must check getPath for null.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import com.solsavo.scm_mobile.utilities.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Downloader {

    public static void download(final Context context, final String url, final DownloadCallback callback) {
        AsyncTask<Void, Void, String> downloadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                LoadingDialog.showLoading(context);
                super.onPreExecute();
            }

            protected String downloadFile(Void... voids) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    System.setProperty("http.keepAlive", "false");
                    InputStream inputstream = connection.getInputStream();
                    // Every download writes to the same cache file name, so a new download
                    // replaces the previous file's contents.
                    File file = new File(context.getCacheDir() + "/" + "download.pdf");
                    FileOutputStream outputstream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int bytesread;
                    // Copies in 1 KB chunks and stops on the first read that returns a count of
                    // zero or less, such as -1 at end of stream.
                    while ((bytesread = inputstream.read(buffer)) > 0) {
                        outputstream.write(buffer, 0, bytesread);
                    }
                    outputstream.close();
                    inputstream.close();
                    return file.getAbsolutePath();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            protected void onDownloadComplete(String result) {
                super.onPostExecute(result);
                LoadingDialog.hideLoading();
                DownloadResult downloadResult = new DownloadResult();
                // Only the path carries data; name, type and description are set to null,
                // replacing their empty-string defaults.
                downloadResult.setType(null);
                downloadResult.setDescription(null);
                downloadResult.setName(null);
                downloadResult.setPath(result);
                callback.onDownloadResult(downloadResult);
            }

            @Override
            protected String doInBackground(Void[] p1) {
                return downloadFile(p1);
            }

            @Override
            protected void onPostExecute(String result) {
                onDownloadComplete(result);
            }
        };
        // Runs on the shared thread pool rather than the default serial executor, so this task
        // does not queue behind other AsyncTasks.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[0]);
    }
}
