// Stand-in for ML Kit (com.google.mlkit:language-id): hands out identifiers.
package com.google.mlkit.nl.languageid;

public class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
