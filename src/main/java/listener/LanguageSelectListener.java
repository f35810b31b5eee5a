package listener;

/**
 * Told which language a user picked in a language list (its language code).
 */
public interface LanguageSelectListener {
    void onSelected(String languageCode);
}
