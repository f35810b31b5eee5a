// Stand-in for the pdfviewpager library's DownloadFile (es.voghdev.pdfviewpager), which no
// registry reachable here serves. Only the members the app calls.
package app.pdfdownload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the app's cache on a background thread and reports progress, success or
 * failure to the listener on the main thread.
 */
public class PdfDownloader {

    public interface PdfDownloadListener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    private final Context context;
    private final PdfDownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PdfDownloader(Context context, PdfDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String name = Uri.parse(url).getLastPathSegment();
                    final File target = new File(context.getCacheDir(), name == null || name.isEmpty() ? "download.pdf" : name);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    final int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int read;
                    int done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = done;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(progress, total);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, target.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
