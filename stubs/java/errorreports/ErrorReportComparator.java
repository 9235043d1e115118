/* Stand-in for the Facebook SDK's order of error reports: the newest first. */
package errorreports;

import java.util.Comparator;

public final class ErrorReportComparator implements Comparator<ErrorReport> {
    public static final ErrorReportComparator instance = new ErrorReportComparator();

    @Override
    public int compare(ErrorReport a, ErrorReport b) {
        return b.timestamp.compareTo(a.timestamp);
    }
}
