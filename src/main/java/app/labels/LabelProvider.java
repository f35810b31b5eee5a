package app.labels;

/**
 * Supplies label text for enum keys. translate receives both the key and existing substitute text.
 */
public interface LabelProvider {

    /**
     * Returns the text for the given enum key.
     *
     * @param field
     *            The enum used to build the lookup key.
     * @param substitute
     *            An existing piece of text.
     * @return String
     *         The text for the given Enum.
     */
    String translate(Enum<?> field, String substitute);

    /**
     * Get the currently loaded language.
     * @return the language that texts will be returned in.
     */
    String getLanguage();
}
