package com.solsavo.scm_mobile.utilities;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder (downloaded images, PDFs and the like).
 */
public class CacheCleaner {

    /** True when everything in the cache folder could be deleted. */
    public boolean clearCache(Context context) {
        File dir = context.getCacheDir();
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean deleted = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return deleted;
    }

    private static boolean delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
