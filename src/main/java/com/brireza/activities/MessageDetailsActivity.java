/*
 * Runs the chat screen for one conversation with another user. It loads that user's profile and
 * the message history from the server, merges the history into a shared ChatMessageList, and shows
 * it through the inner MessageAdapter. It sends text, photo, voice and call-record messages and
 * swaps each pending row for the confirmed message once the server answers. All server replies
 * come back through onResponse, which branches on the request type each call was given, and every
 * change to the shared list must be followed by notifyDataSetChanged. onCreate builds the views
 * and the list, then onCreateOptionsMenu collects the menu items and starts the profile load, so
 * updateHeader, which changes those menu items, runs only after the menu exists.
 */
package com.brireza.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;

import com.brireza.CustomViews.AudioPlayerView;
import com.brireza.CustomViews.AudioRecordView;
import com.brireza.CustomViews.ExtendedEditText;
import com.brireza.Fragments.CustomAdFragment;
import com.brireza.helper.MyApplication;
import com.brireza.pushNotification.BaGcmListenerService;
import com.brireza.webrtc.WebRTCCallActivity;
import com.ganby.ganby.R;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.api.ApiResponse;
import app.base.DispatchClickListener;
import app.base.MiscClickListener;
import app.base.RewardedAdActivity;
import app.call.CallManager;
import app.listeners.FailureHandler;
import app.listeners.SuccessHandler;
import app.chat.ChatManager;
import app.chat.ChatMessageList;
import app.chat.ConversationEntity;
import app.chat.MessageDetails;
import app.chat.UserProfile;
import app.core.AudioRecorder;
import app.core.BitmapTask;
import app.core.MediaPlayerHolder;
import app.slides.RulesFragment;
import app.handlers.DispatchRunnable;
import app.handlers.PhotoPickerDialog;
import app.handlers.MessageDetailsNoopRunnable;
import app.handlers.MessageOptionClickListener;
import app.handlers.MessageRefreshRunnable;
import app.handlers.MultiActionClickListener;
import app.handlers.CallOrSnapDeleteClickListener;
import app.handlers.NoOpCallback;
import app.handlers.PermissionRequestHandler;
import app.common.ExifUtils;
import app.util.UserSession;
import app.util.Logger;
import app.push.InboxListener;
import app.push.PushReceiver;
import app.push.PushStore;
import app.push.NotificationHelper;
import reactionui.ReactionOption;
import reactionui.ReactionPicker;
import app.request.RequestContext;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.settings.ChatTarget;
import app.settings.ImageItem;
import app.settings.SendCallback;
import app.settings.SendStatus;
import app.settings.RecordingItem;
import app.common.SelectionCallback;
import app.common.MessageDetailsListener;
import app.common.MessageItem;
import app.state.MessageStateBase;
import com.brireza.CustomViews.AudioPlayInterface;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.Query;
import com.brireza.CustomViews.ProgressTimerTask;
import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.EmojiMap;
import app.ads.GlideImageListener;
import app.ads.LinkTouchMovement;
import app.ads.SharedPrefs;
import work.LocalSaveTask;
import work.MessageLoadTask;
import work.ProfileLoadTask;
import work.ReloadTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen, the activity receives pushes (InboxListener), resend decisions for
 * photo messages (SelectionCallback), voice-recording events from AudioRecordView
 * (RecordingListener) and playback events from AudioPlayerView rows (AudioPlayInterface).
 */
public class MessageDetailsActivity extends RewardedAdActivity implements InboxListener, SelectionCallback, MessageDetailsListener, AudioRecordView.RecordingListener, AudioPlayInterface {
    public static final int NO_FLAGS = 0;
    /**
     * The bottom input bar; onCreate takes the send, camera and audio buttons and the text field
     * from it, and the recording callbacks close it with finish(1) when recording stops early.
     */
    public AudioRecordView recordingView;
    /**
     * Created in onCreate, registered through PushStore in logPauseState and unregistered in
     * onPause, so it is live only while the screen is resumed with a loaded profile.
     */
    public PushReceiver reactionReceiver;

    /**
     * Runs the typing animation; clearTypingState cancels every pending callback, drops the
     * handler and resets typingDotCount together with it.
     */
    public Handler handler = null;
    /**
     * Replaced in onCreate by the localized typing string.
     */
    public String typingText = "Typing";
    public int typingDotCount = 0;
    // "151" while the typing flag is published, "152" once it is cleared
    public String typingState = "152";
    public ListView chatList;
    public ExtendedEditText messageInput;
    /**
     * Backed by the same displayItems list that conversationData owns, so any add, remove or
     * reorder of displayItems is invisible until notifyDataSetChanged is called.
     */
    public MessageAdapter adapter;
    /**
     * onCreate always stores a ChatMessageList here, and every use casts it back to that type.
     */
    public MessageStateBase conversationData;
    /**
     * Set in the type-20 response when a rewarded ad gates a new conversation; if it is still set
     * when the ad's visibility changes, the user did not finish the ad and the chat is closed.
     * onRewardFinished and onAdVisibilityChanged clear it.
     */
    public boolean rewardPending = false;
    /**
     * Set in onCreate from UserSession.isRestricted; it blocks reactions and, in updateHeader,
     * disables the message field.
     */
    public boolean isBlocked = false;
    /**
     * Computed by updateLinksEnabled and read by getView to choose between linking everything and
     * linking only phone numbers.
     */
    public boolean linksEnabled;
    /**
     * True after the show-all row is tapped; it makes requestHistory ask for the full history
     * anchored on the oldest message and makes the type-20 response prepend rather than append.
     */
    public boolean loadingHistory = false;
    /**
     * Copied from userRecord.online in updateHeader, so typing state is only written while the
     * other user is shown as online.
     */
    public boolean canSendTyping = false;
    /**
     * Set by openCamera and also saved under "image_path", so onCreate can restore it if the
     * activity was recreated while the camera app was open.
     */
    public Uri cameraImageUri = null;
    public AudioPlayerView audioPlayerView;

    public MediaPlayerHolder audioPlayer;
    public ReactionPicker reactionPicker;
    /**
     * Decided once in onCreate and consumed by showRulesIfNeeded, which clears it before showing
     * the dialog.
     */
    public boolean rulesDialogDue;

    /**
     * Stops a second tap on send from creating a duplicate message; the type-21 response clears it
     * on both success and failure.
     */
    public boolean sendInProgress = false;

    public ChatManager chatManager;

    public ClickListener clickListener;
    public View sendButton, cameraButton, audioButton;

    /**
     * Non-null only while a recording is running; onRecordingCompleted and onRecordingCanceled
     * take it and null it before stopping it.
     */
    public AudioRecorder audioRecorder = null;

    public MenuItem callMenuItem;
    public MenuItem videoCallMenuItem;
    public MenuItem menuBlock;
    public MenuItem favoriteMenuItem;
    public MenuItem clearMenuItem;
    public MenuItem reportMenuItem;

    /**
     * When set, onBackPressed returns a summary of the newest message to the caller.
     */
    public boolean msgSentFlag = false;
    /**
     * Null until the profile load or the type-20 response fills it; most handlers check it is
     * non-null with a positive id before acting.
     */
    public UserProfile userRecord = null;

    public static class AdFragment extends CustomAdFragment {
        @Override
        public final boolean isMainBannerHidden() {
            // Returns the negation of the "al_message_page_ads" preference: with the preference
            // unset the method returns true; with it set the method returns false and first gives
            // the ad wrapper 20 px of top padding.
            boolean adsEnabled = !SharedPrefs.getBoolean(getView().getContext(), "al_message_page_ads", false);
            if (!adsEnabled) {
                getActivity().findViewById(R.id.adFragmentWrap).setPadding(0, 20, 0, 0);
            }
            return adsEnabled;
        }

        @Override
        public final String getBannerAdUnitId(Context context) {
            // Reads the banner unit id from a string resource on each call.
            return context.getString(R.string.applovin_msg_banner);
        }
    }


    /**
     * Hides the ad through the base class, then removes the fragment itself;
     * commitAllowingStateLoss lets this run even after the state has been saved, for example from
     * a late server response, without an IllegalStateException. Any exception is only logged.
     */
    public final void hideAds() {
        super.hideAdFragment();
        try {
            if (getAdFragment() != null) {
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(getAdFragment());
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public final void rewardUser(String s) {
        // Both reward outcomes go to grantReward, true here and false in dismissReward, and only
        // then is the rules dialog shown, so the dialog never overlaps the ad flow.
        grantReward(s, true);
        showRulesIfNeeded();
    }

    @Override
    public final void dismissReward(String s) {
        grantReward(s, false);
        showRulesIfNeeded();
    }

    @Override
    public final void onAdVisibilityChanged(Boolean aBoolean) {
        if (rewardPending) {
            AppUtils.trackEvent(this, aBoolean.booleanValue() ? "rewarded_video_cancel" : "rewarded_video_cancel_fail");

            ChatManager chatState = chatManager;
            // userRecord is non-null here because rewardPending is only set after the type-20
            // response parsed it.
            long userId = userRecord.id;
            if (userId > 0) {
                // The listener map is keyed by the user id as a string, for example 42 gives "42".
                String eventName = String.valueOf(Long.valueOf(userId));

                // Each entry holds the Firebase Query and the ChildEventListener registered on it,
                // so the listener can be detached before the entry is dropped.
                Object[] details = chatState.pendingListeners.get(eventName);
                if (details != null) {
                    ((Query) details[0]).removeEventListener((ChildEventListener) details[1]);
                    chatState.pendingListeners.remove(eventName);
                }
                chatState.unsubscribeReads();
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("action", 2);
            setResult(RESULT_OK, returnIntent);
            // Leaving through onBackPressed also runs trackMessageAction and the result logic
            // there, which may replace this action-2 result with one carrying the last message.
            onBackPressed();
        }
        rewardPending = false;
    }

    @Override
    public final void onRewardFinished() {
        rewardPending = false;
    }

    public static void openUrl(MessageDetailsActivity messageDetailsActivity, String str) {
        try {
            // Any failure, such as no app able to handle the VIEW intent, is swallowed.
            messageDetailsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (Exception unused) {
        }
    }

    /**
     * Adds a server-confirmed message with its local and remote ids; the RecordingItem argument
     * carries voice data and the ChatTarget argument carries type-4 data. Returns null without
     * touching anything when a message with the same id is already listed, so a confirmation
     * handled twice adds one row.
     */
    public final MessageItem addOutgoingMessage(long localMessageId, long remoteMessageId, String messageContent, SendCallback options, ImageItem[] photoItems,
                                                RecordingItem videoItem, ChatTarget recordingItem) {
        if (((ChatMessageList) conversationData).containsMessage(localMessageId)) {
            return null;
        }

        MessageDetails messageDetails = ((ChatMessageList) conversationData).addMessage(this, localMessageId, remoteMessageId, messageContent, options,
                photoItems, videoItem, recordingItem);

        // A local id of -1 only adds the row; any other id is also sent through chatManager and
        // saved to the local database.
        if (localMessageId != -1) {
            chatManager.sendMessage(localMessageId, remoteMessageId,
                    userRecord.getIdString(), messageContent, options, photoItems, videoItem, recordingItem);

            Logger.logEvent("msg_added_toDB", "msg_added_toDB_" + options);

            // Mode 0 saves messages; the profile saves elsewhere in this class use mode 1.
            LocalSaveTask localSave = new LocalSaveTask(getApplicationContext(), 0);
            localSave.execute(new MessageDetails[]{messageDetails});
        }

        // Cleared only while it still holds the sent text, not a new draft typed since the send.
        if (messageInput.getText().toString().equals(messageContent)) messageInput.setText("");
        // The typing row is moved to the end so it stays below the message just added.
        ChatMessageList messages = (ChatMessageList) conversationData;
        MessageDetails attached = messages.findTypingItem();
        if (attached != null) {
            messages.displayItems.remove(attached);
            messages.displayItems.add(attached);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
        return messageDetails;
    }

    /**
     * Returns false for an id of 0 or one already listed; otherwise posts the dispatch and the
     * typing-row cleanup to the UI thread, so it can be called from a background thread, and
     * returns true once queued.
     */
    public final boolean resendMessage(MessageDetails messageToSend) {
        long localId = messageToSend.id;
        if (localId == 0) {
            return false;
        }
        if (((ChatMessageList) conversationData).containsMessage(localId)) {
            return false;
        }
        msgSentFlag = true;

        runOnUiThread(new DispatchRunnable(0, this, messageToSend));
        runOnUiThread(this::clearTypingState);

        trackMessageAction();
        // The action goes out as request type 22, which onResponse has no branch for, so its reply
        // only runs the shared progress and status handling.
        ServerRequests.sendAction(this, userRecord.id, "38", 22, true);
        return true;
    }

    /**
     * Shows the rules dialog at most once per flag: the flag is cleared first, so rewardUser and
     * dismissReward calling this in turn cannot open it twice, and the current time is stored
     * under "msg_rules" in the "persist" preferences, where onCreate reads it for the 30-day
     * check.
     */
    public final void showRulesIfNeeded() {
        if (rulesDialogDue) {
            try {
                AppUtils.trackEvent(this, "showMessageRules");
                rulesDialogDue = false;
                long currentTimestamp = new Date().getTime();
                SharedPreferences.Editor edit = getSharedPreferences("persist", MODE_PRIVATE).edit();
                edit.putLong("msg_rules", currentTimestamp);
                edit.apply();

                // Showing after the state has been saved throws; the catch only logs it.
                new RulesFragment().show(getSupportFragmentManager(), "rules_dialog");
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Counts screen exits and resends; once loadCount is above 20 or readCount above 10,
     * chatManager is asked to remove this user's conversation, then the count goes up. A null
     * userRecord throws inside the try and is only logged.
     */
    public final void trackMessageAction() {
        try {
            ChatManager chatManager = this.chatManager;
            ChatManager chatState = chatManager;
            Long userId = userRecord.id;
            if (chatState.loadCount > 20 || chatState.readCount > 10) {
                chatState.removeConversation(userId, true);
            }
            chatState.loadCount++;
        } catch (Exception e) {
            Logger.logStateError(e);
        }
    }

    /**
     * Builds the history request and anchors it on one message: the oldest for a full load, the
     * newest otherwise. For example, with pending ids 101, 105 and 110, a full load sends full=1
     * and msgid=101 while a normal load sends msgid=110; an empty list sends no msgid.
     */
    public static void requestHistory(MessageDetailsActivity messageDetailsActivity) {
        Bundle extras = messageDetailsActivity.getIntent().getExtras();
        // The id comes from the intent extra, not userRecord, so the request works before the
        // profile has loaded.
        String str = "" + extras.getLong("user_id");
        long j;
        ChatMessageList messages = (ChatMessageList) messageDetailsActivity.conversationData;
        if (messageDetailsActivity.loadingHistory) {
            if (messages.pendingMessages.size() > 0) {
                j = ((MessageDetails) messages.pendingMessages.get(0)).id;
            } else {
                j = 0L;
            }
        } else {
            if (messages.pendingMessages.size() > 0) {
                j = ((MessageDetails) messages.pendingMessages.get(messages.pendingMessages.size() - 1)).id;
            } else {
                j = 0L;
            }
        }
        // The mailbox and non-mailbox branches build the same parameters and differ only in the
        // session tag, "32" or "37"; both replies return as request type 20.
        if (messageDetailsActivity.isFromMailbox()) {
            boolean z = messageDetailsActivity.loadingHistory;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", str);
            if (z) {
                params.put("full", "1");
            }
            if (j > 0) {
                params.put("msgid", "" + j);
            }

            ServerRequests.addSessionParams(messageDetailsActivity, params, "32");

            new ServerRequestTask(params, messageDetailsActivity, 20).execute();
        } else {
            boolean z = messageDetailsActivity.loadingHistory;
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("id", str);
            if (z) {
                params2.put("full", "1");
            }
            if (j > 0) {
                params2.put("msgid", "" + j);
            }

            ServerRequests.addSessionParams(messageDetailsActivity, params2, "37");

            new ServerRequestTask(params2, messageDetailsActivity, 20).execute();
        }
    }

    /**
     * True when either mailbox extra is set; both reads assume the intent carries extras.
     */
    public final boolean isFromMailbox() {
        return getIntent().getExtras().getBoolean("is_from_mailbox", false)
                || getIntent().getExtras().getBoolean("is_from_mailbox_push", false);
    }

    /**
     * One instance serves the input bar buttons, the rules button and the message list.
     */
    public final class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

        @Override
        public final void onClick(View v) {
            // Every button is ignored until the profile has loaded with a positive id.
            if (userRecord == null || userRecord.id <= 0) {
                return;
            }

            if (v.getId() == R.id.imageViewSend) {
                String message = messageInput.getText().toString();
                // Sends only non-blank text and only when no send is already waiting for its
                // reply.
                if (!sendInProgress && message.trim().length() > 0) {
                    HashMap emojiMap = EmojiMap.emojiMap;
                    // Text of at least two characters has every EmojiMap key replaced with its
                    // value, in the map's iteration order, before sending.
                    if (message.length() >= 2) {
                        for (Object item : EmojiMap.emojiMap.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            message = message.replace((String) entry.getKey(), (String) entry.getValue());
                        }
                    }

                    // Cleared again by the type-21 reply, success or failure.
                    sendInProgress = true;
                    sendText(message, null, new SendCallback(0), null);
                }
            } else if (v.getId() == R.id.imageViewCamera) {
                // hasUnreadMessages is set by the type-20 reply when any parsed message is from
                // the other user; without one, photo sending is refused with an info dialog.
                if (!((ChatMessageList) conversationData).conversation.hasUnreadMessages) {
                    DialogUtils.showInfoDialog(MessageDetailsActivity.this,
                            getString(R.string.photo_send_favs));
                } else {
                    PermissionRequestHandler permissionRequestHandler = new PermissionRequestHandler(MessageDetailsActivity.this);
                    int pickerMode = PhotoPickerDialog.defaultCode;
                    Bundle bundle = new Bundle();
                    // The picker is opened without social icons; permission requests for camera
                    // and gallery use codes 3 and 4, which onPermissionsGranted and
                    // onPermissionsDenied handle.
                    bundle.putBoolean("showSocialIcons", false);
                    PhotoPickerDialog imagePickerDialog = new PhotoPickerDialog(permissionRequestHandler);
                    imagePickerDialog.setArguments(bundle);
                    imagePickerDialog.show(getSupportFragmentManager(), "Choose_picker_dialog");
                }
            } else if (v.getId() == R.id.message_rules_btn) {
                // The rules button opens the rules dialog.
                new RulesFragment().show(getSupportFragmentManager(), "rules_dialog");
            } else if (v.getId() == R.id.imageViewAudio) {
                // The audio button only asks for the microphone permission, as code 5; recording
                // itself starts through the AudioRecordView callbacks.
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(MessageDetailsActivity.this, permissions)) {
                    pub.devrel.easypermissions.EasyPermissions.requestPermissions(MessageDetailsActivity.this,
                            getString(R.string.voice_msgs_permission_rationale),
                            5,
                            permissions);
                }
            }
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MessageItem selectedItem = ((ChatMessageList) conversationData).displayItems.get(position);
            if (selectedItem.getType() == 12) {
                clearTypingState();
                showProgress();
                loadingHistory = true;
                requestHistory(MessageDetailsActivity.this);
            } else if (selectedItem.getType() == 2 || selectedItem.getType() == 4) {
                // The gallery gets one slot per photo of each type-2 row and one per type-4 row.
                // For example, rows of a 3-photo message, a text, a type-4 message and a 2-photo
                // message give 6 slots, with the type-4 entry at slot 3.
                int photosCount = 0;
                for (int i = 0; i < ((ChatMessageList) conversationData).displayItems.size(); i++) {
                    MessageItem messageItem = ((ChatMessageList) conversationData).displayItems.get(i);
                    if (messageItem.getType() == 2) {
                        photosCount += messageItem.getPhotoCount();
                    } else if (messageItem.getType() == 4) {
                        photosCount++;
                    }
                }

                String[] photosNames = new String[photosCount];
                // Only type-4 slots get a video name, so videoNames has nulls at every photo slot.
                String[] videoNames = new String[photosCount];

                int imageNameIndex = 0;
                for (int i = 0; i < ((ChatMessageList) conversationData).displayItems.size(); i++) {
                    MessageItem messageItem = ((ChatMessageList) conversationData).displayItems.get(i);
                    if (messageItem.getType() == 2) {
                        for (int j = 0; j < messageItem.getPhotoCount(); j++) {
                            photosNames[imageNameIndex] = messageItem.getPhotoName(j);
                            imageNameIndex++;
                        }
                    } else if (messageItem.getType() == 4) {
                        photosNames[imageNameIndex] = "v_" + messageItem.getVideoName() + ".png";
                        videoNames[imageNameIndex] = messageItem.getVideoName() + ".mp4";
                        imageNameIndex++;
                    }
                }

                // The start slot counts the slots of all rows above the tapped one; tapping the
                // type-4 row in the example above gives 3.
                int selectedPhotoIndex = 0;
                for (int i = 0; i < position; i++) {
                    MessageItem messageItem = ((ChatMessageList) conversationData).displayItems.get(i);
                    if (messageItem.getType() == 2) {
                        selectedPhotoIndex += messageItem.getPhotoCount();
                    } else if (messageItem.getType() == 4) {
                        selectedPhotoIndex++;
                    }
                }

                if (userRecord != null && userRecord.id > 0) {
                    Intent myIntent = new Intent(MessageDetailsActivity.this, UserPhotosActivity.class);
                    myIntent.putExtra("user_id", userRecord.id);
                    myIntent.putExtra("is_photo_message", true);
                    myIntent.putExtra("is_blocked", userRecord.banned);
                    myIntent.putExtra("photos_array", photosNames);
                    myIntent.putExtra("videos_array", videoNames);
                    myIntent.putExtra("selected_photo_index", selectedPhotoIndex);
                    myIntent.putExtra("is_from_msgs", true);
                    startActivity(myIntent);
                }
            } else if (selectedItem.getType() == 13 || selectedItem.getType() == 14) {
                // Calls need the menu to exist, since callMenuItem visibility is checked, and no
                // fatal message on the conversation.
                if (!((ChatMessageList) conversationData).conversation.hasFatalMsg && callMenuItem.isVisible()) {
                    startCall(userRecord.getIdString(), false);
                }
            } else if (selectedItem.getType() == 15 || selectedItem.getType() == 16) {
                if (!((ChatMessageList) conversationData).conversation.hasFatalMsg && callMenuItem.isVisible()) {
                    startCall(userRecord.getIdString(), true);
                }
            }
        }

        @Override
        public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean canReact = !isBlocked
                    && !userRecord.admin
                    && !userRecord.banned
                    && !((ChatMessageList) conversationData).conversation.hasFatalMsg
                    && !userRecord.cannotSendByStatus;

            if (!canReact) {
                return true;
            }

            MessageItem selectedItem = adapter.getItem(position);

            // The picker options are reset from the session on each press, then a delete option is
            // appended only when the message already has a reaction, with optionCount kept equal
            // to the list size.
            reactionPicker.setReactions(UserSession.reactions);

            if (selectedItem.getOtherReaction() != null || selectedItem.getMyReaction() != null) {
                ReactionOption[] restoredReactions = {new ReactionOption("delete", "#f15268", R.drawable.ic_delete)};

                reactionPicker.options.addAll(Arrays.asList(restoredReactions));
                reactionPicker.optionCount = reactionPicker.options.size();
            }

            MessageItem coreMessageItem = ((ChatMessageList) conversationData).displayItems.get(position);
            // Only sent, non-deleted messages get the picker.
            if (coreMessageItem != null && coreMessageItem.isSent() && !coreMessageItem.isDeleted()) {
                // A RelativeLayout row is used as the anchor; any other view is taken to be three
                // levels inside the row, so the anchor is its third parent.
                if (view instanceof RelativeLayout) {
                    ReactionPicker picker = reactionPicker;
                    boolean isSender = selectedItem.isMine();
                    picker.selectedPosition = position;
                    picker.selectedIsMine = isSender;
                    picker.onLongClick(view);
                } else {
                    ReactionPicker picker = reactionPicker;
                    View targetView = (View) view.getParent().getParent().getParent();
                    boolean isSender = selectedItem.isMine();
                    picker.selectedPosition = position;
                    picker.selectedIsMine = isSender;
                    picker.onLongClick(targetView);
                }
            }

            return true;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            event.getX();
            event.getY();
            // Returning false lets the list go on handling scrolls and clicks.
            return false;
        }
    }

    @Override
    public final void onSelectionBlocked() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws, then hands a copy of the messages to MessageLoadTask mode 1: every pending message
     * when no message is given, otherwise just that one. The copy is taken while holding the
     * list's lock, so code that locks the same list cannot change it mid-copy.
     */
    public final void refreshList(MessageDetails messageToAdd) {
        adapter.notifyDataSetChanged();

        synchronized (((ChatMessageList) conversationData).pendingMessages) {
            AsyncTask dbLoad = new MessageLoadTask(this, null, 1);
            ArrayList list;
            if (messageToAdd == null) {
                list = new ArrayList<>(((ChatMessageList) conversationData).pendingMessages);
            } else {
                list = new ArrayList<>();
                list.add(messageToAdd);
            }
            dbLoad.execute(new List[]{list});
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);

        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (requestCode == 3) {
                pub.devrel.easypermissions.AppSettingsDialog.Builder builder = new pub.devrel.easypermissions.AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.camera_permission_alert);
                builder.build().show();
            } else if (requestCode == 4) {
                pub.devrel.easypermissions.AppSettingsDialog.Builder builder = new pub.devrel.easypermissions.AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.gallery_permission_alert);
                builder.build().show();
            } else if (requestCode == 5) {
                pub.devrel.easypermissions.AppSettingsDialog.Builder builder = new pub.devrel.easypermissions.AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.audio_record_permission_alert);
                builder.build().show();
            }
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 3) {
            openCamera();
        } else if (requestCode == 4) {
            openGallery();
        }
    }

    /**
     * Runs ReloadTask with a no-op completion; skipped until both the list and the profile exist.
     */
    public final void syncConversation() {
        if (conversationData != null && userRecord != null) {
            ReloadTask syncTask = new ReloadTask(getApplicationContext(), new MessageDetailsNoopRunnable(),
                    userRecord, conversationData);
            syncTask.execute(new Void[0]);
        }
    }

    public final void scrollToBottom() {
        // Selects the last row; with an empty list the index is -1.
        chatList.setSelection(adapter.getCount() - 1);
    }

    /**
     * With no message given, a pending row is created and shown before the request, so the message
     * appears at once and the field is cleared; a resend passes the existing message, skips that
     * step and only repeats the request.
     */
    public final void sendText(String finalMessage, MessageItem outgoingMessage, SendCallback messageType, String[] images) {
        msgSentFlag = true;
        if (outgoingMessage == null) {
            outgoingMessage = ((ChatMessageList) conversationData).createPendingMessage(this, finalMessage,
                    messageType, images, 0, false);
            if (this.messageInput.getText() != null
                    && this.messageInput.getText().length() > 0) {
                this.messageInput.setSelection(messageInput.getText().length());
            }

            ChatMessageList messages = (ChatMessageList) conversationData;
            MessageDetails typingIndicator = messages.findTypingItem();
            if (typingIndicator != null) {
                messages.displayItems.remove(typingIndicator);
                messages.displayItems.add(typingIndicator);
            }
            adapter.notifyDataSetChanged();
            scrollToBottom();
            this.messageInput.setText("");
        }
        // hasUnreadMessages is passed as the isFemale argument, and the paste flag comes from the
        // input field.
        sendMessageByType(this, userRecord.id, finalMessage, outgoingMessage, messageType, images, ((ChatMessageList) conversationData).conversation.hasUnreadMessages, this.messageInput.getIsPaste());
    }

    /**
     * Routes a send by message type; types 3, 4 and the call types go out under tag "1600" as
     * request type 21 with a message as the extra, so onResponse can find the row the reply
     * belongs to. Types not listed, such as 1 or 17, send nothing.
     */
    public static void sendMessageByType(RequestContext context, long currentUserId, String text, MessageItem messageDetails,
                                         SendCallback messageType, String[] photos, boolean isFemale, boolean isPaste) {
        int type = messageType.type;
        if (type == 0) {
            ServerRequests.sendMessage(context, text, currentUserId, isFemale, messageDetails, isPaste);
        } else if (type == 2) {
            // Photo names are sent as one JSON array string, for example ["a.jpg","b.jpg"].
            JSONArray photoNames = new JSONArray(Arrays.asList(photos));
            ServerRequests.sendMediaMessage(context, photoNames.toString(), currentUserId, isFemale, messageDetails);
        } else if (type == 3) {
            // The recording name is wrapped as a one-item JSON array, for example 42/1700.m4a
            // gives ["42/1700.m4a"].
            String photoName = "[\"" + text + "\"]";

            int duration = messageDetails.getDuration();
            HashMap<String, String> params = new HashMap<>();
            params.put("t", "3");
            params.put("d", photoName);
            params.put("id", String.valueOf(currentUserId));
            params.put("has_recv", isFemale ? "1" : "0");
            params.put("duration", "" + duration);

            ServerRequests.addSessionParams(context.getContext(), params, "1600");
            new ServerRequestTask(params,
                    context, 21, messageDetails).execute();
        } else if (type == 4) {
            String photoName = "[\"" + text + "\"]";

            HashMap<String, String> params = new HashMap<>();
            params.put("t", "4");
            params.put("d", photoName);
            params.put("id", String.valueOf(currentUserId));
            params.put("has_recv", isFemale ? "1" : "0");

            ServerRequests.addSessionParams(context.getContext(), params, "1600");
            new ServerRequestTask(params,
                    context, 21, messageDetails).execute();
        } else if (type != 13 && type != 15) {
            // Call-detail types carry the duration as text; a non-numeric text throws
            // NumberFormatException here.
            if (type == 14 || type == 16) {
                int callDuration = Integer.parseInt(text);

                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(currentUserId));
                // Type 14 goes out with t=15 and type 16 with t=18.
                params.put("t", type == 14 ? "15" : "18");
                params.put("duration", String.valueOf(callDuration));
                ServerRequests.addSessionParams(context.getContext(), params, "1600");

                // A fresh message with -1 ids is the extra rather than the one passed in, so the
                // reply adds a new row.
                MessageDetails outgoingCallMessage = ChatMessageList.createMessage(currentUserId, -1L, -1L, null, true,
                        true, new SendCallback(type), null, null, null);
                outgoingCallMessage.message = String.valueOf(callDuration);

                new ServerRequestTask(params,
                        context, 21, outgoingCallMessage).execute();
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(currentUserId));
            // Type 13 goes out with t=14 and type 15 with t=17, with no duration.
            params.put("t", type == 13 ? "14" : "17");
            ServerRequests.addSessionParams(context.getContext(), params, "1600");
            MessageDetails outgoingCallMessage = ChatMessageList.createMessage(currentUserId, -1L, -1L, null, true,
                    true, new SendCallback(type), null, null, null);
            new ServerRequestTask(params,
                    context, 21, outgoingCallMessage).execute();
        }
    }

    @Override
    public final void onResponse(ApiResponse serverRequest, JSONObject jSONObject) {
        hideProgress();
        // A failed reply matters only for sends: the message is marked CONNECTION_FAILED and
        // sending is unlocked; other failed types are dropped.
        if (serverRequest.status != 1) {
            if (serverRequest.requestType == 21) {
                sendInProgress = false;
                ((MessageItem) serverRequest.extra).setStatus(SendStatus.CONNECTION_FAILED);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        int requestCode = serverRequest.requestType;
        // Type 20 carries the profile and history; the other user's id is written into both
        // conversationId and otherUserId.
        if (requestCode == 20) {
            int previousMessagesCount = 0;
            try {
                if (jSONObject != null && !jSONObject.has("userrec")) {
                    // A reply without "userrec" is logged, then the next read throws
                    // JSONException, which skips the rest of this try with previousMessagesCount
                    // still 0.
                    Logger.logEvent("userrec is null somehow", jSONObject.toString());
                }
                ((ChatMessageList) conversationData).conversation.conversationId = ((ChatMessageList) conversationData).conversation.otherUserId =
                        Long.parseLong(jSONObject.getJSONObject("userrec").getString("id"));
                ((ChatMessageList) conversationData).conversation.fatalMessage
                        = jSONObject.getString("fatal_message");
                userRecord = UserProfile.fromJson(jSONObject.getJSONObject("userrec"));
                // A profile with id 0 or an empty addressLine1 closes the screen.
                if (userRecord.id == 0) {
                    onBackPressed();
                    return;
                }
                if (userRecord.addressLine1 == null || userRecord.addressLine1.isEmpty()) {
                    onBackPressed();
                    return;
                }
                if (jSONObject.has("status")) {
                    userRecord.subtitle = jSONObject.getString("status");
                }

                boolean hasPreviousMessages = jSONObject.has("previous_messages");
                if (hasPreviousMessages) {
                    previousMessagesCount = jSONObject.getJSONArray("previous_messages").length();
                } else {
                    previousMessagesCount = 0;
                }

                // Mailbox opens show the rules at once; others may first show a rewarded ad, but
                // only for a new conversation, meaning no "previous_messages" key or an empty
                // array, with a sendable, non-admin, non-banned user and no fatal message.
                if (isFromMailbox()) {
                    showRulesIfNeeded();
                } else {
                    try {
                        if (!userRecord.banned
                                && !userRecord.admin
                                && !((ChatMessageList) conversationData).conversation.hasFatalMsg
                                && !userRecord.cannotSendByStatus
                                && !isFromMailbox()
                                && (!hasPreviousMessages || hasPreviousMessages && previousMessagesCount == 0)) {
                            rewardPending = true;

                            // The ad needs ads not hidden and the "needsReward" extra, and is
                            // skipped once the application's retryCount is above 3.
                            boolean showAd = !SharedPrefs.areAdsHidden(this, (MyApplication) getApplication())
                                    && this.getIntent().getExtras().getBoolean("needsReward", false);

                            if (showAd) {
                                try {
                                    if (((MyApplication) getApplicationContext()).retryCount > 3) {
                                        showAd = false;
                                    }
                                } catch (Exception e) {
                                    Logger.logAdError(e);
                                }
                            }

                            if (showAd) {
                                requestMessageReward();
                            } else {
                                // Without an ad, dismissReward grants without one and shows the
                                // rules.
                                dismissReward("Msg");
                            }
                        }
                    } catch (Exception e) {
                        Logger.logAdError(e);
                        dismissReward("Msg");
                    }
                }

                if (userRecord == null) {
                    Logger.logEvent(jSONObject.toString(), "LogConversationResponseProblem");
                }

                // Realtime subscriptions start only for normal loads, not for a full-history
                // reload.
                if (!loadingHistory) {
                    logPauseState();
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }

            // When the screen already has messages, the reply overlaps them by one boundary
            // message. For a normal load, pending [110, 111] and reply [111, 112, 113]: 111 is
            // refreshed and 112, 113 appended. For a full load, pending [110, 111] and reply [100,
            // 105, 110]: 110 is skipped and 100, 105 are inserted at the front.
            if (previousMessagesCount > 0) {
                boolean fullHistory = loadingHistory;
                ChatMessageList messages = (ChatMessageList) conversationData;
                MessageDetails unreadMessage = null;
                try {
                    if (jSONObject.has("previous_messages")) {
                        JSONArray jsonArray = jSONObject.getJSONArray("previous_messages");
                        if (jsonArray != null) {
                            // The boundary message is already in the list and is only refreshed
                            int skipIndex = -1;
                            ConversationEntity conversation = messages.conversation;
                            // Once a full history has been loaded, isAllMessagesShown stays true
                            // on later loads.
                            conversation.isAllMessagesShown = conversation.isAllMessagesShown || fullHistory;
                            if (jsonArray.length() == 0) {
                                messages.pendingMessages.clear();
                                messages.displayItems.clear();
                                messages.conversation.isAllMessagesShown = false;
                            } else if (messages.pendingMessages.size() != 0) {
                                if (fullHistory) {
                                    skipIndex = jsonArray.length() - 1;
                                } else {
                                    skipIndex = 0;
                                }
                            }
                            // A full load inserts from index 0 upward, keeping server order ahead
                            // of the existing messages; a normal load appends.
                            int insertIndex = fullHistory ? 0 : messages.pendingMessages.size();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i != skipIndex) {
                                    try {
                                        MessageDetails parsed = MessageDetails.fromJson(this, (JSONObject) jsonArray.get(i));
                                        if (parsed != null) {
                                            if (!parsed.mine) {
                                                messages.conversation.hasUnreadMessages = true;
                                            }
                                            // Each parsed message gets the other user's id as its
                                            // pendingId.
                                            parsed.pendingId = messages.conversation.otherUserId;
                                            messages.pendingMessages.add(insertIndex, parsed);
                                            insertIndex++;
                                        }
                                    } catch (JSONException e) {
                                        Logger.logError(e);
                                    }
                                } else if (!fullHistory) {
                                    // The boundary of a normal load is taken to be the current
                                    // last message, and only its optional fields and read flag are
                                    // refreshed.
                                    JSONObject messageJson = (JSONObject) jsonArray.get(i);
                                    MessageDetails lastMessage = (MessageDetails) messages.pendingMessages.get(messages.pendingMessages.size() - 1);
                                    lastMessage.applyOptionalFields(messageJson);
                                    lastMessage.read = AppUtils.isTrue(messageJson.getString("flagread"));
                                }
                            }
                        }
                        // The last message is remembered for a read receipt when it is from the
                        // other user and unread; all messages are marked read when the last one is
                        // theirs, or is ours and already read, and nothing is marked when it is
                        // ours and unread.
                        if (messages.pendingMessages.size() > 0) {
                            MessageDetails lastMessage = (MessageDetails) messages.pendingMessages.get(messages.pendingMessages.size() - 1);
                            boolean mine = lastMessage.mine;
                            if (!mine && !lastMessage.read) {
                                unreadMessage = lastMessage;
                            } else {
                                unreadMessage = null;
                            }
                            if (!mine || mine && lastMessage.read) {
                                messages.markAllRead();
                            }
                        } else {
                            unreadMessage = null;
                        }
                    } else {
                        unreadMessage = null;
                    }
                } catch (JSONException e) {
                    Logger.logError(e);
                }
                // The display rows are rebuilt from the merged messages, then the receipt goes out
                // and the local copy is synced.
                messages.reload(this, fullHistory, messages.conversation.isAllMessagesShown);
                if (unreadMessage != null) {
                    chatManager.sendReadReceipt(unreadMessage);
                }
                syncConversation();
            } else {
                // With no previous messages in the reply, the list is rebuilt from the local
                // database instead.
                reloadMessages();
            }

            // Header, redraw and scroll run after every type-20 reply, including one whose parsing
            // failed.
            updateHeader();
            adapter.notifyDataSetChanged();
            scrollToBottom();
        } else if (requestCode == 21) {
            sendInProgress = false;
            try {
                MessageItem outgoingMessage = (MessageItem) serverRequest.extra;
                // A non-empty "verrors" array means a rejected send: a photo message is removed
                // outright, any other message is marked ERROR_FAILED, and the first error is shown
                // after server-text formatting.
                if (serverRequest.json.has("verrors") && serverRequest.json.getJSONArray("verrors").length() > 0) {
                    Logger.logEvent("new_recording_msg_failed", "new_recording_msg_failed_" + outgoingMessage.getMessageType());

                    if (outgoingMessage.getType() == 2) {
                        ((ChatMessageList) conversationData).pendingMessages.remove(outgoingMessage);
                        ((ChatMessageList) conversationData).displayItems.remove(outgoingMessage);
                    } else {
                        outgoingMessage.setStatus(SendStatus.ERROR_FAILED);
                    }
                    adapter.notifyDataSetChanged();
                    String errorMessage = AppUtils.formatServerText(serverRequest.json.getJSONArray("verrors").get(0).toString());

                    if (jSONObject != null && jSONObject.has("fail_reason")) {
                        jSONObject.getString("fail_reason");
                    }

                    DialogUtils.showInfoDialog(this, errorMessage);
                } else {
                    ((ChatMessageList) conversationData).displayItems.remove(outgoingMessage);
                    ((ChatMessageList) conversationData).pendingMessages.remove(outgoingMessage);

                    long messageId = Long.parseLong(jSONObject.getString("msgid"));
                    long msgIdOther = Long.parseLong(jSONObject.getString("msgido"));
                    int messageType = outgoingMessage.getType();
                    SendCallback options = outgoingMessage.getMessageType();

                    if (messageType == 0) {
                        addOutgoingMessage(messageId, msgIdOther, outgoingMessage.getMessage(),
                                options, null, null, null);
                    } else if (messageType == 2) {
                        JSONArray galleryImages = jSONObject.getJSONArray("pics");
                        // Each "pics" entry becomes an ImageItem from its "id" and "p", for
                        // example {"id":"7","p":"a.jpg"} gives ImageItem(7, "a.jpg").
                        ImageItem[] galleryImagesNames = new ImageItem[galleryImages.length()];

                        for (int i2 = 0; i2 < galleryImages.length(); i2++) {
                            JSONObject imageDescription = galleryImages.getJSONObject(i2);
                            galleryImagesNames[i2] =
                                    new ImageItem(Long.parseLong(imageDescription.getString("id")),
                                            imageDescription.getString("p"));
                        }

                        addOutgoingMessage(messageId, msgIdOther, "",
                                options, galleryImagesNames, null, null);
                    } else if (messageType == 3) {
                        // Types 3 and 4 take their data from the first "pics" entry only.
                        JSONObject imageDescription = jSONObject.getJSONArray("pics").getJSONObject(0);
                        addOutgoingMessage(messageId, msgIdOther, "", options,
                                null, new RecordingItem(imageDescription), null);
                    } else if (messageType == 4) {
                        JSONObject imageDescription = jSONObject.getJSONArray("pics").getJSONObject(0);
                        addOutgoingMessage(messageId, msgIdOther, "", options, null, null,
                                new ChatTarget(imageDescription));
                    } else if (messageType != 13 && messageType != 15) {
                        // Types 14 and 16 keep their options and duration text; any other type is
                        // re-added as a type-0 message.
                        if (messageType != 14 && messageType != 16) {
                            addOutgoingMessage(messageId, msgIdOther, outgoingMessage.getMessage(),
                                    new SendCallback(0), null, null, null);
                        } else {
                            addOutgoingMessage(messageId, msgIdOther, outgoingMessage.getMessage(),
                                    options, null, null, null);
                        }
                    } else {
                        addOutgoingMessage(messageId, msgIdOther, "", options, null, null,
                                null);
                    }
                }
            } catch (Exception e) {
                ((MessageItem) serverRequest.extra).setStatus(SendStatus.ERROR_FAILED);
                adapter.notifyDataSetChanged();
                Logger.logException("", e);
            }
        } else if (requestCode == 3) {
            // Types 3 and 4 answer the block ("70") and unblock ("71") actions sent from the menu:
            // the flag, title and icon are updated and the profile is saved with LocalSaveTask
            // mode 1.
            userRecord.banned = true;
            menuBlock.setTitle(getString(R.string.unblock_user));
            menuBlock.setIcon(R.drawable.ic_not_interested_red_24dp);
            LocalSaveTask localSave = new LocalSaveTask(getApplicationContext(), 1);
            localSave.execute(new UserProfile[]{userRecord});
            this.handleCallEvent(jSONObject);
        } else if (requestCode == 4) {
            userRecord.banned = false;
            menuBlock.setTitle(getString(R.string.block_user));
            menuBlock.setIcon(R.drawable.block);
            LocalSaveTask localSave = new LocalSaveTask(getApplicationContext(), 1);
            localSave.execute(new UserProfile[]{userRecord});
            this.handleCallEvent(jSONObject);
        } else if (requestCode == 7) {
            // Types 7 and 8 answer the favorite ("34") and unfavorite ("35") actions in the same
            // way.
            userRecord.favorite = true;
            favoriteMenuItem.setTitle(getString(R.string.remove_from_favorites));
            favoriteMenuItem.setIcon(R.drawable.star_filled);
            LocalSaveTask localSave = new LocalSaveTask(getApplicationContext(), 1);
            localSave.execute(new UserProfile[]{userRecord});
            this.handleCallEvent(jSONObject);
        } else if (requestCode == 8) {
            userRecord.favorite = false;
            favoriteMenuItem.setTitle(getString(R.string.add_to_favourites));
            favoriteMenuItem.setIcon(R.drawable.star);
            LocalSaveTask localSave = new LocalSaveTask(getApplicationContext(), 1);
            localSave.execute(new UserProfile[]{userRecord});
            this.handleCallEvent(jSONObject);
        } else if (requestCode == 13) {
            // Type 13 rebuilds the list from the local database.
            reloadMessages();
            adapter.notifyDataSetChanged();
            scrollToBottom();
        } else if (requestCode == 12) {
            // Code 12 deletes this user's conversation from the local store, its inbox row too,
            // then closes the chat.
            app.storage.DeleteConversationTask dbLoad = new app.storage.DeleteConversationTask(getApplicationContext(), () -> { hideProgress(); setResult(RESULT_OK, new Intent().putExtra("action", 1)); finish(); }, 0);
            dbLoad.execute(new Long[]{Long.valueOf(getIntent().getExtras().getLong("user_id"))});
        } else if (requestCode == 56) {
            try {
                if (jSONObject.has("fatal_message")
                        && !AppUtils.isBlank(jSONObject.getString("fatal_message"))) {
                    DialogUtils.showInfoDialog(this, AppUtils.formatServerText(jSONObject.getString("fatal_message")));
                    return;
                }
            } catch (Exception e) {
                Logger.logException("logCallException", e);
                return;
            }

            MyApplication application = (MyApplication) getApplication();
            // The call screen opens only when the reply has "webrtc", calling is enabled, the
            // application holds a peer connection and a session, and a Firebase user is signed in;
            // every other case only logs an event.
            if (jSONObject.has("webrtc") && application.isCallingEnabled()) {
                String userId = String.valueOf(userRecord.id);
                String userName = userRecord.addressLine1;
                String userPhoto = userRecord.userDataSnap;
                // isVideoCall is a field of the base class, read when the reply arrives.
                boolean isVideo = this.isVideoCall;
                try {
                    if (application.peerConnection != null && application.session != null) {
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            AppUtils.logCallEvent(application.getApplicationContext(), "wre_makeWebRTCCall_fail_1");
                        } else {
                            AppUtils.logCallEvent(application.getApplicationContext(), "wrl_makeWebRTCCall");
                            Intent intent = new Intent(this, WebRTCCallActivity.class);
                            intent.putExtra("isIncoming", false);
                            intent.putExtra("video", String.valueOf(isVideo));
                            intent.putExtra("userID", userId);
                            intent.putExtra("userName", userName);
                            intent.putExtra("userPhoto", userPhoto);
                            // The call screen is started from the application context, which
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intent);
                        }
                    } else {
                        AppUtils.logCallEvent(application.getApplicationContext(), "wre_makeWebRTCCall_fail_1");
                    }
                } catch (Exception e) {
                    Logger.logCallError(e);
                }
            }
        }
    }

    /**
     * Registers the push receiver and subscribes chatManager to this user's messages and read
     * receipts, with chatManager.activity pointing at this screen until onDestroy clears it.
     * Skipped until the profile has a positive id; runs on every resume and after a normal type-20
     * reply.
     */
    public final void logPauseState() {
        try {
            if (userRecord == null || userRecord.id <= 0) {
                return;
            }
            PushStore.register(this, reactionReceiver);

            ChatManager chatState = chatManager;
            long userId = userRecord.id;

            chatState.activity = this;
            chatState.subscribeToMessages(userId);
            chatState.subscribeToReads(userId);
        } catch (Exception e) {
            Logger.logException("logPauseException", e);
        }
    }

    /**
     * Clears both lists and reloads them from the local database by the intent's user id; the load
     * is asynchronous, so a redraw right after this call shows an empty list until the task's own
     * redraw.
     */
    public final void reloadMessages() {
        ((ChatMessageList) conversationData).displayItems.clear();
        ((ChatMessageList) conversationData).pendingMessages.clear();
        MessageLoadTask dbLoad = new MessageLoadTask(getApplicationContext(), () -> adapter.notifyDataSetChanged(), 0);
        dbLoad.execute(new Long[]{Long.valueOf(getIntent().getExtras().getLong("user_id"))});
    }

    /**
     * Draws the shared displayItems list; getView reads rows from that list directly rather than
     * through getItem.
     */
    public final class MessageAdapter extends ArrayAdapter<MessageItem> {
        public final MessageDetailsActivity activity = MessageDetailsActivity.this;

        public MessageAdapter(Context context, ArrayList<MessageItem> messageStubs) {
            super(context, 0, messageStubs);
        }

        @Override
        public final int getViewTypeCount() {
            // Must exceed the largest value getItemViewType returns, which is 19.
            return 20;
        }

        @Override
        public final int getItemViewType(int position) {
            MessageItem messageItem = ((ChatMessageList) conversationData).displayItems.get(position);
            int messagetype = messageItem.getType();
            if (messagetype == 12) {
                return 0;
            } else if (messagetype == 10) {
                return 1;
            } else {
                if (messageItem.isMine()) {
                    if (messagetype == 2) {
                        return 2;
                    } else if (messagetype == 3) {
                        return 3;
                    } else if (messagetype == 4) {
                        return 4;
                    } else if (messagetype == 13) {
                        return 5;
                    } else if (messagetype == 14) {
                        return 6;
                    } else if (messagetype == 15) {
                        return 7;
                    } else if (messagetype == 16) {
                        return 8;
                    } else if (messagetype == 17) {
                        return 9;
                    } else {
                        return 10; // right: standard
                    }
                } else if (messagetype == 2) {
                    return 11;
                } else if (messagetype == 3) {
                    return 12;
                } else if (messagetype == 4) {
                    return 13;
                } else if (messagetype == 13) {
                    return 14;
                } else if (messagetype == 14) {
                    return 15;
                } else if (messagetype == 15) {
                    return 16;
                } else if (messagetype == 16) {
                    return 17;
                } else if (messagetype == 17) {
                    return 18;
                } else {
                    return 19; // left: standard
                }
            }
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            MessageItem messageItem = ((ChatMessageList) conversationData).displayItems.get(position);

            int viewType = messageItem.getType();
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                if (viewType == 12) {
                    view = inflater.inflate(R.layout.show_all_messages_item, parent, false);
                } else if (viewType == 10) {
                    view = inflater.inflate(R.layout.chat_date_item, parent, false);
                } else if (messageItem.isMine()) {
                    if (viewType == 0) {
                        view = inflater.inflate(R.layout.chat_item_right, parent, false);
                    } else if (viewType == 2) {
                        view = inflater.inflate(R.layout.chat_image_item_right, parent, false);
                    } else if (viewType == 3) {
                        view = inflater.inflate(R.layout.chat_recording_item_right, parent, false);
                    } else if (viewType == 4) {
                        view = inflater.inflate(R.layout.chat_video_item_right, parent, false);
                    } else if (viewType == 13 || viewType == 15) {
                        view = inflater.inflate(R.layout.missed_item_right, parent, false);
                        View missedCallWrap = view.findViewById(R.id.itemLayout);
                        // The click listener is attached only at inflation, but types 13 and 15
                        // sit in different buckets, so a recycled missed-call row always keeps a
                        // listener built for its own type.
                        missedCallWrap.setOnClickListener(new CallOrSnapDeleteClickListener(viewType, 0, this));
                    } else if (viewType == 14) {
                        view = inflater.inflate(R.layout.call_details_right, parent, false);
                    } else if (viewType == 16) {
                        view = inflater.inflate(R.layout.call_video_details_right, parent, false);
                    } else if (viewType == 17) {
                        view = inflater.inflate(R.layout.deleted_item_right, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_item_right, parent, false);
                    }
                } else {
                    if (viewType == 0) {
                        view = inflater.inflate(R.layout.chat_item_left, parent, false);
                    } else if (viewType == 2) {
                        view = inflater.inflate(R.layout.chat_image_item_left, parent, false);
                    } else if (viewType == 3) {
                        view = inflater.inflate(R.layout.chat_recording_item_left, parent, false);
                    } else if (viewType == 4) {
                        view = inflater.inflate(R.layout.chat_video_item_left, parent, false);
                    } else if (viewType == 13 || viewType == 15) {
                        view = inflater.inflate(R.layout.missed_item_left, parent, false);
                        View missedCallWrap = view.findViewById(R.id.itemLayout);
                        missedCallWrap.setOnClickListener(new MessageOptionClickListener(this, viewType));
                    } else if (viewType == 14) {
                        view = inflater.inflate(R.layout.call_details_left, parent, false);
                    } else if (viewType == 16) {
                        view = inflater.inflate(R.layout.call_video_details_left, parent, false);
                    } else if (viewType == 17) {
                        view = inflater.inflate(R.layout.deleted_item_left, parent, false);
                    } else {
                        view = inflater.inflate(R.layout.chat_item_left, parent, false);
                    }
                }
            }

            // Date rows hide their text when the message is null.
            if (viewType == 10) {
                TextView dateText = view.findViewById(R.id.date_text);
                if (messageItem.getMessage() != null) {
                    dateText.setText(messageItem.getMessage());
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            } else if (viewType == 11) {
                TextView messageView = view.findViewById(R.id.message_text);
                messageView.setText(messageItem.getMessage());
                // Type 11 shares the standard bucket with type 0, so a recycled row can carry this
                // italic style; the type-0 branch resets the typeface to normal.
                messageView.setTypeface(null, Typeface.ITALIC);
            } else if (viewType == 0) {
                TextView messageView = view.findViewById(R.id.message_text);
                messageView.setText(messageItem.getMessage());
                // Links are added only for users who are not banned: all kinds when linksEnabled
                // is true, phone numbers only otherwise, drawn in the message's own text colour.
                if (!userRecord.banned) {
                    if (linksEnabled) {
                        Linkify.addLinks(messageView, Linkify.ALL);
                    } else {
                        Linkify.addLinks(messageView, Linkify.PHONE_NUMBERS);
                    }
                    messageView.setLinkTextColor(messageView.getTextColors());

                    MessageDetailsActivity messageDetailsActivity = MessageDetailsActivity.this;
                    boolean mine = messageItem.isMine();

                    boolean neverShowAgain = SharedPrefs.getBoolean(
                            messageDetailsActivity, "never_show_again", false);

                    // The touch handler gets the "never_show_again" preference and whether the
                    // message is the user's own.
                    messageView.setMovementMethod(new LinkTouchMovement(new MessageDetailsCallback(messageDetailsActivity,
                            neverShowAgain,
                            mine, this), messageDetailsActivity));
                }
                messageView.setTypeface(null, Typeface.NORMAL);
            } else if (viewType == 2) {
                ImageView imageOneView = view.findViewById(R.id.image_view_1);
                ImageView imageTwoView = view.findViewById(R.id.image_view_2);
                ImageView imageThreeView = view.findViewById(R.id.image_view_3);
                ImageView imageFourView = view.findViewById(R.id.image_view_4);

                // Up to four thumbnails and their loaders are shown, one per photo and per slot
                // loading state.
                imageOneView.setVisibility(messageItem.getPhotoCount() > 0 ? View.VISIBLE : View.GONE);
                imageTwoView.setVisibility(messageItem.getPhotoCount() > 1 ? View.VISIBLE : View.GONE);
                imageThreeView.setVisibility(messageItem.getPhotoCount() > 2 ? View.VISIBLE : View.GONE);
                imageFourView.setVisibility(messageItem.getPhotoCount() > 3 ? View.VISIBLE : View.GONE);

                View imageOneLoader = view.findViewById(R.id.loading_1);
                View imageTwoLoader = view.findViewById(R.id.loading_2);
                View imageThreeLoader = view.findViewById(R.id.loading_3);
                View imageFourLoader = view.findViewById(R.id.loading_4);

                imageOneLoader.setVisibility(messageItem.isPhotoLoading(0) ? View.VISIBLE : View.GONE);
                imageTwoLoader.setVisibility(messageItem.isPhotoLoading(1) ? View.VISIBLE : View.GONE);
                imageThreeLoader.setVisibility(messageItem.isPhotoLoading(2) ? View.VISIBLE : View.GONE);
                imageFourLoader.setVisibility(messageItem.isPhotoLoading(3) ? View.VISIBLE : View.GONE);

                String thumbnailUrlPrefix = SharedPrefs.getString(MessageDetailsActivity.this,
                        "thumbnail_url_prefix", null);
                // Drawables are cleared first so a recycled row never shows the previous message's
                // images while the new ones load.
                imageOneView.setImageDrawable(null);
                imageTwoView.setImageDrawable(null);
                imageThreeView.setImageDrawable(null);
                imageFourView.setImageDrawable(null);

                DisplayMetrics imageDisplayMetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(imageDisplayMetrics);

                // A single photo uses the fixed photo width; otherwise each slot is a quarter of
                // the screen width after padding, for example (1080 - 120) / 4 = 240 px.
                if (messageItem.getPhotoCount() == 1) {
                    int imageWidth = (int) getResources().getDimension(R.dimen.photo_msg_width);
                    imageOneView.getLayoutParams().height = imageWidth;
                    imageOneView.getLayoutParams().width = imageWidth;
                    imageOneView.requestLayout();
                } else {

                    int padding;
                    if (messageItem.isMine()) {
                        padding = (int) getResources().getDimension(R.dimen.conversation_padding_sent);
                    } else {
                        padding = (int) getResources().getDimension(R.dimen.conversation_padding);
                    }
                    int imageWidth = ((imageDisplayMetrics.widthPixels - padding) / 4);

                    imageOneView.getLayoutParams().height = imageWidth;
                    imageOneView.getLayoutParams().width = imageWidth;
                    imageOneView.requestLayout();
                    imageTwoView.getLayoutParams().height = imageWidth;
                    imageTwoView.getLayoutParams().width = imageWidth;
                    imageTwoView.requestLayout();
                    imageThreeView.getLayoutParams().height = imageWidth;
                    imageThreeView.getLayoutParams().width = imageWidth;
                    imageThreeView.requestLayout();
                    imageFourView.getLayoutParams().height = imageWidth;
                    imageFourView.getLayoutParams().width = imageWidth;
                    imageFourView.requestLayout();
                }
                if (messageItem.getPhotoCount() > 0) {
                    AppUtils.loadImage(thumbnailUrlPrefix + messageItem.getPhotoName(0), imageOneView);
                }
                if (messageItem.getPhotoCount() > 1) {
                    AppUtils.loadImage(thumbnailUrlPrefix + messageItem.getPhotoName(1), imageTwoView);
                }
                if (messageItem.getPhotoCount() > 2) {
                    AppUtils.loadImage(thumbnailUrlPrefix + messageItem.getPhotoName(2), imageThreeView);
                }
                if (messageItem.getPhotoCount() > 3) {
                    AppUtils.loadImage(thumbnailUrlPrefix + messageItem.getPhotoName(3), imageFourView);
                }

                TextView morePhotosText = view.findViewById(R.id.more_photos_txt);
                // More than four photos shows the rest as a count, for example 6 photos gives
                // "+2".
                if (messageItem.getPhotoCount() > 4) {
                    morePhotosText.setVisibility(View.VISIBLE);
                    morePhotosText.setText("+" + (messageItem.getPhotoCount() - 4));
                } else {
                    morePhotosText.setVisibility(View.GONE);
                }
            } else if (viewType == 3) {
                // A voice row keeps playing state across recycling: if the shared player is
                // playing this same file, compared without case, the row resumes at the player's
                // position in whole seconds, for example 12500 ms gives 12, with a 1 s progress
                // timer started once; otherwise it is stopped.
                String rootUrl = SharedPrefs.getString(MessageDetailsActivity.this, "image_url_prefix", null);
                AudioPlayerView loadedAudio = view.findViewById(R.id.recording_view);
                loadedAudio.setAudioPlayInterface(MessageDetailsActivity.this);
                try {

                    loadedAudio.setFileName(rootUrl + messageItem.getRecordingName());
                    loadedAudio.setDuration(messageItem.getDuration());
                    if (audioPlayer != null
                            && audioPlayer.player != null
                            && audioPlayer.player.isPlaying()
                            && audioPlayer.path.equalsIgnoreCase(
                            loadedAudio.getFileName())) {

                        int seconds = audioPlayer.player != null ? audioPlayer.player.getCurrentPosition() / 1000 : 0;
                        loadedAudio.startPlayback(seconds);
                        if (loadedAudio.progressTimer == null) {
                            loadedAudio.progressTimer = new Timer();
                            loadedAudio.progressTimer.schedule(new ProgressTimerTask(loadedAudio), 0L, 1000L);
                        }

                    } else {
                        loadedAudio.stopPlayback();
                    }
                } catch (Exception e) {
                    Logger.logException("RecordingNameException", e);
                    loadedAudio.stopPlayback();
                }
            } else if (viewType == 4) {
                ImageView videoView = view.findViewById(R.id.image_view_1);
                String thumbnailUrlPrefix = SharedPrefs.getString(MessageDetailsActivity.this, "thumbnail_url_prefix", null);
                videoView.setImageDrawable(null);

                DisplayMetrics imageDisplayMetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(imageDisplayMetrics);

                // Type-4 rows always use the fixed photo width and load the thumbnail named after
                // the video with ".png" added.
                int imageWidth = (int) getResources().getDimension(R.dimen.photo_msg_width);
                videoView.getLayoutParams().height = imageWidth;
                videoView.getLayoutParams().width = imageWidth;
                videoView.requestLayout();

                AppUtils.loadImage(thumbnailUrlPrefix + messageItem.getVideoName() + ".png", videoView);
            } else if (viewType == 14 || viewType == 16) {
                TextView messageView = view.findViewById(R.id.message_text);
                try {
                    int durationNumber = Integer.parseInt(messageItem.getMessage());
                    if (durationNumber <= 60) {
                        messageView.setText(durationNumber + " " + getString(R.string.call_seconds));
                    } else {
                        messageView.setText(Math.round(durationNumber / 60) + " "
                                + getString(R.string.call_minutes));
                    }
                } catch (Exception e) {
                    Logger.logException("LogCallDurationException", e);
                }
            }

            // Reactions and send state are drawn only for types 0, 2, 3 and 4, when the row has a
            // reactions area.
            if (viewType == 0 || viewType == 2 ||
                    viewType == 3 || viewType == 4) {
                View reactionsView = view.findViewById(R.id.reactions_wrap);
                if (reactionsView != null) {
                    String myReactionName = messageItem.getMyReaction();
                    String otherUserReactionName = messageItem.getOtherReaction();
                    if (myReactionName == null && otherUserReactionName == null) {
                        reactionsView.setVisibility(View.GONE);
                    } else {
                        ImageView myReactionView = view.findViewById(R.id.my_reaction);
                        if (myReactionName != null) {
                            myReactionView.setVisibility(View.VISIBLE);
                            // Reaction icons are looked up by the drawable name "react_" plus the
                            // reaction name; getIdentifier returns 0 when no such drawable exists.
                            myReactionView.setImageResource(getResources().getIdentifier("react_" +
                                            myReactionName,
                                    "drawable",
                                    getPackageName()));
                        } else {
                            myReactionView.setVisibility(View.GONE);
                        }

                        ImageView otherReactionView = view.findViewById(R.id.other_reaction);
                        if (otherUserReactionName != null) {
                            otherReactionView.setImageResource(getResources().getIdentifier("react_" +
                                            otherUserReactionName,
                                    "drawable",
                                    getPackageName()));
                            otherReactionView.setVisibility(View.VISIBLE);
                        } else {
                            otherReactionView.setVisibility(View.GONE);
                        }
                        reactionsView.setVisibility(View.VISIBLE);
                    }
                }

                if (messageItem.isMine()) {
                    // Own messages show the failed label for ERROR_FAILED or CONNECTION_FAILED,
                    // one tick when sent, two when delivered, blue when read and grey otherwise.
                    boolean failedToSend = messageItem.getStatus() == SendStatus.ERROR_FAILED ||
                            messageItem.getStatus() == SendStatus.CONNECTION_FAILED;
                    TextView failedToSendView = view.findViewById(R.id.failed_to_send);
                    failedToSendView.setVisibility(failedToSend ? View.VISIBLE : View.GONE);

                    TextView sendState = view.findViewById(R.id.send_state);
                    sendState.setVisibility(messageItem.isDelivered() ? View.VISIBLE : View.INVISIBLE);
                    sendState.setText(messageItem.isDelivered() ? "\u2713\u2713" : "\u2713");
                    sendState.setVisibility(View.VISIBLE);
                    sendState.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                            messageItem.isRead() ? R.color.blue_btn_text_color : R.color.mid_grey_color2));

                }
            }

            // The row's tag holds its position as a string.
            view.setTag("" + position);
            return view;
        }
    }

    /**
     * Watches the message field to enable the send button and publish or clear the typing state.
     */
    public final class InputWatcher implements TextWatcher, View.OnTouchListener {

        @Override
        public final void afterTextChanged(Editable s) {

        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing state is written once when text appears and cleared by stopTyping when the
            // text empties. typingState stops repeat writes while the state is unchanged.
            if (messageInput.getText().toString().trim().isEmpty()) {
                // Blank text, including only spaces, disables send and clears the typing state.
                sendButton.setEnabled(false);
                stopTyping();
            } else {
                sendButton.setEnabled(true);
                MessageDetailsActivity activity = MessageDetailsActivity.this;
                if (activity.userRecord != null && activity.canSendTyping && !activity.typingState.equals("151")) {
                    String userKey = activity.userRecord.getIdString();
                    try {
                        ChatManager manager = ((CallManager) activity.getApplicationContext()).signalingRefs;
                        if (manager != null) {
                            // The typing flag is written at typingRoot/otherUserId/ownUserId with
                            // the own id as value; stopTyping removes the same node.
                            manager.typingRoot.child(userKey).child(manager.userId).setValue(manager.userId)
                                    .addOnSuccessListener(new SuccessHandler(4))
                                    .addOnFailureListener(new FailureHandler(4));
                        }
                    } catch (Exception e) {
                        Logger.logRealtimeError(e);
                    }
                    activity.typingState = "151";
                }
            }
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // On finger up the ads and the rules strip are hidden; returning false lets the field
            // still take focus and place the cursor.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                MessageDetailsActivity activity = MessageDetailsActivity.this;
                activity.hideAds();
                activity.findViewById(R.id.message_rules_wrap).setVisibility(View.GONE);
            }
            return false;
        }
    }

    public final class KeyboardCallback implements ExtendedEditText.KeyboardInputCallback {
        public final MessageDetailsActivity activity = MessageDetailsActivity.this;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_details_layout);

        typingText = getString(R.string.user_action_typing);
        int flags = AppUtils.flags;
        if (!getString(R.string.lang).equalsIgnoreCase("en")
                && !getString(R.string.lang).equalsIgnoreCase("fr")) {
            AppUtils.isSupportedLanguage(this);
        }

        clickListener = new ClickListener();
        recordingView = (AudioRecordView) findViewById(R.id.recordingView);
        recordingView.setRecordingListener(this);
        sendButton = recordingView.getSendView();
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(clickListener);
        messageInput = recordingView.getMessageView();
        InputWatcher inputWatcher = new InputWatcher();
        messageInput.addTextChangedListener(inputWatcher);
        messageInput.setOnTouchListener(inputWatcher);

        messageInput.setKeyBoardInputCallbackListener(new MessageDetailsActivity.KeyboardCallback());
        cameraButton = recordingView.getCameraView();
        cameraButton.setOnClickListener(clickListener);
        audioButton = recordingView.getAudioView();
        audioButton.setOnClickListener(clickListener);

        // The list must exist before the adapter is built on its displayItems.
        conversationData = new ChatMessageList();

        chatManager = ((CallManager) getApplication()).signalingRefs;

        reactionPicker = new ReactionPicker(this);
        reactionPicker.setDefaultReaction(UserSession.defaultReaction);
        reactionPicker.setEnableReactionTooltip(true);
        reactionPicker.setDimAmount(0.5f);
        reactionPicker.setOnReactionChangeListener(new MessageDetailsReactionListener(this));
        reactionPicker.setOnReactionDialogStateListener(new NoOpCallback());

        updateLinksEnabled();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Autofill is turned off for the whole window on API 26 and above.
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        } catch (Exception e) {
            Logger.logException("logEmptyException", e);
        }

        chatList = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageAdapter(this, (ArrayList) ((ChatMessageList) conversationData).displayItems);

        chatList.setAdapter(adapter);
        chatList.setOnItemClickListener(clickListener);
        chatList.setOnItemLongClickListener(clickListener);
        chatList.setOnTouchListener(clickListener);
        setTitleText("");
        setupToolbar();

        ArrayList<HashMap<String, String>> chatStateNotifiers = PushStore.pending;
        reactionReceiver = new PushReceiver(this);
        // Pending push state kept by PushStore is cleared when the screen opens.
        PushStore.clear();

        try {
            // Restores the camera target saved by openCamera, so a photo taken before the activity
            // was recreated can still be read.
            String imagePath = SharedPrefs.getString(this, "image_path", null);
            if (imagePath != null) {
                cameraImageUri = Uri.parse(imagePath);
            }
        } catch (Exception e) {
            Logger.logException("cameraException4", e);
        }

        findViewById(R.id.message_rules_btn).setOnClickListener(clickListener);
        // isBlocked is set inside the condition; rules can be due only for unrestricted users
        // whose language is en, fr or tr or passes isSupportedLanguage, and the "no_msg_rules"
        // preference switches them off.
        if (!(isBlocked = UserSession.isRestricted(this))
                && (getString(R.string.lang).equalsIgnoreCase("en")
                || AppUtils.isSupportedLanguage(this)
                || getString(R.string.lang).equalsIgnoreCase("fr")
                || getString(R.string.lang).equalsIgnoreCase("tr"))) {
            boolean showRules = true;
            if (!SharedPrefs.getBoolean(this, "no_msg_rules", false)) {
                boolean rulesDue;
                try {
                    long lastAppEngagement = getSharedPreferences("persist", MODE_PRIVATE).getLong("msg_rules", -1L);
                    long timeDifference = new Date().getTime() - lastAppEngagement;
                    // Rules are shown again after 30 days
                    rulesDue = lastAppEngagement == -1L || timeDifference / 1000L > 2592000L;
                } catch (Exception e) {
                    Logger.logException("logGeneralException", e);
                    rulesDue = false;
                }
                if (!rulesDue) {
                    showRules = false;
                }
            } else {
                showRules = false;
            }
            rulesDialogDue = showRules;
        } else {
            rulesDialogDue = false;
        }

        if (!rulesDialogDue) {
            // The keyboard is hidden at start only when no rules dialog is pending.
            AppUtils.setKeyboardShown(this, false);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_details_menu, menu);
        try {
            if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
                ((androidx.appcompat.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
            }
        } catch (Exception e) {
            Logger.logException("logMenuException", e);
        }

        callMenuItem = menu.findItem(R.id.action_call);
        videoCallMenuItem = menu.findItem(R.id.action_video_call);
        menuBlock = menu.findItem(R.id.action_block);
        reportMenuItem = menu.findItem(R.id.action_report);
        favoriteMenuItem = menu.findItem(R.id.action_favorite);
        clearMenuItem = menu.findItem(R.id.action_clear);

        // Calls appear only when calling is enabled, and video calls also need the
        // "no_video_calling" preference unset.
        callMenuItem.setVisible(((MyApplication) getApplication()).isCallingEnabled());
        CallManager application = (MyApplication) getApplication();
        videoCallMenuItem.setVisible(application.isCallingEnabled()
                && !SharedPrefs.getBoolean(application, "no_video_calling", false));
        // Conversations not opened from the mailbox hide delete, block, report and favorite.
        if (!isFromMailbox()) {
            menu.findItem(R.id.action_delete).setVisible(false);
            menuBlock.setVisible(false);
            reportMenuItem.setVisible(false);
            favoriteMenuItem.setVisible(false);
        }

        this.loadingHistory = false;
        long userId = getIntent().getExtras().getLong("user_id");

        // The load starts with loadingHistory false; its result goes to MessageDetailsLoader.
        ProfileLoadTask userProfileTask = new ProfileLoadTask(getApplicationContext(), userId, loadingHistory, new MessageDetailsLoader(this));
        userProfileTask.execute(new Void[0]);

        return true;
    }

    @Override
    public final void onDestroy() {
        try {
            // Detaches the screen from chatManager so it no longer reaches a destroyed activity;
            // any failure is only logged.
            chatManager.activity = null;
        } catch (Exception e) {
            Logger.logStateError(e);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (userRecord != null
                && userRecord.id > 0) {
            if (menuItem.getItemId() == R.id.action_call) {
                // Calls are refused while the conversation has a fatal message, though the item
                // still counts as handled.
                if (!((ChatMessageList) conversationData).conversation.hasFatalMsg) {
                    startCall(userRecord.getIdString(), false);
                }
                return true;
            } else if (menuItem.getItemId() == R.id.action_video_call) {
                if (!((ChatMessageList) conversationData).conversation.hasFatalMsg) {
                    startCall(userRecord.getIdString(), true);
                }

                return true;
            } else if (menuItem.getItemId() == R.id.action_delete) {
                DialogUtils.showDeleteDialog(this,
                        getString(R.string.delete_conversation_confirm),
                        getString(R.string.delete_conversation),
                        new DispatchClickListener(this, 2));
                return true;
            } else if (menuItem.getItemId() == R.id.action_clear) {
                DialogUtils.showIconDialog(
                        this,
                        getString(R.string.clear_conversation_confirm),
                        getString(R.string.clear_conversation),
                        R.drawable.ic_paper_negative,
                        getString(R.string.yes_txt),
                        getString(R.string.action_cancel),
                        new MiscClickListener(this, 1));
                return true;
            } else if (menuItem.getItemId() == R.id.action_block) {
                // Admin profiles ignore block, report and favorite; each action's request type is
                // handled in onResponse.
                if (!userRecord.admin) {
                    if (!userRecord.banned) {
                        showProgress();
                        ServerRequests.sendAction(this, userRecord.id, "70", 3, false);
                    } else {
                        showProgress();
                        ServerRequests.sendAction(this, userRecord.id, "71", 4, false);
                    }
                }
                return true;
            } else if (menuItem.getItemId() == R.id.action_report) {
                if (!userRecord.admin) {
                    long userId = userRecord.id;
                    String userName = userRecord.addressLine1;
                    if (userId > 0) {
                        Intent reportProfileActivity = new Intent(this, ReportReasonActivity.class);
                        reportProfileActivity.putExtra("user_id", userId);
                        reportProfileActivity.putExtra("user_name", userName);
                        startActivity(reportProfileActivity);
                    }
                }
                return true;
            } else if (menuItem.getItemId() == R.id.action_favorite) {
                if (!userRecord.admin) {
                    if (!userRecord.favorite) {
                        showProgress();
                        ServerRequests.sendAction(this, userRecord.id, "34", 7, false);
                    } else {
                        showProgress();
                        ServerRequests.sendAction(this, userRecord.id, "35", 8, false);
                    }
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onPause() {
        try {
            clearTypingState();
            stopTyping();
            if (userRecord != null
                    && userRecord.id > 0) {
                PushReceiver receiver = this.reactionReceiver;
                ArrayList<HashMap<String, String>> receivers = PushStore.pending;
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            Logger.logException("logPauseException", e);
        } finally {
            super.onPause();
        }

        releaseAudio();
    }

    /**
     * Releases the shared player and nulls it so getView stops showing any row as playing, then
     * stops the view that was playing.
     */
    public final void releaseAudio() {
        MediaPlayerHolder holder = audioPlayer;
        if (holder != null) {
            MediaPlayer player = holder.player;
            if (player != null) {
                player.release();
                holder.player = null;
            }
        }

        AudioPlayerView audioView = audioPlayerView;
        if (audioView != null && audioView.playing) {
            audioView.playing = false;
            audioView.stopPlayback();
        }
    }

    @Override
    public final void onResume() {
        // Subscriptions are renewed on every resume, and the badge is refreshed once a profile is
        // loaded.
        super.onResume();

        logPauseState();

        if (userRecord != null
                && userRecord.id > 0) {
            NotificationHelper.refreshBadge(this);
        }
    }

    @Override
    public final void handleIncomingPush(Intent intent) {
        try {
            long userId = Long.parseLong((String) intent.getSerializableExtra("userid"));
            int type = intent.getIntExtra("type", -1);
            if (type != 4) {
                if (type == 5 && userId > 0 && userId == userRecord.id) {
                    runOnUiThread(this::clearTypingState);
                }
            } else if (userId > 0 && userId == userRecord.id) {
                runOnUiThread(new MessageRefreshRunnable(this, 1));
            }
        } catch (Exception e) {
            Logger.logRealtimeError(e);
        }
    }

    @Override
    public final void handleChatPush(Intent intent) {
        try {
            long userId = Long.parseLong(((String) intent.getSerializableExtra("fid")));

            if (userId > 0 && userId == userRecord.id) {
                intent.putExtra("handled", true);
            } else {
                Integer pushType = ((Integer) intent.getSerializableExtra("gcm_type"));

                BaGcmListenerService.showMessageNotification(this, (String) intent.getSerializableExtra("message"),
                        (String) intent.getSerializableExtra("fn"), "" + userId, pushType, null);
            }
        } catch (Exception e) {
            Logger.logException("logMsgPushException", e);
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onStop() {
        super.onStop();
        AudioRecorder recorder = this.audioRecorder;
        if (recorder != null) {
            recorder.stop();
            AudioRecordView view = this.recordingView;
            view.recording = false;
            view.finish(1);
        }
    }

    @Override
    public final void onSelectionChanged(MessageDetails messageDetails, boolean resend) {
        if (resend) {
            String[] urls = new String[messageDetails.getPhotoCount()];
            for (int i = 0; i < messageDetails.getPhotoCount(); i++) {
                urls[i] = messageDetails.getPhotoName(i);
            }
            sendText("", messageDetails, new SendCallback(2), urls);
        } else {
            messageDetails.setStatus(SendStatus.ERROR_FAILED);
            adapter.notifyDataSetChanged();
        }
    }

    public final void sendPhotos(Bitmap[] photosArray) {
        // Each file name adds 20 ms per index to the current time, for example 1000 gives 1000.jpg
        // and 1020.jpg, keeping names in one batch distinct.
        String userId = SharedPrefs.getString(this, "userid", "session_Prefs");
        final String[] fileNames = new String[photosArray.length];
        for (int i = 0; i < photosArray.length; i++) {
            fileNames[i] = userId + "/" + (System.currentTimeMillis() + (i * 20)) + ".jpg";
        }

        // A pending type-2 row is created with those names, and the bitmaps are handed to that
        // message's loadThumbnails.
        MessageItem sendingMessage = ((ChatMessageList) conversationData).
                createPendingMessage(this, "", new SendCallback(2), fileNames, 0, false);

        ((MessageDetails) sendingMessage).loadThumbnails(this, MessageDetailsActivity.this, photosArray);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (cameraImageUri == null) {
                hideProgress();
            } else {
                showProgress();
                BitmapTask bitmapTask = new BitmapTask(getApplicationContext(), MessageDetailsActivity.this, cameraImageUri) {
                };
                Thread bitmapThread = new Thread(new MessageDetailsPhotoLoader(bitmapTask));
                bitmapThread.start();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                try {
                    // At most 10 photos are sent at once
                    int clipDataCount = Math.min(clipData.getItemCount(), 10);

                    final Bitmap[] photosArray = new Bitmap[clipDataCount];
                    // The loop runs from last to first but writes each photo at its own index, so
                    // the chosen order is kept; each is decoded, scaled to 960 and turned by its
                    // EXIF orientation.
                    for (int i = clipDataCount - 1; i >= 0; i--) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        photosArray[i] = AppUtils.decodeBitmap(this, uri);
                        photosArray[i] = AppUtils.scaleBitmap(photosArray[i], 960);
                        try {
                            int orientation = AppUtils.readExif(this, uri).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                            photosArray[i] = ExifUtils.rotate(photosArray[i], ExifUtils.rotationFor(orientation));
                        } catch (Exception ez) {
                            Logger.logError(ez);
                        }
                    }
                    sendPhotos(photosArray);
                } catch (Exception ez) {
                    // A decode failure of any photo skips the whole batch; an EXIF failure only
                    // leaves that photo unrotated.
                    Logger.logError(ez);
                }

            } else {
                Uri uri = data.getData();

                Bitmap[] photosArray = new Bitmap[1];

                try {
                    photosArray[0] = AppUtils.decodeBitmap(this, uri);
                    photosArray[0] = AppUtils.scaleBitmap(photosArray[0], 960);
                } catch (Exception ez) {
                    Logger.logError(ez);
                    // For a single photo a decode failure sends nothing, while an EXIF failure
                    // below still sends it unrotated.
                    return;
                }

                try {
                    int orientation = AppUtils.readExif(this, uri).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    photosArray[0] = ExifUtils.rotate(photosArray[0], ExifUtils.rotationFor(orientation));
                } catch (Exception ez) {
                    Logger.logError(ez);
                }

                sendPhotos(photosArray);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void openGallery() {
        AppUtils.trackEvent(this, "photo_photo");
        SharedPrefs.getBoolean(this, "video_msg", false);
        // Multiple images may be picked; the result comes back as code 2.
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(photoPickerIntent, 2);
    }

    public final void openCamera() {
        try {
            AppUtils.trackEvent(MessageDetailsActivity.this, "photo_camera");
            Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this URI, and its string is saved under
            // "image_path" for onCreate to restore; any failure is only logged.
            this.cameraImageUri = AppUtils.createCameraUri(MessageDetailsActivity.this);
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            startActivityForResult(intentPicture, 1);
            SharedPrefs.putString(this, "image_path", cameraImageUri.toString());
        } catch (Exception e) {
            Logger.logException("cameraException3", e);
        }
    }

    /**
     * Sets linksEnabled. Links stay on only with more than 7 messages,
     * data_detector_links set, disable_links_pref unset and no device match. The device check runs
     * once per process and is cached on the application.
     */
    public final void updateLinksEnabled() {
        int size = ((ChatMessageList) conversationData).pendingMessages.size();
        boolean enableLinks = true;
        // Links need more than 7 messages and the "data_detector_links" preference; with 7
        // messages they stay off.
        if (size > 7 && SharedPrefs.getBoolean(this, "data_detector_links", false)) {
            MyApplication application = (MyApplication) getApplication();
            boolean disableLinksByPref;
            if (!SharedPrefs.getBoolean(this, "disable_links_pref", false)) {
                boolean disabledByDevice = false;
                try {
                    // The device check runs once per process: linksChecked is set before the
                    // check, so a later call reuses linksDisabled even if the check threw.
                    if (application.linksChecked) {
                        disabledByDevice = application.linksDisabled;
                    } else {
                        application.linksChecked = true;
                        String model = Build.MODEL;
                        if (model != null) {
                            String manufacturer;
                            String brand;
                            // Links are turned off on these device models, makers and brands
                            boolean matches;
                            // A device matches on an exact, case-insensitive model name or on a
                            // case-sensitive substring of the model, manufacturer or brand.
                            if (!model.equalsIgnoreCase("X606D") && !model.equalsIgnoreCase("X606C") && !model.contains("SM-J60")
                                    && !model.contains("SM-A52") && !model.contains("SM-A42") && !model.contains("SM-A53")
                                    && !model.contains("SM-A70") && !model.contains("SM-N97") && !model.contains("SM-A71")
                                    && !model.contains("SM-J810") && !model.contains("SM-A33") && !model.contains("SM-J61")
                                    && !model.contains("SM-G975") && !model.contains("SM-A30") && !model.contains("SM-A41")
                                    && !model.contains("SM-A21") && !model.contains("SM-S90") && !model.contains("SM-G99")
                                    && !model.contains("SM-G960") && !model.contains("SM-A750") && !model.contains("SM-M10")
                                    && !model.contains("M1910") && !model.contains("M2101") && !model.contains("M1908")
                                    && !model.contains("CPH19") && !model.contains("M1804")
                                    && !(manufacturer = Build.MANUFACTURER).equalsIgnoreCase("WIKO") && !manufacturer.contains("Huawei")
                                    && !manufacturer.contains("Lenovo") && !manufacturer.contains("nova") && !manufacturer.contains("View")
                                    && !manufacturer.contains("moto") && !(brand = Build.BRAND).equalsIgnoreCase("WIKO")
                                    && !brand.contains("Huawei") && !brand.contains("Lenovo") && !brand.contains("nova")
                                    && !brand.contains("sony") && !brand.contains("View") && !model.equalsIgnoreCase("X606")
                                    && !model.equalsIgnoreCase("X606B")) {
                                matches = false;
                            } else {
                                matches = true;
                            }
                            application.linksDisabled = matches;
                            if (matches) {
                                Logger.logEvent("disableLinksByMobile", "disableLinksByMobile");
                            }
                        } else {
                            application.linksDisabled = false;
                        }
                        disabledByDevice = application.linksDisabled;
                    }
                } catch (Exception e) {
                }
                disableLinksByPref = disabledByDevice;
            } else {
                disableLinksByPref = true;
            }
            if (disableLinksByPref) {
                enableLinks = false;
            }
        } else {
            enableLinks = false;
        }
        linksEnabled = enableLinks;
    }

    /**
     * Clears the published typing state once. typingState stops repeat writes.
     */
    public final void stopTyping() {
        // Skipped unless typing can be sent and the state is still published, so repeated calls
        // write once.
        if (userRecord != null && canSendTyping && !typingState.equals("152")) {
            String userKey = userRecord.getIdString();
            try {
                ChatManager manager = ((CallManager) getApplicationContext()).signalingRefs;
                if (manager != null) {
                    // Writing null removes the typing node.
                    manager.typingRoot.child(userKey).child(manager.userId).setValue(null)
                            .addOnSuccessListener(new SuccessHandler(3))
                            .addOnFailureListener(new FailureHandler(2));
                }
            } catch (Exception e) {
                Logger.logRealtimeError(e);
            }
            typingState = "152";
        }
    }

    /**
     * Fills the title bar and menus from userRecord and the conversation's fatal message; it needs
     * userRecord non-null and the menu items created.
     */
    public final void updateHeader() {
        this.setTitleText(userRecord.addressLine1);
        this.setSubtitle(userRecord.lastOnlineText, userRecord.online);
        if (userRecord.admin) {
            getSupportActionBar().setIcon(Logger.getDrawableByName(this, "logo_base"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } else {
            int flags = AppUtils.flags;
            boolean isTablet = false;
            try {
                isTablet = getResources().getBoolean(R.bool.isTablet);
            } catch (Exception e) {
            }
            boolean showPhoto;
            // The profile photo shows on tablets and on screens taller than 1200 px.
            if (!isTablet) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                showPhoto = displayMetrics.heightPixels > 1200;
            } else {
                showPhoto = true;
            }
            if (showPhoto) {
                String photoUrl = userRecord.userDataSnap;

                if (photoUrl != null
                        && photoUrl.length() != 0) {
                    try {
                        ActionBar actionBar = getSupportActionBar();

                        if (actionBar != null) {

                            try {
                                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(this);
                                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                                requestBuilder = requestBuilder.load(photoUrl);
                                // The photo is circle-cropped to 150 px, and GlideImageListener
                                // puts the result into the action bar; Integer.MIN_VALUE requests
                                // the original size.
                                requestBuilder = requestBuilder.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().override(150, 150));
                                requestBuilder = requestBuilder.listener(new GlideImageListener(actionBar));
                                requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            } catch (Exception exception) {
                                Logger.logImageError(exception);
                            }

                        }
                    } catch (Exception e) {
                        Logger.logException("logSubtitleException", e);
                    }
                }
            }
        }

        // Typing state is written only while the other user is online.
        this.canSendTyping = userRecord.online;
        if (!userRecord.canCall || userRecord.admin) {
            if (callMenuItem != null) {
                callMenuItem.setVisible(false);
                videoCallMenuItem.setVisible(false);
            }
        }

        if (userRecord.admin) {
            favoriteMenuItem.setVisible(false);
        }

        boolean isSuspended = false;
        // "suspended", "rejected" or "15" count as suspended and suppress the blocked event below;
        // only "suspended" also hides report, block and favorite.
        if (userRecord.subtitle != null) {
            isSuspended = userRecord.subtitle.equalsIgnoreCase("suspended")
                    || userRecord.subtitle.equalsIgnoreCase("rejected")
                    || userRecord.subtitle.equalsIgnoreCase("15");

            if (userRecord.subtitle.equalsIgnoreCase("suspended")) {
                reportMenuItem.setVisible(false);
                menuBlock.setVisible(false);
                favoriteMenuItem.setVisible(false);
            }
        }

        // The input stays enabled only for unrestricted users whom the other user's status allows;
        // this method shows the send container but never hides it.
        boolean canSendMessage = !isBlocked && !userRecord.cannotSendByStatus;

        if (canSendMessage) {
            findViewById(R.id.send_msg_container).setVisibility(View.VISIBLE);
        }
        messageInput.setEnabled(canSendMessage);

        View fatalErrorContainer = findViewById(R.id.fatal_error_wrap);
        fatalErrorContainer.setVisibility(View.GONE);
        String fatalMessage = ((ChatMessageList) conversationData).conversation.fatalMessage;
        // A fatal message counts when it is non-empty, not the text "null", and the other user is
        // not an admin; it sets hasFatalMsg, which calls and reactions check.
        boolean disableMessaging = fatalMessage != null
                && !fatalMessage.isEmpty()
                && !((ChatMessageList) conversationData).conversation.fatalMessage.equalsIgnoreCase("null")
                && !userRecord.admin;
        ((ChatMessageList) conversationData).conversation.hasFatalMsg = disableMessaging;

        if (!disableMessaging) {
            ChatMessageList messages = (ChatMessageList) conversationData;
            int i = messages.pendingMessages.size() - 1;
            // Walk back to the latest message sent by this user
            while (i >= 0 && !((MessageDetails) messages.pendingMessages.get(i)).mine) {
                i--;
            }
            boolean hasOwnMessage = i >= 0;

            // New conversations from non-admins show the rules button at most once per 30 days,
            // timed by "hide_msg_rules".
            if (!hasOwnMessage && !userRecord.admin) {
                long hideFatalErrorAt = SharedPrefs.getLong(this, -1L, "hide_msg_rules");
                long hideTimeDifference = new Date().getTime() - hideFatalErrorAt;
                if (hideFatalErrorAt == -1L || hideTimeDifference / 1000L > 2592000L) {
                    ((TextView) findViewById(R.id.message_rules_btn)).setVisibility(View.VISIBLE);
                    SharedPrefs.putLong(this, new Date().getTime(), "hide_msg_rules");
                    findViewById(R.id.view_rules_bottom_separator).setVisibility(View.VISIBLE);
                }
            }
        } else {
            fatalErrorContainer.setVisibility(View.VISIBLE);
            ((ChatMessageList) conversationData).conversation.fatalMessage =
                    ((ChatMessageList) conversationData).conversation.fatalMessage.replace("\n<br>\n\u200e", "\n");
            ((ChatMessageList) conversationData).conversation.fatalMessage =
                    ((ChatMessageList) conversationData).conversation.fatalMessage.replace("<br>", "\n");
            TextView fatalErrorTextView = (TextView) findViewById(R.id.fatal_error);
            fatalErrorTextView.setText(((ChatMessageList) conversationData).conversation.fatalMessage);
            callMenuItem.setVisible(false);
            videoCallMenuItem.setVisible(false);
            if (AppUtils.isTrackingEnabled(this)
                    && !userRecord.cannotSendByStatus
                    && !isSuspended) {
                AppUtils.trackEvent(this, "msg_blocked");
            }
        }
        // The action bar opens the profile only for active, non-admin users without a fatal
        // message.
        boolean showProfile = !userRecord.admin
                && !userRecord.inactive
                && !disableMessaging;

        if (showProfile) {
            MultiActionClickListener listener = new MultiActionClickListener(this, 2);
            try {
                findViewById(R.id.action_bar).setOnClickListener(listener);
            } catch (Exception e) {
                Logger.logException("logGeneralException", e);
            }
        }

        if (userRecord.admin) {
            reportMenuItem.setVisible(false);
            menuBlock.setVisible(false);
            clearMenuItem.setVisible(false);
            this.hideAds();
            findViewById(R.id.message_rules_wrap).setVisibility(View.GONE);
        }

        if (userRecord.banned) {
            menuBlock.setTitle(getString(R.string.unblock_user));
            menuBlock.setIcon(R.drawable.ic_not_interested_red_24dp);
        } else {
            menuBlock.setTitle(getString(R.string.block_user));
            menuBlock.setIcon(R.drawable.block);
        }

        if (userRecord.favorite) {
            favoriteMenuItem.setTitle(getString(R.string.remove_from_favorites));
            favoriteMenuItem.setIcon(R.drawable.star_filled);
        } else {
            favoriteMenuItem.setTitle(getString(R.string.add_to_favourites));
            favoriteMenuItem.setIcon(R.drawable.star);
        }

        // Link settings are recomputed because the message count may have changed since onCreate.
        updateLinksEnabled();
    }

    /**
     * Stops the typing animation, removes the typing row and redraws; callers on other threads
     * post it through runOnUiThread.
     */
    public final void clearTypingState() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
            typingDotCount = 0;
        }

        ChatMessageList messages = (ChatMessageList) conversationData;
        MessageDetails messageStub = messages.findTypingItem();
        if (messageStub != null) {
            messages.displayItems.remove(messageStub);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onBackPressed() {
        trackMessageAction();
        if (msgSentFlag || this.getIntent().getExtras().getBoolean("is_from_mailbox_push", false)) {

            Intent returnIntent = new Intent();
            returnIntent.putExtra("action", 2);

            MessageItem messageItem = null;
            ChatMessageList messages = (ChatMessageList) conversationData;
            for (int i = messages.pendingMessages.size() - 1; i >= 0; i--) {
                MessageItem message = (MessageItem) messages.pendingMessages.get(i);
                if (!message.isMine() || message.isMine() && message.getStatus() == SendStatus.SENT) {
                    messageItem = (MessageItem) messages.pendingMessages.get(i);
                    break;
                }
            }
            if (messageItem != null) {
                returnIntent.putExtra("userId", userRecord.id);
                returnIntent.putExtra("lastMsgId", messageItem.getMessageId());
                returnIntent.putExtra("lastMsgTxt", messageItem.getMessage());
                returnIntent.putExtra("lastMsgType", messageItem.getMessageType().type);
                returnIntent.putExtra("lastMsgDate", (String) DateUtils.getRelativeTimeSpanString(messageItem.getDate().getTime()));
                returnIntent.putExtra("lastMessageSender", messageItem.isMine() ? UserSession.getUserId(this).longValue() : userRecord.id);

                // The message counts as read when it is theirs, or when it is own and read.
                returnIntent.putExtra("last_msg_read", !messageItem.isMine() || messageItem.isRead());
            }
            setResult(RESULT_OK, returnIntent);
        }
        super.onBackPressed();
    }


    /**
     * A tap on a missed-call row calls the user back, with video for video rows.
     */
    public final void handleMessageClick(String userId, boolean video) {
        startCall(userId, video);
    }

    /** The file the current voice message is recorded into. */
    public java.io.File recordingFile;

    /**
     * Holding the mic starts a voice message (AudioRecordView calls this only with RECORD_AUDIO
     * granted). A recorder that fails to start ends the recording view at once.
     */
    @Override
    public final void onRecordingStarted() {
        try {
            // Playback is stopped before the microphone is taken.
            releaseAudio();
            recordingFile = new java.io.File(getCacheDir(), System.currentTimeMillis() + ".m4a");
            AudioRecorder recorder = new AudioRecorder();
            // MediaRecorder needs source, format, encoder and output set in this order, then
            // prepare before start.
            recorder.recorder = new android.media.MediaRecorder();
            recorder.recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
            recorder.recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
            recorder.recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
            recorder.recorder.setOutputFile(recordingFile.getAbsolutePath());
            recorder.recorder.prepare();
            recorder.recorder.start();
            recorder.recording = true;
            recorder.startTime = System.currentTimeMillis();
            // The recording path is also stored in a static field of AudioRecorder.
            AudioRecorder.filePath = recordingFile.getAbsolutePath();
            audioRecorder = recorder;
        } catch (Exception e) {
            Logger.logException("logAudioException", e);
            audioRecorder = null;
            recordingView.recording = false;
            recordingView.finish(1);
        }
    }

    @Override
    public final void onRecordingLocked() {
    }

    /**
     * Releasing the mic sends the voice message: a pending type-3 row is added, the file goes to
     * storage, and RecordingLoadListener then resends it through retry() (tag "1600", t=3).
     * Recordings shorter than a second are dropped.
     */
    @Override
    public final void onRecordingCompleted() {
        AudioRecorder recorder = audioRecorder;
        // The recorder is cleared before stopping, so a second completion returns early.
        audioRecorder = null;
        if (recorder == null) {
            return;
        }
        // Duration is in whole seconds, truncated: 1999 ms gives 1 and is sent, 900 ms gives 0 and
        // is dropped.
        int duration = (int) ((System.currentTimeMillis() - recorder.startTime) / 1000L);
        recorder.stop();
        if (duration < 1 || userRecord == null || userRecord.id <= 0 || recordingFile == null) {
            return;
        }
        // The upload name "<userid>/<millis>.m4a" differs from the local cache file name.
        String fileName = SharedPrefs.getString(this, "userid", "session_Prefs") + "/" + System.currentTimeMillis() + ".m4a";
        msgSentFlag = true;
        MessageDetails message = ((ChatMessageList) conversationData).createPendingMessage(this, fileName,
                new SendCallback(3), null, duration, false);
        // The message and its recording point at each other so the upload listener can update the
        // row.
        message.view = this;
        message.recording.owner = message;
        adapter.notifyDataSetChanged();
        scrollToBottom();
        new app.upload.ImageUploadTask(((MyApplication) getApplication()).getBucketStore(), Uri.fromFile(recordingFile), this,
                fileName, new app.chat.RecordingLoadListener(message.recording, message)).start();
    }

    /**
     * Sliding away from the mic drops the recording.
     */
    @Override
    public final void onRecordingCanceled() {
        AudioRecorder recorder = audioRecorder;
        // The recorder is cleared first, and the file is deleted and forgotten so a later
        // completion finds nothing to send.
        audioRecorder = null;
        if (recorder != null) {
            recorder.stop();
        }
        if (recordingFile != null) {
            recordingFile.delete();
            recordingFile = null;
        }
    }
}
