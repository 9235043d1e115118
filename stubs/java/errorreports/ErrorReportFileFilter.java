/* Stand-in for the Facebook SDK's filter of error report files (InstrumentUtility): names like error_log_<time>.json. */
package errorreports;

import java.io.File;
import java.io.FilenameFilter;

public final class ErrorReportFileFilter implements FilenameFilter {
    public static final ErrorReportFileFilter instance = new ErrorReportFileFilter();

    @Override
    public boolean accept(File dir, String name) {
        return name.matches("^error_log_[0-9]+\\.json$");
    }
}
