/* Stand-in for the Facebook share library's DeviceShareDialogFragment, under the name the merged
   DeviceCodeCallback reports to: it keeps the device code that a share request returned, or the error. */
package app.share;

import app.api.ResponseError;

public class DeviceCodeController {
    public DeviceCode deviceCode;
    public ResponseError error;

    public void handleDeviceCode(DeviceCode deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void handleError(ResponseError error) {
        this.error = error;
    }

    /** The code the user types on another device, and its lifetime in seconds. */
    public static class DeviceCode {
        public String userCode;
        public long expiresIn;
    }
}
