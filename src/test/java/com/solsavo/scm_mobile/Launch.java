package com.solsavo.scm_mobile;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main(): boots Robolectric (the app's host here) and runs {@link AppConsole}. */
public final class Launch {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppConsole.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
