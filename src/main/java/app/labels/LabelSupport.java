package app.labels;

import android.content.Intent;

import io.card.payment.i18n.I18nManager;
import io.card.payment.i18n.StringKey;
import io.card.payment.i18n.locales.LocalizedStringsList;

/**
 * Static helpers for looking up label text.
 */
public abstract class LabelSupport {

    /**
     * A single helper is shared by all static calls, built once with StringKey.class and the
     * list of all locales.
     */
    private final static I18nManager<StringKey> helper = new I18nManager<>(StringKey.class, LocalizedStringsList.ALL_LOCALES);

    public static String getText(StringKey bf) {
        return helper.getString(bf);
    }

    /**
     * Looks up the text for the given key.
     */
    public static String getTextForKey(StringKey bf, String key) {
        // The raw key passes through getLocaleFromSpecifier before lookup, so callers pass the plain key.
        return helper.getString(bf, helper.getLocaleFromSpecifier(key));
    }

    public static void setLocaleFromIntent(Intent intent) {
        // A missing extra yields null from getStringExtra, which is passed on to setLanguage. A null
        // intent throws.
        helper.setLanguage(intent.getStringExtra("io.card.payment.languageOrLocale"));
    }
}
