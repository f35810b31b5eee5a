package com.solsavo.scm_mobile.utilities;

/** Another name under which the code reaches the app settings: {@link ScmAppSettings}. */
public final class Utilities {
    public static final ScmAppSettings.ScmUtils Companion = ScmAppSettings.utilities;

    private Utilities() {
    }
}
