package app.util;

import android.os.Environment;

import functions.b_2;
import collection.util.e_2;

// Builds the query arguments for a display name inside the Downloads folder
final class DownloadPathFunction extends e_2 implements b_2 {

    public static final DownloadPathFunction INSTANCE = new DownloadPathFunction();

    DownloadPathFunction() {
        super(1);
    }

    @Override
    public Object c(Object o) {
        // Only String arguments are accepted; anything else throws ClassCastException.
        return buildDownloadArgs((String) o);
    }

    public final String[] buildDownloadArgs(String name) {
        // Order matches the selection placeholders: display name first, then the Downloads
        // relative path with a trailing slash.
        return new String[]{name, Environment.DIRECTORY_DOWNLOADS + "/"};
    }
}
