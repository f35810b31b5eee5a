package app.download;

/**
 * Receives the result of Downloader.download on the main thread.
 */
public interface DownloadCallback {
    void onDownloadResult(DownloadResult result);
}
