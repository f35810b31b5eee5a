package app.labels;

import android.content.Intent;

import locale.LanguageDefaults;

/**
 * Static helpers for looking up label text.
 */
public abstract class LabelSupport {

    /**
     * A single helper is shared by all static calls, built once with BaseFragment.class and the
     * LanguageDefaults instance.
     */
    private final static LabelHelper helper = new LabelHelper(BaseFragment.class, LanguageDefaults.INSTANCE);

    public static String getText(BaseFragment bf) {
        return helper.lookupText(bf);
    }

    /**
     * Looks up the text for the given key.
     */
    public static String getTextForKey(BaseFragment bf, String key) {
        // The raw key passes through toLookupKey before lookup, so callers pass the plain key.
        return helper.lookup(bf, helper.toLookupKey(key));
    }

    public static void setLocaleFromIntent(Intent intent) {
        // A missing extra yields null from getStringExtra, which is passed on to setLocale. A null
        // intent throws.
        helper.setLocale(intent.getStringExtra("io.card.payment.languageOrLocale"));
    }
}
