/* Stand-in for the Facebook SDK's CrashHandler: the default uncaught-exception handler it installs, which hands each crash on to the handler it replaced. The SDK would also write a report for crashes in its own code; no report directory is kept here (Logger.getReportDir). */
package crash;

public final class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final Object lock = new Object();
    public static final String tag = "CrashHandler";
    public static UncaughtCrashHandler instance;

    private final Thread.UncaughtExceptionHandler previousHandler;

    public UncaughtCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }

    /** The stored crash reports: none are written here (no report directory), so none are pending. */
    public static final class Reports {
        public static void sendPending() {
        }
    }
}
