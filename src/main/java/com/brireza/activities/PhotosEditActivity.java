/*
 * Lets the signed-in user view, add, delete and choose a main profile photo, keeping the list in
 * step with the server. onCreate requests the photo list (type 25), and onResponse fills snaps,
 * which SnapAdapter renders and SnapClickListener acts on. New images arrive from the gallery
 * picker, the camera, or a share intent. Each goes loadSharedImage → detectFaces → maybeUpload →
 * uploadSnap. A successful upload sends request 28, whose reply reloads the list. The fields are
 * shared state between these callbacks, such as imageUri across camera launches and noFaceFound
 * across face checks.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.base.BaseAdActivity;
import app.base.DispatchClickListener;
import app.handlers.MultiActionClickListener;
import app.handlers.CallOrSnapDeleteClickListener;
import app.handlers.NoFaceWarningClickListener;
import app.handlers.SnapLoadRulesHandler;
import app.handlers.PhotoPickerDialog;
import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.upload.ImageUploadTask;
import s3upload.S3UploadClient;
import s3upload.UploadJob;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.ganby.ganby.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import app.listeners.FaceFailureListener;
import app.listeners.FaceSuccessListener;

import app.face.FaceDetectionResult;

import app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosEditActivity extends BaseAdActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Declared but not read by any code here.
     */
    public static final int NO_VALUE = 0;

    public ArrayList<Snap> snaps;
    public ListView photoList;
    public boolean scrollToLast = false;
    public SnapAdapter adapter;
    /**
     * Target URI for the camera capture, set in launchCamera and read back when the camera
     * returns. It is also restored from preferences in onCreate.
     */
    public Uri imageUri = null;
    public boolean notApprovedHint = false;
    /**
     * Result of the latest background load, written on the worker thread and read in
     * onPostExecute.
     */
    public Bitmap fetchedBitmap = null;
    public Intent incomingIntent = null;
    public S3UploadClient uploader;
    public boolean reviewMsg = false;
    public boolean blocked = false;
    public boolean faceCheckEnabled = false;
    /**
     * Cleared before each gallery, camera or activity result; while true, maybeUpload uploads
     * without asking about a missing face.
     */
    public boolean noFaceFound = false;
    /**
     * Maximum number of photos from the server's "limit"; when it is reached the add button is
     * hidden.
     */
    public int snapLimit;
    public String deleteText;

    public ActivityResultLauncher<Intent> galleryLauncher;
    public ActivityResultLauncher<Intent> cameraLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.photos_edit_layout);

        // Gallery results come as ClipData when several images were picked and as getData() for
        // one; both go to loadSharedImage.
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    noFaceFound = false;
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();

                        if (data.getClipData() != null) {
                            // Multiple images
                            ClipData clipData = data.getClipData();
                            int count = clipData.getItemCount();
                            // Caps a multi-pick at ten, so picking 14 images starts loads for the
                            // first 10 only, each with its own background task.
                            int maxSize = Math.min(10, count);
                            for (int i = 0; i < maxSize; i++) {
                                Uri imageUri = clipData.getItemAt(i).getUri();
                                loadSharedImage(imageUri);
                            }
                        } else if (data.getData() != null) {
                            // Single image
                            Uri imageUri = data.getData();
                            loadSharedImage(imageUri);
                        }
                    }
                }
        );

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {

                    noFaceFound = false;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Relies on imageUri set by launchCamera (or restored from preferences
                        // below), since the camera writes to that URI and returns no data.
                        loadSharedImage(imageUri);
                    }
                }
        );


        setTitleText(getString(R.string.profile_photos));

        setupAds();

        // Launches MultiActionClickListener with code 4, the same code onPermissionsGranted maps
        // to launchGallery.
        findViewById(R.id.addPhotosBtn).setOnClickListener(new MultiActionClickListener(this, 4));

        photoList = (ListView) findViewById(R.id.list_view);

        uploader = new S3UploadClient(this, SharedPrefs.getString2(PhotosEditActivity.this, "linode_user_photos_bucket", null));


        if (getIntent().getExtras() != null) {

            Bundle extras = getIntent().getExtras();

            // When set, the first refreshList after loading scrolls to the end of the list.
            scrollToLast = extras.getBoolean("scroll_to_last", false);

        }

        snaps = new ArrayList<Snap>();

        // True until "is_notapproved_shown" is stored; getView uses it to show thumbnails of
        // photos that are not yet active.
        notApprovedHint = !SharedPrefs.getBoolean2(this, "is_notapproved_shown", false);


        // Restores the camera target saved by launchCamera, so a result arriving after the
        // activity was recreated still finds its file.
        try {
            String img_path_str = SharedPrefs.getString2(this, "image_path", null);
            if (img_path_str != null) {
                imageUri = Uri.parse(img_path_str);
            }
        } catch (Exception ex) {
            Logger.error("cameraException4", ex);
        }

        // Kept so handleSharedIntent can process an image shared into the activity once the photo
        // list has loaded.
        incomingIntent = getIntent();

        // Face warnings are on unless the preference turns them off.
        faceCheckEnabled = SharedPrefs.getBoolean2(this, "no_faces_err", true);

        showProgress();

        HashMap<String, String> params = new HashMap<String, String>();
        ServerRequests.addSessionParams(PhotosEditActivity.this, params, "50");
        // Type 25 loads the photo list; its reply is handled in onResponse and may open the picker
        // or handle a share intent.
        new ServerRequestTask(params, PhotosEditActivity.this, 25).execute();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Routes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {

        // Code 4 is the gallery flow and code 3 the camera flow, matching the rationales in
        // onPermissionsDenied.
        if (requestCode == 4) {
            launchGallery();
        } else if (requestCode == 3) {
            launchCamera();

        }
    }

    /**
     * An alert is shown only when a permission was permanently denied.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {

        // Temporary denials do nothing, so the user can be asked again later.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            if (requestCode == 3) {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.camera_permission_alert);
                builder.build().show();

            } else if (requestCode == 4) {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.gallery_permission_alert);
                builder.build().show();
            }


        }
    }


    /**
     * Loads the image at uri off the main thread, then runs face detection on the result on the
     * main thread. It shows progress until the load ends either way.
     */
    public final void loadSharedImage(final Uri uri) {
        showProgress();

        final Activity owner = this;

        android.os.AsyncTask<Void, Void, Void> task = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                // The background thread may have no Looper. One is prepared so that code on it
                // needing one does not throw.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // A failed load leaves nothing to check, not the bitmap of an earlier load.
                fetchedBitmap = null;
                try {

                    // load the picked image as a bitmap at its original size
                    RequestBuilder<Bitmap> request = Glide.with((Context) owner).asBitmap();
                    request = request.load(uri);
                    request = request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontTransform());
                    // get() blocks the worker thread until the load ends; any failure is logged
                    // and leaves fetchedBitmap null.
                    fetchedBitmap = (Bitmap) request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

                    hideProgress();

                } catch (ExecutionException e) {

                    Logger.error("logPhotosException", e);
                    hideProgress();
                } catch (InterruptedException e) {
                    Logger.error("logPhotosException2", e);
                    hideProgress();
                } catch (Exception e) {
                    Logger.error("logPhotosException3", e);
                    hideProgress();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Nothing further happens when the load failed, so no detection or upload takes
                // place.
                if (fetchedBitmap != null) {
                    detectFaces(PhotosEditActivity.this, fetchedBitmap);
                }
            }
        };
        task.execute();
    }

    /**
     * Scales the bitmap to 900 via AppUtils.scaleAndCompress, then either runs ML Kit face
     * detection or uploads the scaled bitmap directly. The face preference and a SecurityException
     * both lead to direct upload.
     */
    public static void detectFaces(final PhotosEditActivity activity, Bitmap bitmap) {

        HashMap<String, Object> resp = AppUtils.scaleAndCompress(bitmap, 900);

        // The result map carries the scaled bitmap under "bitmap" and the compressed stream under
        // "bos".
        Bitmap bmp = (Bitmap) resp.get("bitmap");

        byte[] fileBytes = ((ByteArrayOutputStream) resp.get("bos")).toByteArray();


        boolean mlfacial = SharedPrefs.getBoolean2(activity, "ml_facial", true);

        // With "ml_facial" off, the image is uploaded with the face check skipped.
        if (mlfacial) {

            activity.showProgress();
            SharedPreferences prefs = activity.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
            // The minimum face size is read straight from the "sharedPreference" file with default
            // 0.1, not through SharedPrefs.
            float minfacesize = prefs.getFloat("ml_min_face_size", 0.1F);
            int mlperformance = SharedPrefs.getInt2(activity, 2, "ml_perform");
            Calendar cal = Calendar.getInstance();

            long millis = cal.getTimeInMillis();

            try {

                // Landmark mode 1, with performance mode and minimum face size taken from
                // preferences.
                FaceDetectorOptions options = new FaceDetectorOptions.Builder().setLandmarkMode(1).setPerformanceMode(mlperformance).setMinFaceSize(minfacesize).build();


                FaceDetector faceDetector = FaceDetection.getClient(options);


                long startTime = SystemClock.elapsedRealtime();
                // Rotation 0, so the bitmap is analysed as it is stored.
                InputImage image = InputImage.fromBitmap(bmp, 0);
                int faceCount = bmp.getHeight();
                int facesFound = bmp.getWidth();
                int memorySize = bmp.getAllocationByteCount();
                // The outcome is handed to FaceSuccessListener or FaceFailureListener along with
                // the scaled bitmap, not the original.
                faceDetector.process(image)
                        .addOnSuccessListener(
                                new FaceSuccessListener(1, activity, bmp))
                        .addOnFailureListener(

                                new FaceFailureListener(1, activity, bmp));
            } catch (java.lang.SecurityException ex2) {
                int debugLevel = AppUtils.debugLevel;
                // If detection throws a SecurityException, the photo is still uploaded, skipping
                // the face check.
                activity.maybeUpload(bmp, null, true);


            }
        } else {
            activity.maybeUpload(bmp, null, true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {


        noFaceFound = false;

        // A successful camera result (code 3) is handled by cameraLauncher, so it is not passed
        // up; every other result goes to the superclass.
        if (requestCode != 3 || resultCode != Activity.RESULT_OK) {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads images from a share intent once. It returns early, leaving incomingIntent in place,
     * when the intent, its action or its MIME type is missing.
     */
    public final void handleSharedIntent() {
        if (incomingIntent == null) {
            return;
        }
        String action = incomingIntent.getAction();
        if (action == null) {
            return;
        }
        String type = incomingIntent.getType();
        if (type == null) {
            return;
        }

        if (android.content.Intent.ACTION_SEND.equals(action)) {
            if (type.startsWith("image/")) {
                // ACTION_SEND carries one image URI in EXTRA_STREAM.
                Uri imageUri = incomingIntent.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
                loadSharedImage(imageUri);
            }
        } else if (android.content.Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (type.startsWith("image/")) {
                ArrayList<Uri> parcelableUris = incomingIntent.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM);
                if (parcelableUris != null) {
                    int size = parcelableUris.size();
                    // Like the gallery path, at most ten shared images are loaded; for example, 3
                    // shared images give 3 loads.
                    int maxSize = Math.min(10, size);
                    for (int i = 0; i < maxSize; i++) {
                        Uri imageUri = parcelableUris.get(i);
                        loadSharedImage(imageUri);
                    }
                }

            }
        }

        // Cleared after handling so later list reloads do not upload the same images again.
        incomingIntent = null;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public final void onBackPressed() {

        // Reports RESULT_OK to the caller whenever the screen closes this way, including through
        // the home button.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject json) {

        // Progress is hidden for every reply; only status 1 leads to any update.
        hideProgress();

        if (response.status == 1) {

            switch (response.requestType) {

                // Type 28 is the reply to the upload request from uploadSnap. The list is reloaded
                // with type 25 and scrolls to the new photo.
                case 28:
                    scrollToLast = true;
                    showProgress();

                    HashMap<String, String> params2 = new HashMap<String, String>();
                    ServerRequests.addSessionParams(PhotosEditActivity.this, params2, "50");
                    new ServerRequestTask(params2, PhotosEditActivity.this, 25).execute();
                    // Returns before the limit check; that check runs when the reload reply
                    // arrives.
                    return;

                // The list reply (25) and the make-main reply (27) are both handled by rebuilding
                // the whole list.
                case 25:
                case 27:
                    try {

                        snapLimit = json.getInt("limit");

                        // A limit of 0 is treated as 20.
                        if (snapLimit == 0) {
                            snapLimit = 20;
                        }

                        if (snaps == null) {
                            snaps = new ArrayList<Snap>();
                        } else if (adapter != null) {
                            // The adapter wraps the snaps list itself, so clearing it empties
                            // snaps before the new entries are added.
                            adapter.clear();
                        }

                        if (json.has("snaps")) {
                            JSONArray array = json.getJSONArray("snaps");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject snapobj = array.getJSONObject(i);
                                Snap snap = new Snap();
                                snap.id = snapobj.getString("id");
                                snap.thumbnailUrl = snapobj.getString("tnpicture");
                                // A photo is active only when "active" equals "Y", ignoring case;
                                // inactive photos show as not approved.
                                snap.active = snapobj.getString("active").equalsIgnoreCase("Y");
                                snap.isDefault = snapobj.getBoolean("default_pic");
                                snaps.add(snap);
                            }
                        }

                        if (json.has("strs")) {
                            JSONObject strsObj = json.getJSONObject("strs");
                            deleteText = strsObj.getString("delete");
                        }

                        refreshList();

                        blocked = false;

                        if (json.has("blocked")) {
                            blocked = json.getBoolean("blocked");
                        }

                        boolean itemsEmpty = false;

                        // Precedence: a non-empty upload error shows a dialog. Otherwise, an
                        // unblocked empty list opens the photo picker. Otherwise, a pending share
                        // intent is handled.
                        if (json.has("last_upload_snap_error") && json.getString("last_upload_snap_error").length() > 0) {

                            DialogUtils.showInfoDialog(this, AppUtils.convertBrToNewline(json.getString("last_upload_snap_error")));

                        } else if (!blocked && snaps.size() == 0) {

                            // Marks the list as empty so the empty message is shown below.
                            itemsEmpty = true;

                            SnapLoadRulesHandler clickHandler = new SnapLoadRulesHandler(this);

                            Bundle args = new Bundle();
                            args.putBoolean("showSocialIcons", false);
                            PhotoPickerDialog pickerDialog = new PhotoPickerDialog(clickHandler);
                            pickerDialog.setArguments(args);
                            pickerDialog.show(getSupportFragmentManager(), "Choose_picker_dialog");
                        } else {

                            handleSharedIntent();
                        }

                        if (json.has("review_msg")) {
                            reviewMsg = json.getBoolean("review_msg");
                        }

                        // The empty message shows only when the picker was opened.
                        findViewById(R.id.empty_message).setVisibility(itemsEmpty ? View.VISIBLE : View.GONE);

                    } catch (JSONException jex) {
                    }

                    break;

                case 26:

                    try {
                        // Type 26 returns the deleted photo's numeric id; the first snap whose id
                        // parses to the same value is removed. For example, deleted_snap 42
                        // removes the snap with id "42".
                        int deleted_snap = json.getInt("deleted_snap");

                        for (int i = 0; i < snaps.size(); i++) {

                            if (Long.parseLong(snaps.get(i).id) == (long) deleted_snap) {

                                if (adapter != null) {
                                    adapter.remove(snaps.get(i));
                                }

                                break;
                            }

                        }

                        refreshList();

                    } catch (JSONException jex) {
                        int debugLevel = AppUtils.debugLevel;

                    }

                    break;
            }

            // Runs after 25, 26 and 27 replies. For example, with snapLimit 20 and 20 photos, the
            // add button hides and the limit message shows. A blocked user loses the add button
            // but not the limit message.
            boolean limitReached = snaps.size() >= snapLimit;

            findViewById(R.id.addPhotosBtn).setVisibility(limitReached || blocked ? View.GONE : View.VISIBLE);
            findViewById(R.id.max_limit_reached).setVisibility(limitReached ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The adapter is created on the first call and only notified afterwards, because it shares the
     * snaps list.
     */
    public final void refreshList() {

        if (adapter == null) {
            adapter = new SnapAdapter(this, snaps);
            photoList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        if (scrollToLast) {

            // One-shot, so later refreshes keep the user's scroll position.
            scrollToLast = false;

            // Posted so the scroll runs after the list has laid out its new rows.
            photoList.post(new PhotosScrollTask(PhotosEditActivity.this));


        }
    }


    /**
     * Uploads straight away when told to skip the check, when face warnings are off, or when
     * noFaceFound is already set. Otherwise it asks the user through a yes/no dialog whose
     * listeners receive the bitmap and face result.
     */
    public final void maybeUpload(Bitmap bitmap, FaceDetectionResult result, boolean skipFaceCheck) {

        if (skipFaceCheck || !faceCheckEnabled || noFaceFound) {
            uploadSnap(bitmap, result);
        } else {

            DialogUtils.showButtonDialog(this, getString(R.string.no_face), null, R.drawable.face, getString(R.string.yes_txt), getString(R.string.no_txt),
                    new NoFaceWarningClickListener(this, bitmap, result),
                    new DispatchClickListener(this, 4)
            );
        }
    }


    /**
     * Uploads the bitmap to storage, then reports its URL to the server as request 28, which leads
     * to a list reload in onResponse.
     */
    public final void uploadSnap(Bitmap bm, final FaceDetectionResult result) {

        UploadJob.UploadCallback callback = new UploadJob.UploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {


                // The face result is sent only when detection produced one.
                HashMap params = new HashMap(java.util.Collections.singletonMap("snap", imageUrl));

                if (result != null) {
                    params.put("face", result.toString());
                }

                ServerRequests.addSessionParams(PhotosEditActivity.this, params, "75");
                new ServerRequestTask(params, PhotosEditActivity.this, 28).execute();
            }

            @Override
            public void onError() {
            }
        };

        String userid = SharedPrefs.getString2(PhotosEditActivity.this, "userid", "session_Prefs");

        // The object key is the user id, a slash, the current epoch milliseconds and ".jpg", so
        // each upload gets its own name.
        String keyName = userid + "/" + System.currentTimeMillis() + ".jpg";
        final ImageUploadTask uploader2 = new ImageUploadTask(uploader, this, keyName, bm, callback);
        uploader2.start();
    }


    public final void launchGallery() {

        AppUtils.logEvent(this, "photo_photo");

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        // Allows several images, which then arrive as ClipData in galleryLauncher.
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickIntent.setType("image/*");
        galleryLauncher.launch(pickIntent);
    }

    public final void launchCamera() {
        try {
            AppUtils.logEvent(PhotosEditActivity.this, "photo_camera");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Stored in the field for cameraLauncher and in preferences for onCreate, so the
            // capture target outlives the activity.
            imageUri = AppUtils.createTempImageUri(this);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraLauncher.launch(intent);

            SharedPrefs.setString(PhotosEditActivity.this, "image_path", imageUri.toString());

        } catch (Exception ex) {

            // Any failure here, such as creating the temporary URI, is only logged and no camera
            // opens.
            Logger.error("cameraException3", ex);
        }
    }


    /**
     * Handles the row buttons that SnapAdapter wires up. The delete and make-main buttons carry
     * the snap id as their tag.
     */
    public final class SnapClickListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
        public final PhotosEditActivity activity = PhotosEditActivity.this;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Checked sends session request "53" and unchecked sends "54"; both replies go to
            // onResponse without a request type.
            if(isChecked){

                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();
                ServerRequests.addSessionParams(PhotosEditActivity.this, params, "53");
                new ServerRequestTask(PhotosEditActivity.this, params).execute();
            }
            else{

                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();
                ServerRequests.addSessionParams(PhotosEditActivity.this, params, "54");
                new ServerRequestTask(PhotosEditActivity.this, params).execute();

            }

        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.not_approved_btn) {
                // The tips dialog appears only when the server set review_msg; otherwise the tap
                // does nothing.
                if (reviewMsg) {

                    String msg = getString(R.string.photo_tip) + "\n\n" + getString(R.string.photo_tip_1) + "\n" + getString(R.string.photo_tip_2) + "\n" + getString(R.string.photo_tip_3);


                    DialogUtils.showInfoDialog(PhotosEditActivity.this, msg);

                }
                return;

            }


            // The tag is the snap id string set in getView; it must parse as an int.
            int snapId = Integer.parseInt((String) v.getTag());

            if (v.getId() == R.id.delete_btn) {

                Snap sn = null;

                for (int i = 0; i < snaps.size(); i++) {

                    if (Long.parseLong(snaps.get(i).id) == (long) snapId) {
                        sn = snaps.get(i);
                        break;
                    }

                }

                // The confirmation is shown only if the id is still in the list. The delete itself
                // runs in CallOrSnapDeleteClickListener.
                if (sn != null) {

                    DialogUtils.showDeleteDialog(PhotosEditActivity.this, deleteText, getString(R.string.action_delete),
                            new CallOrSnapDeleteClickListener(snapId, 1, SnapClickListener.this));
                }

            } else if (v.getId() == R.id.make_main_btn) {

                showProgress();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", "" + snapId);
                ServerRequests.addSessionParams(PhotosEditActivity.this, params, "52");
                // Sends the chosen id as type 27; the reply rebuilds the list like a fresh load.
                new ServerRequestTask(params, PhotosEditActivity.this, 27).execute();

            }


        }
    }


    /**
     * Rows are recycled, so getView resets every view's visibility, colour and image before
     * applying the snap's own state.
     */
    public final class SnapAdapter extends ArrayAdapter<Snap> {


        public SnapAdapter(Context context, ArrayList<Snap> objects) {
            super(context, R.layout.user_photos_edit_list_item, objects);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            View v = convertView;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();

                v = inflater.inflate(R.layout.user_photos_edit_list_item, parent, false);

            }

            Snap snap = getItem(pos);

            Button uploadingBtn = (Button) v.findViewById(R.id.uploading_btn);
            ImageButton deleteBtn = (ImageButton) v.findViewById(R.id.delete_btn);
            Button makeMainBtn = (Button) v.findViewById(R.id.make_main_btn);
            RelativeLayout progressCon = (RelativeLayout) v.findViewById(R.id.upload_progress_container);
            TextView retryBtn = (TextView) v.findViewById(R.id.retry_btn);

            ImageView imageView = (ImageView) v
                    .findViewById(R.id.snap_image);

            // Clears a recycled row's old image before the new thumbnail loads.
            imageView.setImageDrawable(null);

            uploadingBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            progressCon.setVisibility(View.GONE);
            retryBtn.setVisibility(View.GONE);

            // Only an active photo that is not already the main one can be made main; INVISIBLE
            // keeps the row layout stable.
            if (snap.isDefault || !snap.active) {
                makeMainBtn.setVisibility(View.INVISIBLE);
            } else {
                makeMainBtn.setVisibility(View.VISIBLE);
            }

            TextView mainTxt = (TextView) v.findViewById(R.id.main_txt);

            if (snap.isDefault) {

                mainTxt.setVisibility(View.VISIBLE);
            } else {
                mainTxt.setVisibility(View.GONE);
            }


            Button notApprovedBtn = (Button) v.findViewById(R.id.not_approved_btn);

            notApprovedBtn.setTextColor(ContextCompat.getColor(v.getContext(), R.color.mid_grey_color));

            // The not-approved button is clickable and shown in the blue text colour only when the
            // server sent review_msg.
            if (reviewMsg) {
                notApprovedBtn.setTextColor(ContextCompat.getColor(v.getContext(), R.color.blue_btn_text_color));
                notApprovedBtn.setOnClickListener(new SnapClickListener());
            }


            notApprovedBtn.setVisibility(snap.active ? View.GONE : View.VISIBLE);


            TextView notapprovedTxt = (TextView) v.findViewById(R.id.not_approved_img_txt);


            imageView.setVisibility(View.INVISIBLE);

            // A thumbnail is loaded for active photos, and for inactive ones while notApprovedHint
            // is true; otherwise a text placeholder is shown instead.
            if (snap.active || notApprovedHint) {

                notapprovedTxt.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                AppUtils.loadImage(snap.thumbnailUrl,imageView);

            } else {
                notapprovedTxt.setVisibility(View.VISIBLE);
            }


            // SnapClickListener reads these tags to find which snap was tapped.
            deleteBtn.setTag(snap.id);
            makeMainBtn.setTag(snap.id);

            SnapClickListener listener = new SnapClickListener();

            deleteBtn.setOnClickListener(listener);
            makeMainBtn.setOnClickListener(listener);

            return v;
        }
    }

    /**
     * One photo from the server: id, thumbnail URL, whether it is the main photo, and whether it
     * is active.
     */
    public final class Snap {

        public String id;
        public String thumbnailUrl;
        public boolean isDefault;
        public boolean active;

    }


}
