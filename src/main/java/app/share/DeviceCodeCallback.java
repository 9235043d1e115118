/*
 * Handles the reply to a device-code request and reports it to its DeviceCodeController through
 * handleError or handleDeviceCode.
 */
package app.share;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import app.api.ApiResponse;
import app.api.ResponseError;

public final class DeviceCodeCallback implements ApiRequest.Callback
{
    public final DeviceCodeController owner;
    
    public DeviceCodeCallback(final DeviceCodeController owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void onCompleted(final ApiResponse response) {
        final ResponseError error = response.error;
        if (error != null) {
            this.owner.handleError(error);
            return;
        }
        final JSONObject body = response.json;
        final DeviceCodeController.DeviceCode deviceCode = new DeviceCodeController.DeviceCode();
        // Both user_code and expires_in must parse. A missing or mistyped field becomes a
        // ResponseError with code 0 instead of a partial DeviceCode.
        try {
            deviceCode.userCode = body.getString("user_code");
            deviceCode.expiresIn = body.getLong("expires_in");
        }
        catch (JSONException ex) {
            this.owner.handleError(new ResponseError(0, "", "Malformed server response"));
            return;
        }
        this.owner.handleDeviceCode(deviceCode);
    }
}
