/*
 * Logs to logcat and looks up resources by name. Every throwable helper hands its own name as a
 * kind, plus an optional tag, to record, which logs at warning level with the stack trace. The
 * (name, value) helpers log one "name: value" line at info level. The text helpers return their
 * input as it is, and the lookup helpers turn a resource name into a string or drawable through
 * its identifier. As a Task completion listener it logs only failed tasks.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;

/**
 * The app's one logging and text helper. Errors and events go to the log (logcat); text helpers
 * look up resources by name and put the app's name into texts that carry its placeholder.
 * Also the completion listener of the Firebase custom-token sign-in, which logs a failure.
 */
public class Logger implements OnCompleteListener {
    /**
     * All output goes under this one tag, so filtering logcat by it shows every line this class
     * writes; the kind in the message tells which helper was called.
     */
    private static final String TAG = "App";
    /** Placeholder for the app's name in texts from resources and the server. */
    public Logger() {
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // A successful task logs nothing; a failed one is recorded with kind "onComplete", tag
        // "task failed" and the task's exception.
        if (!task.isSuccessful()) {
            record("onComplete", "task failed", task.getException());
        }
    }

    private static void record(String kind, String tag, Throwable t) {
        // The message is the kind, then a space and the tag when there is one: record("e", "net",
        // t) logs "e net" and record("e", null, t) logs "e". Log.w adds t's stack trace, so every
        // throwable helper logs at warning level whatever its name.
        Log.w(TAG, kind + (tag == null ? "" : " " + tag), t);
    }

    /**
     * Each helper name comes as a pair, one form without a tag and one with it; the form without a
     * tag logs the kind alone.
     */
    public static void e(Throwable t) {
        record("e", null, t);
    }

    /**
     * This form and e(String, String) both accept a null second argument, so a call like e("x",
     * null) does not compile until the null is cast to one of the two types.
     */
    public static void e(String tag, Throwable t) {
        record("e", tag, t);
    }

    public static void error(Throwable t) {
        record("error", null, t);
    }

    public static void error(String tag, Throwable t) {
        record("error", tag, t);
    }

    public static void logError(Throwable t) {
        record("logError", null, t);
    }

    public static void logError(String tag, Throwable t) {
        record("logError", tag, t);
    }

    /**
     * The storage tasks log their caught exceptions through this form, so their failures show as
     * "logException" warnings.
     */
    public static void logException(Throwable t) {
        record("logException", null, t);
    }

    public static void logException(String tag, Throwable t) {
        record("logException", tag, t);
    }

    public static void report(Throwable t) {
        record("report", null, t);
    }

    public static void report(String tag, Throwable t) {
        record("report", tag, t);
    }

    public static void reportException(Throwable t) {
        record("reportException", null, t);
    }

    public static void reportException(String tag, Throwable t) {
        record("reportException", tag, t);
    }

    public static void handleException(Throwable t) {
        record("handleException", null, t);
    }

    public static void handleException(String tag, Throwable t) {
        record("handleException", tag, t);
    }

    /**
     * Despite its name this logs at the same warning level as the error helpers.
     */
    public static void logWarning(Throwable t) {
        record("logWarning", null, t);
    }

    public static void logWarning(String tag, Throwable t) {
        record("logWarning", tag, t);
    }

    public static void logThrowable(Throwable t) {
        record("logThrowable", null, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        record("logThrowable", tag, t);
    }

    public static void printException(Throwable t) {
        record("printException", null, t);
    }

    public static void printException(String tag, Throwable t) {
        record("printException", tag, t);
    }

    public static void recordException(Throwable t) {
        record("recordException", null, t);
    }

    public static void recordException(String tag, Throwable t) {
        record("recordException", tag, t);
    }

    public static void traceException(Throwable t) {
        record("traceException", null, t);
    }

    public static void traceException(String tag, Throwable t) {
        record("traceException", tag, t);
    }

    public static void logJsonException(Throwable t) {
        record("logJsonException", null, t);
    }

    public static void logJsonException(String tag, Throwable t) {
        record("logJsonException", tag, t);
    }

    public static void logJsonError(Throwable t) {
        record("logJsonError", null, t);
    }

    public static void logJsonError(String tag, Throwable t) {
        record("logJsonError", tag, t);
    }

    public static void logAdError(Throwable t) {
        record("logAdError", null, t);
    }

    public static void logAdError(String tag, Throwable t) {
        record("logAdError", tag, t);
    }

    public static void logAuthError(Throwable t) {
        record("logAuthError", null, t);
    }

    public static void logAuthError(String tag, Throwable t) {
        record("logAuthError", tag, t);
    }

    public static void logBannerError(Throwable t) {
        record("logBannerError", null, t);
    }

    public static void logBannerError(String tag, Throwable t) {
        record("logBannerError", tag, t);
    }

    public static void logCallError(Throwable t) {
        record("logCallError", null, t);
    }

    public static void logCallError(String tag, Throwable t) {
        record("logCallError", tag, t);
    }

    public static void logCallCleanupError(Throwable t) {
        record("logCallCleanupError", null, t);
    }

    public static void logCallCleanupError(String tag, Throwable t) {
        record("logCallCleanupError", tag, t);
    }

    public static void logAppCleanupError(Throwable t) {
        record("logAppCleanupError", null, t);
    }

    public static void logAppCleanupError(String tag, Throwable t) {
        record("logAppCleanupError", tag, t);
    }

    /**
     * Database failures land here under the same tag and level as all other throwables; only the
     * kind word sets them apart.
     */
    public static void logDatabaseError(Throwable t) {
        record("logDatabaseError", null, t);
    }

    public static void logDatabaseError(String tag, Throwable t) {
        record("logDatabaseError", tag, t);
    }

    public static void logImageError(Throwable t) {
        record("logImageError", null, t);
    }

    public static void logImageError(String tag, Throwable t) {
        record("logImageError", tag, t);
    }

    public static void logNetworkError(Throwable t) {
        record("logNetworkError", null, t);
    }

    public static void logNetworkError(String tag, Throwable t) {
        record("logNetworkError", tag, t);
    }

    public static void logRealtimeError(Throwable t) {
        record("logRealtimeError", null, t);
    }

    public static void logRealtimeError(String tag, Throwable t) {
        record("logRealtimeError", tag, t);
    }

    public static void logStateError(Throwable t) {
        record("logStateError", null, t);
    }

    public static void logStateError(String tag, Throwable t) {
        record("logStateError", tag, t);
    }

    public static void reportError(Throwable t) {
        record("reportError", null, t);
    }

    public static void reportError(String tag, Throwable t) {
        record("reportError", tag, t);
    }

    public static void warn(Throwable t) {
        record("warn", null, t);
    }

    public static void warn(String tag, Throwable t) {
        record("warn", tag, t);
    }

    public static void logWithTag(Throwable t) {
        record("logWithTag", null, t);
    }

    public static void logWithTag(String tag, Throwable t) {
        record("logWithTag", tag, t);
    }

    public static void log(String name, String value) {
        // The value is joined into the text as it is, so a null value prints as "null":
        // log("user", null) gives "user: null".
        Log.i(TAG, name + ": " + value);
    }

    public static void logEvent(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void logValue(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void info(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void logMessage(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void reportIssue(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void debug(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    /**
     * This form logs at info level with no stack trace, unlike e(String, Throwable), which logs a
     * warning with the trace.
     */
    public static void e(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void error(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void logError(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    /**
     * The String form of logException logs a plain info line; only the Throwable form logs a
     * warning with a stack trace.
     */
    public static void logException(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void warn(String name, String value) {
        Log.i(TAG, name + ": " + value);
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null", so the debug log always gets a
        // non-null string.
        Log.d(TAG, String.valueOf(message));
    }

    /** The text as the screen shows it: resource and server texts are shown as they are. */
    public static String formatText(Context context, String text) {
        // The text comes back unchanged, null included, so formatTitle, formatMessage and
        // getStringByKey return exactly what they are given or what the lookup found.
        return text;
    }

    public static String formatTitle(Context context, String text) {
        return formatText(context, text);
    }

    public static String formatMessage(Context context, String text) {
        return formatText(context, text);
    }

    /** The string resource of that name, or "" when there is none. */
    public static String getStringByName(Context context, String name) {
        // getIdentifier returns 0 when the app's package has no string of that name, so an unknown
        // name gives "" and not an exception: getStringByName(context, "missing") returns "".
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getStringByKey(Context context, String key) {
        // Because formatText changes nothing, this returns the same as getStringByName.
        return formatText(context, getStringByName(context, key));
    }

    /** The drawable resource id of that name, or 0. */
    public static int resolveResource(Context context, String name) {
        // Only the drawable type is searched, so a name that exists only under another resource
        // type gives 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Drawable getDrawableByName(Context context, String name) {
        int id = resolveResource(context, name);
        // An unknown name gives null and not an exception, so callers must check the result before
        // they use it.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    public static Drawable loadDrawable(Context context, String name) {
        // Another name for getDrawableByName, with the same null result for unknown names.
        return getDrawableByName(context, name);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            // The exception carries no message, so the stack trace is the only clue to which value
            // was null.
            throw new NullPointerException();
        }
        // The value is returned so the check can sit inline, as in name = checkNotNull(input).
        return value;
    }

    public static <T> T requireNonNull(T value) {
        // This behaves exactly like checkNotNull and throws the same exception with no message.
        return checkNotNull(value);
    }

    /** No crash-report directory is kept on this build: the report senders find nothing to send. */
    public static File getReportDir() {
        // Callers receive a null File and must not read a path from it.
        return null;
    }

    public static void sendReports(String key, Object reports, Object callback) {
        // The reports are only written to the log through their string form; the key goes into the
        // same line, and the callback is not called here.
        Log.i(TAG, "sendReports " + key + ": " + reports);
    }
}
