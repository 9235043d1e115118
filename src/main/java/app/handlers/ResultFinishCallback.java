/*
 * Closes the ReportReasonActivity when an activity it launched returns RESULT_OK.
 */
package app.handlers;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.brireza.activities.ReportReasonActivity;

public final class ResultFinishCallback implements ActivityResultCallback {
    public final ReportReasonActivity activity;
    public ResultFinishCallback(ReportReasonActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onActivityResult(Object obj) {
        // -1 is Activity.RESULT_OK. Canceled (0) or any other code keeps the screen open.
        if (((ActivityResult) obj).getResultCode() == -1) {
            this.activity.finish();
        }
    }
}
