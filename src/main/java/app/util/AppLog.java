package app.util;

import android.util.Log;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

/**
 * Lightweight wrapper around {@link android.util.Log} with basic guards for
 * very large messages. Uses {@link com.solsavo.scm_mobile.utilities.GlobalAccess}
 * to determine whether logging is enabled.
 */
public abstract class AppLog {

    /**
     * Formats a log tag using the {@code "SCM %s"} pattern.
     *
     * @param tag the raw tag
     * @return the formatted tag
     */
    private static String formatTag(String tag) {
        // For example, "DateUtils" becomes "SCM DateUtils".
        return String.format("SCM %s", tag);
    }

    /**
     * Writes a single log entry without chunking, delegating to the respective
     * {@link Log} method based on the provided level.
     *
     * @param tag   the log tag
     * @param message  the already formatted message
     * @param level the {@link LogLevel} for this message
     */
    private static void writeLog(String tag, String message, LogLevel level) {
        // Only these four levels exist and there is no default branch.
        switch (level) {
            case I:
                Log.i(tag, message);
                break;
            case E:
                Log.e(tag, message);
                break;
            case D:
                Log.d(tag, message);
                break;
            case V:
                Log.v(tag, message);
                break;
        }
    }

    /**
     * Writes a message in chunks of at most 3800 characters. Errors and
     * exceptions are swallowed.
     */
    private static void logChunked(String tag, String message, LogLevel level) {
        try {
            // Splits recursively, so a 9000-character message is written as 3800, 3800 and 1400
            // characters.
            if (message.length() > 3800) {
                String firstPart = new String(message.substring(0, 3800));
                String remainingPart = new String(message.substring(3800));
                // Messages with the API request key repeat their prefix up to the first colon on the next chunk
                String nextPart = message.contains(ScmAppSettings.utilities.getApiRequestKey())
                        ? message.substring(0, message.indexOf(":")) + ": " + remainingPart : remainingPart;
                writeLog(tag, firstPart, level);
                logChunked(tag, nextPart, level);
            } else {
                writeLog(tag, message, level);
            }
        } catch (Error | Exception ignored) {
        }
    }

    /**
     * Logs a {@code <ERROR>} message if logging is enabled.
     *
     * @param source source/tag
     * @param msg    message
     */
    public static void error(String source, String msg) {
        // Nothing is written, and no tag is formatted, unless the GlobalAccess flag is set. The
        // same guard applies to every level.
        if (GlobalAccess.getInstance().isFlagged()) {
            final String formattedTag = formatTag(source);
            logChunked(formattedTag, msg, LogLevel.E);
        }
    }

    /**
     * Logs a {@code <INFO>} message if logging is enabled.
     *
     * @param source source/tag
     * @param msg    message
     */
    public static void info(String source, String msg) {
        if (GlobalAccess.getInstance().isFlagged()) {
            final String formattedTag = formatTag(source);
            logChunked(formattedTag, msg, LogLevel.I);
        }
    }



    /**
     * Logs a {@code <DEBUG>} message if logging is enabled.
     *
     * @param source source/tag
     * @param msg    message
     */
    public static void debug(String source, String msg) {
        if (GlobalAccess.getInstance().isFlagged()) {
            final String formattedTag = formatTag(source);
            logChunked(formattedTag, msg, LogLevel.D);
        }
    }

    /**
     * Logs a {@code <VERBOSE>} message if logging is enabled.
     *
     * @param source source/tag
     * @param msg    message
     */
    public static void verbose(String source, String msg) {
        if (GlobalAccess.getInstance().isFlagged()) {
            final String formattedTag = formatTag(source);
            logChunked(formattedTag, msg, LogLevel.V);
        }
    }

    /**
     * Enumeration of log levels supported by {@link AppLog}.
     */
    enum LogLevel {
        D,
        E,
        I,
        V
    }
}
