package app.message;

/**
 * Told the language ML Kit identified in a text (a language tag, "und" when unknown).
 */
public interface LanguageListener {
    void onLanguageIdentified(String language);
}
