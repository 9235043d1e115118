/* Stand-in for the Facebook SDK's InstrumentData as read from an exception-analysis report file: valid when it names its features and time; its text is the report's JSON. */
package com.facebook.internal.instrument;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public final class InstrumentData {
    private final File file;
    private final JSONObject json;

    public InstrumentData(File file) {
        this.file = file;
        json = read(file);
    }

    /** A report file's JSON, or null when it can't be read (ErrorReport reads its files so too). */
    public static JSONObject read(File file) {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isValid() {
        return json != null && json.has("feature_names") && json.has("timestamp");
    }

    /** Deletes the report's file once it was sent. */
    public void clear() {
        file.delete();
    }

    @Override
    public String toString() {
        return json == null ? "" : json.toString();
    }
}
