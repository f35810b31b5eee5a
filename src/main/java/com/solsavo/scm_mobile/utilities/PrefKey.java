package com.solsavo.scm_mobile.utilities;

/** Another name under which the code reaches the app settings' title-casing: {@link ScmAppSettings}. */
public final class PrefKey {
    public static final PrefKeyCompanion Companion = new PrefKeyCompanion();

    private PrefKey() {
    }

    public static final class PrefKeyCompanion {
        public String toDisplayText(String text) {
            return ScmAppSettings.Companion.toTitleCase(text);
        }
    }
}
