// Stand-in for ML Kit (com.google.mlkit:language-id): names the language of a text by its script: Arabic
// letters give "ar", Latin letters "en", anything else "und".
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.Closeable;

public class LanguageIdentifier implements Closeable {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        if (text == null) {
            throw new NullPointerException("Text can not be null");
        }
        int arabic = 0;
        int latin = 0;
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(text.codePointAt(i));
            if (script == Character.UnicodeScript.ARABIC) {
                arabic++;
            } else if (script == Character.UnicodeScript.LATIN) {
                latin++;
            }
        }
        if (arabic == 0 && latin == 0) {
            return Tasks.forResult(UNDETERMINED_LANGUAGE_TAG);
        }
        return Tasks.forResult(arabic >= latin ? "ar" : "en");
    }

    @Override
    public void close() {
    }
}
