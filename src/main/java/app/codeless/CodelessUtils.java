/*
 * Static helpers: a warning logger that appends a number to its message, an iterator over a single
 * coroutine main-dispatcher factory, and a converter from action-type names to codes 1 to 3. The
 * methods share no state.
 */
package app.codeless;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;

import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CodelessUtils {
    public static void logWarning(String text, int position, String tag) {
        // The position is appended straight after the text with no separator, so "row " and 7 logs
        // "row 7".
        Log.w(tag, text + position);
    }

    public static Iterator loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[] { new AndroidDispatcherFactory() }).iterator();
        }
        catch (Throwable t) {
            // Any failure is rethrown as ServiceConfigurationError, the error type that a
            // ServiceLoader lookup uses.
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    // Maps an action type name to its numeric code.
    public static int parseActionType(String value) {
        // Matching is exact and case-sensitive: CLICK gives 1, SELECTED gives 2, TEXT_CHANGED
        // gives 3, and "click" throws.
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        else if (value.equals("CLICK")) {
            return 1;
        }
        else if (value.equals("SELECTED")) {
            return 2;
        }
        else if (value.equals("TEXT_CHANGED")) {
            return 3;
        }
        else {
            throw new IllegalArgumentException("No enum constant com.facebook.appevents.codeless.internal.EventBinding.ActionType.".concat(value));
        }
    }
}
