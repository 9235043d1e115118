/*
 * Click handler on the validation screen. With showRetry true it reloads the verification info;
 * otherwise it shows the verification state from the stored response.
 */
package app.handlers;

import android.view.View;

import com.brireza.activities.ValidationActivity;

import org.json.JSONObject;

public final class ValidationClickListener implements View.OnClickListener {
    public final ValidationActivity activity;
    public final boolean showRetry;
    public final JSONObject response;

    public ValidationClickListener(ValidationActivity validationActivity, boolean z, JSONObject jSONObject) {
        this.activity = validationActivity;
        this.showRetry = z;
        this.response = jSONObject;
    }

    @Override
    public final void onClick(View v) {
        ValidationActivity activity = this.activity;
        boolean z = this.showRetry;
        JSONObject jSONObject = this.response;
        if (z) {
            activity.loadVerificationInfo();
        } else {
            activity.getClass();
            // A response without a data key makes the click do nothing.
            if (jSONObject.has("data")) {
                activity.showVerificationState(jSONObject);
            }
        }
    }
}
