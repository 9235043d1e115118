/*
 * Opens a full-screen CameraKitView in which each press of the capture button hands the picture to
 * a new CameraViewCallback. onCreate logs an event and closes the screen unless both camera and
 * external storage write permissions are already granted. The activity's start, resume, pause and
 * stop callbacks are forwarded to the camera view. A permissions result with request code 99107
 * starts the camera again.
 */
package com.brireza.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.camerakit.CameraKitView;
import com.ganby.ganby.R;

import app.ads.AppUtils;

import app.base.BaseAdActivity;

import app.handlers.CameraViewCallback;


public class BuzzCameraActivity extends BaseAdActivity
{
    /**
     * Assigned in onCreate and used by every lifecycle forward, so those methods depend on
     * onCreate having found the view.
     */
    public CameraKitView cameraView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buzz_camera_layout);

        setTitleText(getString(R.string.verify_profile));

        // Hiding the action bar is best effort; any exception is swallowed so the camera screen
        // still opens.
        try
        {
            if(getSupportActionBar() != null)
                getSupportActionBar().hide();
        }
        catch(Exception e)
        {
            //Ignored
        }

        //Camera setup
        cameraView = findViewById(R.id.camera);
        // Each press asks the camera for one picture; CameraViewCallback gets the JPEG.
        findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                BuzzCameraActivity activity = BuzzCameraActivity.this;
                CameraKitView cameraView = activity.cameraView;
                CameraViewCallback callback = new CameraViewCallback(activity);
                cameraView.captureImage(callback);
            }
        });
        // These calls only check the current grants; no permission request is made here.
        int cameraPermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //If access is not given - close
        if(cameraPermissionResult != PackageManager.PERMISSION_GRANTED || storagePermissionResult != PackageManager.PERMISSION_GRANTED)
        {
            AppUtils.logEvent(this, "BuzzCameraActivity_NoPermissions");
            // Calling finish() inside onCreate makes the system skip onStart and onResume, so the
            // camera view is not started.
            finish();
        }
    }

    @Override
    public final void onPause() {
        cameraView.onPause();
        // The camera is paused before super.onPause.
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 99107 is handled; results for any other code are only passed to super.
        if (requestCode == 99107)
        {
            //The single results are not acted on; the camera is started again below
            for (int i = 0; i < permissions.length; i++)
            {
                switch (permissions[i])
                {
                    case android.Manifest.permission.CAMERA:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                        }
                        break;
                    case android.Manifest.permission.RECORD_AUDIO:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                        }
                        break;
                    case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        {
                        }
                }
            }
            // Runs whatever the grant results were, because the per-permission branches are empty.
            cameraView.onStart();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The camera resumes after super.onResume, the reverse of onPause, which pauses it before
        // super.
        cameraView.onResume();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Called after super.onStart; onStop calls cameraView.onStop() before super.onStop.
        cameraView.onStart();
    }

    @Override
    public final void onStop() {
        // The camera is stopped before super.onStop, the mirror of onStart.
        cameraView.onStop();
        super.onStop();
    }
}
