/* Stand-in for the Facebook SDK's CrashShieldHandler under the name these files use: it hands on to the CrashShieldHandler stand-in (com.facebook.internal.instrument.crashshield). */
package crashshield;

import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public final class ErrorReporter {
    /** Set when the crash shield is switched on. */
    public static boolean enabled;

    public static boolean isBlocked(Object o) {
        return CrashShieldHandler.isObjectCrashing(o);
    }

    public static void handleThrowable(Object o, Throwable t) {
        CrashShieldHandler.handleThrowable(t, o);
    }
}
