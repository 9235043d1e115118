package com.brireza.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.renrerio.CameraKitView;
import com.renrerio.g_2;
import com.renrerio.h_2;
import com.ganby.ganby.R;

import app.ads.AppUtils;

import app.base.BaseAdActivity;

import app.handlers.CameraViewCallback;

import camera.CaptureTask;
import camera.PauseTask;
import camera.ResumeTask;

import compat.PermissionCompat;

import coroutines.EmptyRunContext;
import coroutines.Interceptor;
import coroutines.RunContext;

import jobs.BaseJob;
import jobs.ContextMerging;
import jobs.Dispatching;
import jobs.JobHandle;
import jobs.StandaloneJob;

import scheduling.SharedScheduler;

import values.EmptyResult;

/**
 * Camera screen for profile verification. It closes at once unless both camera and storage
 * permission are granted.
 */
public class BuzzCameraActivity extends BaseAdActivity
{
    public CameraKitView cameraView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buzz_camera_layout);

        setTitleText(getString(R.string.verify_profile));

        try
        {
            // Any failure here is ignored; the screen works the same without an action bar.
            if(getSupportActionBar() != null)
                getSupportActionBar().f();
        }
        catch(Exception e)
        {
            //Ignored
        }

        //Camera setup
        cameraView = findViewById(R.id.camera);
        // Each press builds a new CaptureTask over the preview and starts it as its own standalone
        // job.
        findViewById(R.id.capture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v)
            {
                BuzzCameraActivity activity = BuzzCameraActivity.this;
                CameraKitView cameraView = activity.cameraView;
                CameraViewCallback callback = new CameraViewCallback(activity);
                h_2 preview = cameraView.o;
                g_2 captureListener = new g_2(cameraView, callback);
                CaptureTask captureTask = new CaptureTask(preview, captureListener, null);

                //Run the capture as a job on the default dispatcher
                RunContext runContext = ContextMerging.merge(EmptyRunContext.INSTANCE, EmptyRunContext.INSTANCE, true);
                SharedScheduler defaultDispatcher = Dispatching.DEFAULT;
                if (runContext != defaultDispatcher && runContext.get(Interceptor.Key.INSTANCE) == null)
                    runContext = runContext.plus(defaultDispatcher);
                BaseJob<EmptyResult> job = new StandaloneJob(runContext, true);
                job.start(1, job, captureTask);
            }
        });
        // finish() does not stop onCreate, so the views above are already set up when the activity
        // closes here.
        int cameraPermissionResult = PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermissionResult = PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //If access is not given - close
        if(cameraPermissionResult != PackageManager.PERMISSION_GRANTED || storagePermissionResult != PackageManager.PERMISSION_GRANTED)
        {
            AppUtils.logEvent(this, "BuzzCameraActivity_NoPermissions");
            finish();
        }
    }

    @Override
    public final void onPause() {
        if (!cameraView.isInEditMode())
        {
            h_2 preview = cameraView.o;
            PauseTask pauseTask = new PauseTask(preview, null);

            // Same context setup as the capture job: empty contexts plus the default dispatcher.
            RunContext runContext = ContextMerging.merge(EmptyRunContext.INSTANCE, EmptyRunContext.INSTANCE, true);
            SharedScheduler defaultDispatcher = Dispatching.DEFAULT;
            if (runContext != defaultDispatcher && runContext.get(Interceptor.Key.INSTANCE) == null)
                runContext = runContext.plus(defaultDispatcher);
            BaseJob<EmptyResult> job = new StandaloneJob(runContext, true);
            job.start(1, job, pauseTask);
        }
        // The pause job is started before super.onPause.
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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
            cameraView.e();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (!cameraView.isInEditMode())
        {
            h_2 preview = cameraView.o;
            // Unlike capture and pause, the resume context merges in preview.q rather than a
            // second empty context.
            JobHandle parentJob = preview.q;
            ResumeTask resumeTask = new ResumeTask(preview, null);

            RunContext runContext = ContextMerging.merge(EmptyRunContext.INSTANCE, parentJob, true);
            SharedScheduler defaultDispatcher = Dispatching.DEFAULT;
            if (runContext != defaultDispatcher && runContext.get(Interceptor.Key.INSTANCE) == null)
                runContext = runContext.plus(defaultDispatcher);
            BaseJob<EmptyResult> job = new StandaloneJob(runContext, true);
            job.start(1, job, resumeTask);
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Called after super.onStart; onStop calls cameraView.f() before super.onStop.
        cameraView.e();
    }

    @Override
    public final void onStop() {
        cameraView.f();
        super.onStop();
    }
}
