package app.util;

import android.os.Environment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Builds the query arguments for a display name inside the Downloads folder
final class DownloadPathFunction extends Lambda implements Function1 {

    public static final DownloadPathFunction INSTANCE = new DownloadPathFunction();

    DownloadPathFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // Only String arguments are accepted; anything else throws ClassCastException.
        return buildDownloadArgs((String) o);
    }

    public final String[] buildDownloadArgs(String name) {
        // Order matches the selection placeholders: display name first, then the Downloads
        // relative path with a trailing slash.
        return new String[]{name, Environment.DIRECTORY_DOWNLOADS + "/"};
    }
}
