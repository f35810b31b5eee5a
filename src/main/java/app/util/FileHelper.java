package app.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class FileHelper {
    public static final FileHelper INSTANCE = new FileHelper();

    private FileHelper() {
    }

    /**
     * Splits a file name with its extension into a pair of base name and extension.
     *
     * @param fileNameWithExtension The file name with extension to be split.
     * @return A Pair containing the base name and the extension of the file.
     */
    public final Pair<String, String> splitFileName(String fileNameWithExtension) {
        // Both parts are also written to the log at error level when logging is enabled.
        String baseName = StringsKt.substringBeforeLast(fileNameWithExtension, ".", fileNameWithExtension);
        String extension = StringsKt.substringAfterLast(fileNameWithExtension, ".", fileNameWithExtension);
        AppLog.error("FileHelperUtils", baseName);
        AppLog.error("FileHelperUtils", extension);
        return new Pair<>(baseName, extension);
    }

    /**
     * Returns the MIME type for the given file extension.
     *
     * @param extension The file extension including the leading dot.
     * @return The MIME type as a string, e.g., "image/gif" for .gif extension, or null if unknown.
     */
    public final String getMimeType(String extension) {
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        // The extension must start with the dot, so ".gif" becomes "gif". An empty string throws
        // StringIndexOutOfBoundsException.
        String withoutDot = extension.substring(1);
        return singleton.getMimeTypeFromExtension(withoutDot);
    }

    /**
     * Ensures a unique display name in Downloads by checking existing files via MediaStore.
     */
    public final String uniqueDownloadName(ContentResolver contentResolver, String baseName, String extension)
            throws IOException, IllegalAccessException, InvocationTargetException {
        // Unlike getMimeType, the extension here has no dot, because one is inserted between the
        // parts.
        String displayName = baseName + "." + extension;
        String[] projection = {"_display_name"};
        Function1 argsBuilder = DownloadPathFunction.INSTANCE;
        int counter = 0;
        boolean exists;
        // Numbers are always appended to the original base, so the names go report.pdf,
        // report(1).pdf, report(2).pdf until no match is found. MediaStore.Downloads needs API
        // level 29.
        do {
            try (Cursor cursor = contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection,
                    "_display_name = ? AND relative_path = ?", (String[]) argsBuilder.invoke(displayName), null)) {
                // A null cursor counts as no match. The cursor is closed on every pass.
                if (cursor != null && cursor.getCount() > 0) {
                    counter++;
                    String numberedName = baseName + "(" + counter + ")";
                    displayName = numberedName + "." + extension;
                    exists = true;
                } else {
                    exists = false;
                }
            }
        } while (exists);
        return displayName;
    }
}
