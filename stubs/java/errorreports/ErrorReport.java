/* Stand-in for the Facebook SDK's ErrorReportData as read from an error report file: its message and time (null when the file lacks them); its text is the report's JSON. */
package errorreports;

import org.json.JSONObject;

import java.io.File;

public final class ErrorReport {
    public final String message;
    public final Long timestamp;
    private final File file;
    private final JSONObject json;

    public ErrorReport(File file) {
        this.file = file;
        JSONObject read = com.facebook.internal.instrument.InstrumentData.read(file);
        json = read;
        message = read == null ? null : read.optString("error_message", null);
        timestamp = read == null || !read.has("timestamp") ? null : read.optLong("timestamp");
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
