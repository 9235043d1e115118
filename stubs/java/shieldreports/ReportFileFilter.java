/* Stand-in for the Facebook SDK's filter of exception-analysis report files (InstrumentUtility): names like analysis_log_<time>.json. */
package shieldreports;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public static final ReportFileFilter instance = new ReportFileFilter();

    @Override
    public boolean accept(File dir, String name) {
        return name.matches("^analysis_log_[0-9]+\\.json$");
    }
}
