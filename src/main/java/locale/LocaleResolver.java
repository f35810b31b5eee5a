package locale;

/**
 * Reads numbers stored as text in the preferences.
 */
public final class LocaleResolver {
    public static final LocaleResolver resolver = new LocaleResolver();

    private LocaleResolver() {
    }

    /**
     * The stored text as an int; null, blank or non-numeric text gives 0.
     */
    public int resolveNumber(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
