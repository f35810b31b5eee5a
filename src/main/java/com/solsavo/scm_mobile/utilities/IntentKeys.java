package com.solsavo.scm_mobile.utilities;

/** Another name under which the code reaches the app settings: {@link ScmAppSettings}. */
public final class IntentKeys {
    public static final ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;

    private IntentKeys() {
    }
}
