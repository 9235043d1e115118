/*
 * Runs the selfie verification flow. loadVerificationInfo fetches the current state (request 59),
 * which showVerificationState turns into the label, button and texts, storing the dialog strings
 * and selfieErrors for later. The verify button shows an explanation dialog, or goes to
 * startCameraOrRequestPermission, which opens BuzzCameraActivity through cameraLauncher. A
 * captured bitmap is checked by detectFace, whose listeners handle the result. uploadSelfie stores
 * it remotely, and onSubmitResult reports the path, faceErrorCode and faceCount to the server
 * (request 67). The answer picks a message from selfieErrors or reloads the state.
 */
package com.brireza.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.base.BaseAdActivity;
import app.util.Logger;
import app.handlers.ActivityClickListener;
import app.handlers.ValidationClickListener;
import app.listeners.SelfieOrOutgoingCallListener;
import app.listeners.FaceFailureListener;
import app.listeners.FaceSuccessListener;
import app.request.ServerRequests;
import app.request.ServerRequestTask;
import app.upload.ImageUploadTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.ganby.ganby.R;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import s3upload.S3UploadClient;
import s3upload.UploadJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.face.FaceDetectionResult;

// Selfie Verification
public class ValidationActivity extends BaseAdActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * activity starts. Results go to a SelfieOrOutgoingCallListener built for this activity.
     */
    public ActivityResultLauncher<Intent> cameraLauncher;
    public static final int requestCode = 0;

    /**
     * Built with the bucket name from the "linode_selfie_bucket" preference, which is null when
     * that preference is unset.
     */
    public S3UploadClient selfieUploader;
    public Button verifyButton;
    /**
     * While false, a tap on the verify button shows the explanation dialog instead of going
     * straight to the camera.
     */
    public boolean permissionsReady = false;
    public String selfieInfoText;
    public String selfieTitle;
    public String cameraButtonText;
    public String selfiePicPath;
    /**
     * Maps the numbers from FaceDetectionResult.errorCode, as strings, to messages. It is filled
     * by showVerificationState and must be set before a type-67 response arrives; otherwise the
     * lookup throws and is only logged.
     */
    public JSONObject selfieErrors;
    public int faceCount;
    /**
     * Reset to 1 at the start of detectFace and read by onSubmitResult and the type-67 response; 6
     * is treated as approved in both.
     */
    public int faceErrorCode;
    public boolean selfieVerified, phoneVerified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification);
        cameraLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new SelfieOrOutgoingCallListener(this, 1));
        setTitleText(getString(R.string.verify_profile));
        enableHomeButton();

        SelfieButtonListener clickListener = new SelfieButtonListener();
        verifyButton = findViewById(R.id.selfieVerifyBtn);
        verifyButton.setOnClickListener(clickListener);
        selfieUploader = new S3UploadClient(this,
                SharedPrefs.getString2(this, "linode_selfie_bucket", null));

        loadVerificationInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResponse(ApiResponse response, JSONObject rootJsonObject) {
        hideProgress();
        // Responses without status 1 are dropped silently. A type-60 success closes the screen; no
        // later branch handles type 60.
        if (response.status != 1) {
            return;
        } else if (response.requestType == 60) {
            onBackPressed();
        }
        if (response.requestType == 59) {
            showVerificationState(rootJsonObject);
        } else if (response.requestType == 2) {
            boolean resultOK = false;
            try {
                try {
                    // "ret_code" counts only when it is present, not null, and does not print as
                    // "null". JSON null prints that way, so a null code shows no dialog. The state
                    // is reloaded afterward in every case.
                    if (rootJsonObject != null && rootJsonObject.has("ret_code") &&
                            rootJsonObject.get("ret_code") != null &&
                            !rootJsonObject.get("ret_code").toString().equalsIgnoreCase("null")) {
                        resultOK = true;
                    }
                } catch (JSONException ignored) {
                }
                if (resultOK) {
                    DialogUtils.showInfoDialog(this, rootJsonObject.getString("ret_code"));
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
            loadVerificationInfo();
        } else if (response.requestType == 34) {
            clearCacheAndOpenStart();
        } else if (response.requestType == 67) {
            try {
                // The message key comes from FaceDetectionResult.errorCode(faceErrorCode). A
                // missing key makes getString throw, and the catch below only logs it, so no
                // dialog appears.
                int errorCode = FaceDetectionResult.errorCode(faceErrorCode);
                String selfieError = selfieErrors.getString("" + errorCode);
                if (selfieError != null && selfieError.length() > 0) {
                    boolean approved = faceErrorCode == 6;
                    DialogUtils.showIconDialog(this, selfieError, null,
                            approved ? R.drawable.check : R.drawable.info_square,
                            getString(R.string.ok_txt),
                            null,
                            new ValidationClickListener(this, approved, rootJsonObject)
                    );
                } else {
                    // With no message to show, an approved result reloads the state from the
                    // server. Any other result shows the state from this response, if it carries
                    // "data".
                    if (faceErrorCode == 6) { // approved
                        loadVerificationInfo();
                    } else {
                        if (rootJsonObject.has("data")) {
                            showVerificationState(rootJsonObject);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

    /**
     * Any missing string key throws partway through, leaving the views partly updated; the catch
     * only logs it.
     */
    public final void showVerificationState(JSONObject rootJsonObject) {
        try {
            JSONObject dataObject = rootJsonObject.getJSONObject("data");
            JSONObject str = dataObject.getJSONObject("str");
            ((TextView) findViewById(R.id.label)).setText(getLabel(str));
            // selfieVerified needs "selfie_verified" to equal 1. phoneVerified is true when
            // "phone_verified" is present at all, or when the selfie is verified.
            selfieVerified = dataObject.has("selfie_verified") && dataObject.getInt("selfie_verified") == 1;
            phoneVerified = dataObject.has("phone_verified") || selfieVerified;
            boolean showSelfieButton = (dataObject.has("selfie_verified") && !dataObject.has("phone_verified"));
            // The button branch below depends only on "show_verify_selfie" being present and true.
            showSelfieButton = dataObject.has("show_verify_selfie") && dataObject.getBoolean("show_verify_selfie");
            String myText = null;
            if (selfieVerified) {
                ((TextView) findViewById(R.id.selfieVerified)).setText(str.getString("verified"));
                findViewById(R.id.selfieVerifiedWrap).setVisibility(View.VISIBLE);
                verifyButton.setVisibility(View.GONE);
                if (dataObject.has("signup_verify_selfie_thanks")) {
                    myText = dataObject.getString("signup_verify_selfie_thanks");
                }
            } else if (showSelfieButton) {
                // A server-side "selfie_error" hides the button and shows that error in place of
                // the instructions.
                String selfieError = dataObject.has("selfie_error") ? dataObject.getString("selfie_error") : null;
                if (selfieError != null) {
                    verifyButton.setVisibility(View.GONE);
                    myText = selfieError;
                } else {
                    selfieErrors = str.getJSONObject("selfie_errors");
                    String info1 = str.getString("signup_verify_selfie_info_enable_1"),
                            info2 = str.getString("signup_verify_selfie_info_enable_2"),
                            info3 = str.getString("signup_verify_selfie_info_enable_3");
                    // The three info lines are joined with blank lines between them. For example,
                    // "A", "B" and "C" become "A\n\nB\n\nC", which the verify dialog shows.
                    selfieInfoText = info1 + "\n\n" + info2 + "\n\n" + info3;
                    cameraButtonText = str.getString("start_camera");
                    selfieTitle = str.getString("signup_verify_selfie");
                    verifyButton.setVisibility(View.VISIBLE);
                    verifyButton.setText(str.getString("verify"));
                    findViewById(R.id.selfieVerifiedWrap).setVisibility(View.GONE);
                    if (str.has("signup_verify_selfie_info_full")) {
                        myText = str.getString("signup_verify_selfie_info_full");
                    }
                }
            }
            // selfieText is shown only when one of the branches produced text, so a state with
            // nothing to say hides any earlier text.
            if (myText != null) {
                findViewById(R.id.selfieText).setVisibility(View.VISIBLE);
                TextView selfieDescrTextView = findViewById(R.id.selfieText);
                selfieDescrTextView.setText(myText);
            } else {
                findViewById(R.id.selfieText).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    public final void loadVerificationInfo() {
        // The progress shown here is hidden by onResponse. The action code "1000" and request type
        // 59 pair with the 59 branch there.
        showProgress();
        HashMap<String, String> params = new HashMap();
        ServerRequests.addSessionParams(this, params, "1000");
        ServerRequestTask serverTask = new ServerRequestTask(params, this, 59);
        serverTask.execute();
    }

    public String getLabel(JSONObject jsonSTR) throws Exception {
        return jsonSTR.getString("label");
    }

    /**
     * A failed upload shows the no-connection dialog and sends nothing. On success, "accepted" is
     * 1 for faceErrorCode 1 or 6. For example, code 6 with one face sends accepted=1,
     * error=FaceDetectionResult.errorCode(6), face_count=1 and the stored path.
     */
    public final void onSubmitResult(boolean isSuccessful) {
        if (isSuccessful) {
            boolean approved = faceErrorCode == 1 || faceErrorCode == 6;
            String picPath = selfiePicPath;
            int errCode = FaceDetectionResult.errorCode(faceErrorCode);
            int faces = faceCount;
            HashMap<String, String> params = new HashMap();
            params.put("get_data", "1");
            params.put("pic", picPath);
            params.put("accepted", "" + (approved ? 1 : 0));
            params.put("error", "" + errCode);
            params.put("face_count", "" + faces);

            ServerRequests.addSessionParams(this, params, "930");
            ServerRequestTask serverTask = new ServerRequestTask(params, this, 67);
            serverTask.execute();
            showProgress();
        } else {
            DialogUtils.showInfoDialog(this, getString(R.string.no_connection_text));
        }
    }

    public final void uploadSelfie(Bitmap picBitmap) {
        // The path is "<userid>/<current millis>.jpg", taken from the stored user id. It is kept
        // in selfiePicPath so onSubmitResult can send the same path after the upload.
        selfiePicPath = SharedPrefs.getString2(this, "userid", "session_Prefs") + "/" + System.currentTimeMillis() + ".jpg";
        ImageUploadTask job = new ImageUploadTask(selfieUploader, this, selfiePicPath,
                picBitmap,
                new UploadJob.UploadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        onSubmitResult(true);
                    }

                    @Override
                    public void onError() {
                        onSubmitResult(false);
                    }
                });
        // The upload task's own progress display is turned off. This activity shows its progress
        // in detectFace and onSubmitResult and hides it in onResponse.
        job.showProgress = false;
        job.start();
    }

    public final class SelfieButtonListener implements View.OnClickListener {
        public final ValidationActivity activity = ValidationActivity.this;
        @Override
        public void onClick(View view) {
            if (view.getId() == (R.id.selfieVerifyBtn)) {
                if (!permissionsReady) {
                    // The dialog uses the texts stored by showVerificationState, which are null
                    // until a state with the verify button has loaded. ActivityClickListener with
                    // code 7 handles its buttons.
                    DialogUtils.showVerticalDialog(ValidationActivity.this,
                            selfieInfoText,
                            selfieTitle,
                            R.drawable.shield_done,
                            cameraButtonText,
                            getString(R.string.no_txt),
                            new ActivityClickListener(this, 7));
                } else {
                    startCameraOrRequestPermission(ValidationActivity.this);
                }
            }
        }
    }

    /**
     * The camera and external storage permissions are both required. If either is missing,
     * EasyPermissions asks with request code 3, and the outcome returns through
     * onPermissionsGranted or onPermissionsDenied.
     */
    public static void startCameraOrRequestPermission(ValidationActivity activity) {
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            Intent cameraIntent = new Intent(activity, BuzzCameraActivity.class);
            activity.cameraLauncher.launch(cameraIntent);
        } else {
            EasyPermissions.requestPermissions(
                    activity, activity.getString(R.string.camera_permission_rationale),
                    3,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the camera for any request code once permissions are granted.
        Intent cameraIntent = new Intent(this, BuzzCameraActivity.class);
        cameraLauncher.launch(cameraIntent);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied for request
        // code 3. A plain denial does nothing, and the user can tap verify again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)
                && requestCode == 3) {
            AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(this);
            dialogBuilder.setRationale(R.string.camera_permission_alert);
            dialogBuilder.build().show();
        }
    }

    public final void detectFace(Bitmap userBitmap) {
        showProgress();
        // Detection starts with faceErrorCode 1, which onSubmitResult counts as accepted.
        faceErrorCode = 1;
        try {
            FaceDetectorOptions faceOptions = new FaceDetectorOptions.Builder().setLandmarkMode(
                    2).setPerformanceMode(
                    1).setMinFaceSize(
                    0.1f).build();
            FaceDetector detector = FaceDetection.getClient(faceOptions);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A rotation of 0 makes the detector treat the bitmap as upright.
            InputImage image = InputImage.fromBitmap(userBitmap, 0);
            int height = userBitmap.getHeight();
            int width = userBitmap.getWidth();
            int allocationByteCount = userBitmap.getAllocationByteCount();
            // Detection runs asynchronously, and the listeners receive this activity and the
            // bitmap to continue the flow.
            detector.process(image)
                    .addOnSuccessListener(
                            new FaceSuccessListener(2, this, userBitmap)
                    )
                    .addOnFailureListener(
                            new FaceFailureListener(2, this, userBitmap)
                    );
        } catch (SecurityException e) {
            Logger.logThrowable(e);
            // When the detector cannot run because of a SecurityException, the selfie is uploaded
            // without a face check. faceErrorCode stays 1, so onSubmitResult sends accepted=1.
            uploadSelfie(userBitmap);
        }
    }
}
