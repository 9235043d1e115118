/*
 * Receives images shared from other apps, shows them as a horizontal preview and lets the user
 * pick recipients from a paged list of users. The incoming intent is read first, filling imageUris
 * and the scaled, EXIF-rotated bitmaps. setupViews then builds the action bar, both lists and
 * shareManager, and requests page 1 of users. Selections reported by the recipient adapter are
 * stored in selectedUsers and colour the send button; a mass-message selection then goes out
 * either as one media message or as a type 21 request for several users. onResponse handles the
 * type 21 reply by updating shareManager and clearing the selection, and treats every other reply
 * as a page of users appended to users.
 */
package com.brireza.activities;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.base.BaseAdActivity;
import app.chat.ChatMessageList;
import app.handlers.FinishOnClickListener;
import app.handlers.ShareClickListener;
import app.messages.SharePreviewAdapter;
import app.messages.ShareSelectionAdapter;
import app.messages.ShareSelectionListener;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.settings.ImageItem;
import app.settings.SendCallback;
import app.model.ProfileItem;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import com.ganby.ganby.R;

import app.util.Logger;

import app.api.ApiResponse;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.MessageDetails;
import app.common.SelectionCallback;

public class ShareActivity extends BaseAdActivity implements ShareSelectionListener, SelectionCallback, EasyPermissions.PermissionCallbacks {

    /**
     * URIs from the share intent. They are replaced on every intent and handed to the preview
     * adapter, so they must be set before setupViews runs.
     */
    public ArrayList<Uri> imageUris;
    public RecyclerView itemsRecycler;
    public RecyclerView imagesRecycler;
    public TextView sendButton;
    public ShareSelectionAdapter sendToAdapter;
    public SharePreviewAdapter imageAdapter;
    public ArrayList<ProfileItem> users;
    /**
     * Latest selection from the recipient adapter, set through updateSendButton; null until the
     * first selection.
     */
    public List<ProfileItem> selectedUsers;
    /**
     * Created anew by setupViews, so an intent arriving through onNewIntent starts with a fresh
     * instance.
     */
    public ChatMessageList shareManager;
    /**
     * Decoded images in URI order, leaving out URIs that failed to load, so an index here need not
     * match the same index in imageUris.
     */
    public ArrayList bitmaps;
    /**
     * Page counters copied from the latest page reply.
     */
    public int currentPage;
    public int totalPages;

    /**
     * Rebuilds bitmaps from scratch on every call, so repeated calls do not accumulate images.
     */
    public final void loadBitmaps() {
        this.bitmaps = new ArrayList();
        if (imageUris != null && imageUris.size() > 0) {
            for (Uri uri : imageUris) {
                if (uri != null) {
                    try {
                        Bitmap currentBitmap = AppUtils.loadBitmap(this, uri);
                        int ScaleSize = 960;
                        // 960 is passed to scaleBitmap before rotating, so the rotation works on
                        // the scaled image.
                        Bitmap scaledBitmap = AppUtils.scaleBitmap(currentBitmap, ScaleSize);
                        try {
                            // The EXIF orientation tag is read from the URI's resolved path and
                            // turned into degrees, defaulting to normal orientation, which gives
                            // 0. For example, a tag of ORIENTATION_ROTATE_90 yields 90, and the
                            // bitmap is turned by 90 degrees.
                            int rotation = TransformationUtils.getExifOrientationDegrees(AppUtils.resolveUriPath(this, uri).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                            Bitmap rotatedBitmap = TransformationUtils.rotateImage(scaledBitmap, rotation);

                            this.bitmaps.add(rotatedBitmap);
                        } catch (Exception ex) {
                            Logger.logException(ex);
                            // If the orientation cannot be read or applied, the scaled image is
                            // kept unrotated rather than dropped.
                            this.bitmaps.add(scaledBitmap);
                        }
                    } catch (Exception ex) {
                        // A failure while loading or scaling skips this URI entirely, and the loop
                        // continues with the next one.
                        Logger.logException(ex);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        try {
            final Intent myIntent = getIntent();
            if( myIntent != null

            ) {
                // The intent is handled before setupViews, since setupViews passes imageUris to
                // the preview adapter.
                handleIncomingIntent(myIntent);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        // The views are built even when reading the intent failed.
        setupViews();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new share intent replaces the URIs, and then all views and lists are rebuilt,
        // including a fresh users list and a new page-1 request.
        handleIncomingIntent(intent);
        setupViews();
    }

    public final void handleIncomingIntent(Intent intent) {
        // Starts empty, so an intent with neither send action leaves an empty, non-null list.
        imageUris = new ArrayList<Uri>();
        if (intent != null) {
            String action = intent.getAction();
            intent.getExtras();

            final String[] permissions = new String[1];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            // This check runs before the action branches fill imageUris, so loadBitmaps here works
            // on the empty list. When permission is missing, it is requested with code 10, which
            // onPermissionsDenied checks, and onPermissionsGranted reloads once it is given.
            if (EasyPermissions.hasPermissions(this, permissions)) {
                loadBitmaps();
            } else {
                // Permissions not granted, request them
                EasyPermissions.requestPermissions(this, this.getString(R.string.gallery_permission_rationale), 10, permissions);
            }

             if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // The extra may be absent, leaving imageUris null; loadBitmaps tolerates a null
                // list.
                imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                loadBitmaps();
            } else if (Intent.ACTION_SEND.equals(action)) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // A missing single stream adds a null entry, which loadBitmaps skips.
                imageUris.add(imageUri);
                loadBitmaps();
            }
        }
    }

    public final void setupViews() {
        AppUtils.isTablet(this);

        ActionBar actionBar;

        shareManager = new ChatMessageList();

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            // The custom bar holds the cancel and send views; sendButton is only assigned here,
            // when an action bar exists.
            View actionBarView = LayoutInflater.from(this).inflate(R.layout.layout_share_actionbar, null);
            TextView cancelButton = actionBarView.findViewById(R.id.txtview_cancel);
            cancelButton.setOnClickListener(new FinishOnClickListener(this));
            sendButton = actionBarView.findViewById(R.id.txtview_send);
            sendButton.setOnClickListener(new ShareClickListener(this));
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        imagesRecycler = (RecyclerView) findViewById(R.id.recycler_images);
        // The preview adapter gets the URIs, not the decoded bitmaps.
        imageAdapter = new SharePreviewAdapter(imageUris);
        LinearLayoutManager itemsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imagesRecycler.setLayoutManager(itemsLayoutManager);
        imagesRecycler.setHasFixedSize(true);
        imagesRecycler.setAdapter(imageAdapter);

        itemsRecycler = (RecyclerView) findViewById(R.id.recyclerview_items);
        users = new ArrayList<ProfileItem>();

        // Passing this registers the activity as the adapter's listener; onResponse relies on that
        // when it casts sendToAdapter.listener back to ShareActivity.
        sendToAdapter = new ShareSelectionAdapter(users, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(linearLayoutManager);
        itemsRecycler.setAdapter(sendToAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(itemsRecycler.getContext(),
                linearLayoutManager.getOrientation());

        dividerItemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.clr_sendto_separator)));
        itemsRecycler.addItemDecoration(dividerItemDecoration);

        // The page-1 reply arrives in onResponse under a request type other than 21, and that
        // branch hides the progress.
        showProgress();
        ServerRequests.fetchPage(this, 1);
    }

    /**
     * Called with the adapter's selection. An empty or null list shows the disabled colour, and
     * any other list shows the enabled colour.
     */
    public final void updateSendButton(ArrayList selectedItems) {
        selectedUsers = selectedItems;
        if (selectedItems != null && selectedItems.size() > 0) {
            sendButton.setTextColor(ContextCompat.getColor(this, R.color.clr_done_enabled));
        } else {
            sendButton.setTextColor(ContextCompat.getColor(this, R.color.clr_done_disabled));
        }
    }

    @Override
    public final void onSelectionChanged(MessageDetails chatMessageItem, boolean isMassMessage) {
        int i;
        if (isMassMessage) {
            String[] selectedFilePaths = new String[chatMessageItem.getAttachmentCount()];
            for (i = 0; i < chatMessageItem.getAttachmentCount(); i++) {
                selectedFilePaths[i] = (chatMessageItem.getAttachmentUrl(i));
            }

            // With no recipient selected nothing is sent, though the share_to_done event is still
            // logged below.
            if (selectedUsers != null && selectedUsers.size() > 0) {
                final JSONArray multiPathsJSON = new JSONArray(Arrays.asList(selectedFilePaths));
                if (selectedUsers.size() == 1) {
                    final ProfileItem selectedUser = selectedUsers.get(0);
                    // One recipient goes through sendMediaMessage with that user's id, while two
                    // or more are sent in a single type 21 request.
                    ServerRequests.sendMediaMessage(this, multiPathsJSON.toString(), selectedUser.userId, shareManager.conversation.hasUnreadMessages, chatMessageItem);
                } else {
                    final Long[] selectedUserIds = new Long[selectedUsers.size()];
                    i = 0;
                    for (ProfileItem selectedUser : selectedUsers) {
                        selectedUserIds[i++] = selectedUser.userId;
                    }
                    // For recipients 5 and 9 this gives the text [5,9], sent as "id" beside the
                    // paths array as "d" and has_recv as "1" or "0".
                    final JSONArray multiUserIdsJSON = new JSONArray(Arrays.asList(selectedUserIds));
                    String paths = multiPathsJSON.toString();
                    String userIds = multiUserIdsJSON.toString();
                    boolean hasReceived = shareManager.conversation.hasUnreadMessages;
                    HashMap map = new HashMap<>();
                    map.put("t", "2");
                    map.put("d", paths);
                    map.put("id", userIds);
                    map.put("has_recv", hasReceived ? "1" : "0");
                    ServerRequests.addSessionParams(this, map, "1601");
                    // The message is attached to the request so the type 21 reply can find it and
                    // replace it in shareManager.
                    new ServerRequestTask(map, this, 21, chatMessageItem).execute();
                }
            }
            AppUtils.logEvent(this, "share_to_done");
        }

    }

    @Override
    public final void onSelectionBlocked() {
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        loadBitmaps();
        // Bitmaps are reloaded now that storage access is granted, and the preview adapter is
        // notified to redraw.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the gallery alert only for request code 10, and only when a permission was permanently denied for
     * the given permissions.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms)
    {

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if(requestCode == 10) {
                // The dialog leads to the app's system settings, the only place a permanently
                // denied permission can be turned back on.
                AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(this);
                dialogBuilder.setRationale(R.string.gallery_permission_alert);
                dialogBuilder.build().show();
            }
        }
    }


    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions with this activity as the callback object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public final void onResponse(ApiResponse result, JSONObject jsonResponse) {
        // Type 21 is the request type used by the multi-recipient send in onSelectionChanged.
        if (result.requestType == 21) {
            try {
                final JSONObject responseData = result.json;

                // A non-empty verrors array means the send was refused; only the first error is
                // shown, and the pending message is left in place.
                if (responseData.has("verrors") && responseData.getJSONArray("verrors").length() > 0) {
                    JSONArray errors = responseData.getJSONArray("verrors");
                    if( errors != null && errors.length() != 0) {
                        String errorMessage = AppUtils.convertBrToNewline(errors.getString(0));
                        DialogUtils.showInfoDialog(this,errorMessage);
                    }
                } else {
                    // result.extra is the MessageDetails attached to the request. It is removed
                    // from both the display and pending lists before the confirmed copy is added.
                    MessageDetails message = (MessageDetails)result.extra;
                    shareManager.displayItems.remove(message);
                    shareManager.pendingMessages.remove(message);
                    // Ids arrive as strings. A non-numeric value throws and skips the rest of this
                    // branch, while the progress is still hidden after the catch.
                    long messageId = Long.parseLong(jsonResponse.getString("msgid"));
                    long originalId = Long.parseLong(jsonResponse.getString("msgido"));
                    int messageType = message.getType();

                    SendCallback sendCallback = message.getAction();

                    // Only picture messages (type 2) are rebuilt; for any other type the message
                    // is just removed.
                    switch (messageType) {

                        // picture message
                        case 2: {
                            // Each "pics" entry gives an id and a "p" string for one ImageItem, in
                            // reply order.
                            JSONArray thumbnails = jsonResponse.getJSONArray("pics");
                            ImageItem[] pictureItems = new ImageItem[thumbnails.length()];
                            for (int i = 0; i < thumbnails.length(); i++) {
                                JSONObject pictObject = thumbnails.getJSONObject(i);
                                ImageItem pictureItem = new ImageItem(Long.parseLong(pictObject.getString("id")), pictObject.getString("p"));
                                pictureItems[i] = pictureItem;
                            }

                            // Adding only when the id is not yet present means a repeated reply
                            // does not show the message twice.
                            if (!shareManager.containsMessage(messageId)) {
                                final String messageText = "";
                                shareManager.addMessage(this,messageId, originalId, messageText, sendCallback, pictureItems, null, null);
                            }
                        }
                    }
                    // The selection is cleared and the send button reset through the adapter's
                    // listener, which setupViews set to this activity.
                    if (sendToAdapter.items != null) {
                        sendToAdapter.selectedItems.clear();
                        sendToAdapter.notifyDataSetChanged();
                        ((ShareActivity) sendToAdapter.listener).updateSendButton(sendToAdapter.selectedItems);
                    }
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            hideProgress();
        } else {
            // Any other request type is read as a page of users.
            hideProgress();
            try {
                final JSONObject responseData = result.json;
                // Only an object under "data" is parsed; its own "data" object holds page_numbers,
                // the "to" value and the rows.
                if (responseData.get("data") instanceof JSONObject) {
                    JSONObject dataItem = responseData.getJSONObject("data").getJSONObject("data");

                    JSONObject pageNumbers = dataItem.getJSONObject("page_numbers");
                    currentPage = pageNumbers.getInt("current");
                    totalPages = pageNumbers.getInt("total");

                    JSONArray matchArray = dataItem.getJSONArray("data");

                    ProfileItem userItem;
                    // A "to" value of 0 skips the rows. Otherwise each row's userdata is parsed
                    // and appended, and a row that raises JSONException is logged and skipped.
                    if (dataItem.getInt("to") != 0) {
                        for (int i = 0; i < matchArray.length(); i++) {
                            try {
                                userItem = parseUser(matchArray.getJSONObject(i).getJSONObject("userdata"));
                                users.add(userItem);
                            } catch (JSONException e) {
                                Logger.logJsonError(e);
                            }
                        }
                    }
                    // users is appended to and not reset in this method, so pages accumulate: a
                    // first page of 20 rows followed by a second of 20 leaves 40 users.
                    sendToAdapter.items = users;

                    sendToAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
    }

    /** The adapter asks for the next page of users (it has raised currentPage and sends the request). */
    public final void loadNextPage() {
        // The progress stays visible until the page reply reaches onResponse.
        showProgress();
    }

    /** A user row of the page reply: id, shown name (line1) and photo (userdata_snap) of "userdata". */
    public static ProfileItem parseUser(JSONObject userdata) throws JSONException {
        ProfileItem user = new ProfileItem();
        // A missing id throws JSONException, so that row is skipped. A non-numeric id throws
        // NumberFormatException, which the per-row catch does not handle, so the outer catch ends
        // the whole page. A missing name or photo does not throw, because optString yields empty
        // text.
        user.userId = Long.parseLong(userdata.getString("id"));
        user.name = userdata.optString("line1");
        user.imageUrl = userdata.optString("userdata_snap");
        return user;
    }
}
