/* Stand-in for the Facebook SDK's ANRHandler: it sends the stored ANR reports; none are written here (no report directory, Logger.getReportDir), so there are none to send. */
package anr;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AnrMonitor {
    public static final AtomicBoolean started = new AtomicBoolean(false);

    public static void sendReports() {
    }
}
