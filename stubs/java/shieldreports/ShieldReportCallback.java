/* Stand-in for the Facebook SDK's callback of an exception-analysis upload: a report the Graph API took (success) is deleted. */
package shieldreports;

import com.facebook.internal.instrument.InstrumentData;

import app.api.ApiRequest;
import app.api.ApiResponse;

public final class ShieldReportCallback implements ApiRequest.Callback {
    private final InstrumentData report;

    public ShieldReportCallback(InstrumentData report) {
        this.report = report;
    }

    @Override
    public void onCompleted(ApiResponse response) {
        if (response.error == null && response.json != null && response.json.optBoolean("success")) {
            report.clear();
        }
    }
}
