/*
 * Collects a feedback comment with optional attached photos and sends it. Send rejects comments
 * shorter than 8 trimmed characters. With no photos it posts the comment directly; with photos it
 * creates a ContactUsSubmitter and starts one ImageUploadTask per photo, each reporting through a
 * ConnectionCheckCallback bound to its index. onResponse hides progress and shows either the
 * server's "verrors" text or a thank-you dialog. Adding a photo goes through an EasyPermissions
 * check with request code 4, then a gallery picker whose result is handled by ImagePickedCallback.
 */
package com.brireza.activities;

import app.core.ContactUsSubmitter;
import app.core.ConnectionCheckCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;

import app.util.Logger;

import app.handlers.MultiActionClickListener;

import app.request.ServerRequests;

import app.settings.PhotoEntry;

import s3upload.S3UploadClient;

import app.upload.ImageUploadTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.api.ApiResponse;

import app.listeners.ResponseListener;

import androidx.activity.result.contract.ActivityResultContracts;

import app.listeners.ImagePickedCallback;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allows users to send comments to the developers, optionally with attached photos.
 *
 * @see BaseActivity
 */
public class ContactUsActivity extends BaseActivity implements ResponseListener, EasyPermissions.PermissionCallbacks
{
    public static final int defaultCode = 0;
    public EditText commentEdit;

    /**
     * Backing list of the adapter; every change to it must be followed by
     * imageAdapter.notifyDataSetChanged().
     */
    public ArrayList<PhotoEntry> attachedImages;
    /**
     * Registered in onCreate, because activity-result launchers must be registered before the
     * activity is started.
     */
    public ActivityResultLauncher<Intent> pickImageLauncher;

    //Adapter for the attached photos
    public final class AttachedImageAdapter extends ArrayAdapter<PhotoEntry>
    {
        public AttachedImageAdapter(Context context, ArrayList<PhotoEntry> images)
        {
            super(context, R.layout.report_photo_list_item, images);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.report_photo_list_item, parent, false);

            //Data source values
            final PhotoEntry mPhotoEntry = getItem(position);

            final ImageView imageThumb = (ImageView) convertView.findViewById(R.id.snap_image);
            // The old image is cleared first because the row view may be recycled from another
            // photo.
            imageThumb.setImageDrawable(null); //Reset in case the view is reused
            imageThumb.setImageBitmap(mPhotoEntry.image);

            //Then we have the X
            ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.delete_btn);

            // The position is stored as a String and parsed back with Integer.parseInt when the
            // delete button is clicked.
            deleteButton.setTag("" + position); //Position of the photo to remove

            // Delete buttons use the same listener class as the send and add buttons; the click is
            // dispatched by view id.
            deleteButton.setOnClickListener(new ContactClickListener());

            return convertView;
        }

    }

    public Button addPhotoButton;

    //Listener
    public final class ContactClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            if (v.getId() == R.id.send_btn)
            {
                // The length is counted after trimming, so "  hello  " counts 5 characters and
                // shows the required-comment dialog.
                if(commentEdit.getText().toString().trim().length() < 8) //Minimum character count to be useful
                    DialogUtils.showInfoDialog(ContactUsActivity.this, getString(R.string.comments_req));
                else {
                    if(attachedImages.size() > 0)
                    {
                        showProgress();
                        //Upload every attached photo
                        ArrayList<PhotoEntry> photos = attachedImages;
                        // The bucket name comes from preferences and is null when the preference
                        // is not set; the submitter and the upload client get the same value.
                        String bucket = SharedPrefs.getString2(ContactUsActivity.this, "linode_contact_us_bucket", null);
                        ContactUsSubmitter contactUsSubmitter = new ContactUsSubmitter(photos, bucket, ContactUsActivity.this, ContactUsActivity.this);
                        S3UploadClient linodeClient = new S3UploadClient(ContactUsActivity.this, bucket);
                        // One state slot is made per photo, and each slot is set to 1 before its
                        // upload starts.
                        contactUsSubmitter.states = new int[photos.size()];
                        for (int i = 0; i < contactUsSubmitter.items.size(); i++)
                        {
                            contactUsSubmitter.states[i] = 1;
                            PhotoEntry photoEntry = contactUsSubmitter.items.get(i);
                            // Each task gets a callback holding its index i, so its result can be
                            // matched to states[i] and items.get(i) in the submitter.
                            ImageUploadTask uploadRequest = new ImageUploadTask(linodeClient, ContactUsActivity.this, photoEntry.text, photoEntry.image, new ConnectionCheckCallback(contactUsSubmitter, i));
                            uploadRequest.retry = false;
                            uploadRequest.start();
                        }
                        // Returns so the direct comment post below does not run when photos are
                        // attached.
                        return;
                    }
                    showProgress();
                    ServerRequests.postComments(ContactUsActivity.this, commentEdit.getText().toString(), "0", null);

                }
            }
            else if(v.getId() == R.id.add_photo_btn)
            {
                final String[] permissions = new String[]
                        {
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        };
                // Request code 4 matches the check in onPermissionsDenied. When the permission is
                // already held, the grant handler is called directly with a null list, which it
                // does not read.
                if (!EasyPermissions.hasPermissions(ContactUsActivity.this, permissions))
                    EasyPermissions.requestPermissions(ContactUsActivity.this, getString(R.string.gallery_permission_rationale), 4, permissions);
                else
                    onPermissionsGranted(4, null);
            }else if(v.getId() == R.id.delete_btn)
            {
                //Find the right value
                final int pos = Integer.parseInt((String)v.getTag());
                // Removes by index, using the position read from the button's tag.
                attachedImages.remove(pos);
                imageAdapter.notifyDataSetChanged();

                // The add button is enabled again once fewer than 5 photos remain.
                if(attachedImages.size() < 5)
                    addPhotoButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject resultObject)
    {
        hideProgress();
        // Only status 1 is acted on; for any other status the progress indicator is just hidden.
        if(response.status == 1)
        {
            String errorIssues = null;

            try {
                // getString throws JSONException when "verrors" is absent, and that exception is
                // what marks success.
                errorIssues = resultObject.getString("verrors");
                errorIssues = AppUtils.convertBrToNewline(errorIssues);
            }catch(JSONException e) {
                //No "verrors" - there's no error
            }

            if(errorIssues != null)
                DialogUtils.showInfoDialog(ContactUsActivity.this, errorIssues); //Display error
            else //Success
                DialogUtils.showCheckDialog(ContactUsActivity.this, getString(R.string.feedback_thanks),
                        new MultiActionClickListener(ContactUsActivity.this, 0));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ImagePickedCallback(this));
        setActionBarTitle(getString(R.string.contact_us));
        enableHomeButton();

        Button sendButton = (Button) findViewById(R.id.send_btn);
        addPhotoButton = (Button) findViewById(R.id.add_photo_btn);
        commentEdit = (EditText) findViewById(R.id.comment_edit_txt);

        ContactClickListener listener = new ContactClickListener();

        sendButton.setOnClickListener(listener);
        addPhotoButton.setOnClickListener(listener);
        //Setup pictures
        attachedImages = new ArrayList<>(); //Empty for now
        ListView photoList = (ListView) findViewById(R.id.attached_images_list);
        // The adapter wraps the same list instance, so removals in the click listener show up
        // after notifyDataSetChanged.
        imageAdapter = new AttachedImageAdapter(ContactUsActivity.this, attachedImages);
        photoList.setAdapter(imageAdapter);

        String warningMessage = Logger.formatText(this, getString(R.string.contact_us_warning_msg));

        // The warning dialog appears only when the formatted text is non-empty.
        if(warningMessage != null && warningMessage.length() > 0)
            DialogUtils.showInfoDialog(this, warningMessage);
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms)
    {
        // The settings dialog appears only for request code 4 and only when a permission was
        // permanently denied; ordinary denials do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(ContactUsActivity.this, perms) && requestCode == 4)
        {
            final AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(ContactUsActivity.this);
            dialogBuilder.setRationale(R.string.gallery_permission_alert);
            dialogBuilder.build().show();
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> permissions)
    {
        // Ignores both arguments, logs an event and opens the gallery picker for any image type.
        AppUtils.logEvent(this, "photo_photo");
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        pickImageLauncher.launch(photoPickerIntent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * Set in onCreate and used by the delete branch of ContactClickListener.
     */
    public AttachedImageAdapter imageAdapter;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
