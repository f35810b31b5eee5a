/*
 * Overwrites one crash report file under SCM_BASE on external storage with the latest report text.
 */
package com.solsavo.scm_crashhandler;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes a crash report to SCM_BASE/errorTrace.txt on external storage, the file CrashActivity uploads. */
public class CrashReporter {

    public void saveReport(String report, Context context) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "SCM_BASE");
        if (!folder.exists()) folder.mkdirs();
        // FileWriter truncates an existing file, so only the last report is kept; the finally
        // block closes it even when write throws.
        FileWriter writer = new FileWriter(new File(folder, "errorTrace.txt"));
        try {
            writer.write(report);
        } finally {
            writer.close();
        }
    }
}
