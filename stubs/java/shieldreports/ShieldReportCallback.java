/* Stand-in for the Facebook SDK's callback of an exception-analysis upload: a report the Graph API took (success) is deleted. */
package shieldreports;

import app.api.ApiRequest;
import app.api.ApiResponse;

public final class ShieldReportCallback implements ApiRequest.Callback {
    private final ShieldReport report;

    public ShieldReportCallback(ShieldReport report) {
        this.report = report;
    }

    @Override
    public void onCompleted(ApiResponse response) {
        if (response.error == null && response.json != null && response.json.optBoolean("success")) {
            report.clear();
        }
    }
}
