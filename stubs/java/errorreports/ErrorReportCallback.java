/* Stand-in for the Facebook SDK's callback of an error-report upload: the reports the Graph API took (success) are deleted. */
package errorreports;

import java.util.List;

import app.api.ApiRequest;
import app.api.ApiResponse;

public final class ErrorReportCallback implements ApiRequest.Callback {
    private final List<ErrorReport> reports;

    public ErrorReportCallback(List<ErrorReport> reports) {
        this.reports = reports;
    }

    @Override
    public void onCompleted(ApiResponse response) {
        if (response.error == null && response.json != null && response.json.optBoolean("success")) {
            for (ErrorReport report : reports) {
                report.clear();
            }
        }
    }
}
