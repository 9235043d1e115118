/*
 * Message input field that accepts images committed from the keyboard and records paste actions.
 * onCreateInputConnection advertises the image MIME types and wraps the connection so that
 * committed content reaches commitContentCallback. The callback checks the type, creates a pending
 * chat message with one attachment in the hosting MessageDetailsActivity, and starts uploading the
 * content. Paste or paste-as-plain-text from the context menu sets a flag that getIsPaste reads
 * once and then clears.
 */
package com.brireza.CustomViews;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.helper.MyApplication;

import app.ads.SharedPrefs;

import app.util.Logger;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.chat.ChatMessageList;
import app.chat.ImageLoadListenerB;
import app.chat.Attachment;
import app.chat.MessageDetails;
import app.settings.SendCallback;
import s3upload.S3UploadClient;
import app.upload.ImageUploadTask;

public class ExtendedEditText extends AppCompatEditText {
    public boolean pasteRequested;
    public KeyboardInputCallback keyboardInputCallback;
    /**
     * Used both to advertise types to the keyboard and to accept commits; a change applies to
     * input connections created after it.
     */
    public String[] imgTypeStrings = {"image/png", "image/gif", "image/jpeg", "image/webp"};

    public String[] getImgTypeString() {
        return imgTypeStrings;
    }

    public void setImgTypeString(String[] imgTypeStrings) {
        this.imgTypeStrings = imgTypeStrings;
    }

    public ExtendedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One-shot read: it returns true once after a paste and clears the flag, so a second call
     * without a new paste returns false.
     */
    public boolean getIsPaste() {
        if (pasteRequested) {
            pasteRequested = false;
            return true;
        }
        return false;
    }

    @Override
    public final InputConnection onCreateInputConnection(final EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);

        try {
            EditorInfoCompat.setContentMimeTypes(editorInfo, imgTypeStrings);

            return InputConnectionCompat.createWrapper(ic, editorInfo, commitContentCallback);
        } catch (Exception e) {
            Logger.e("logGeneralException", e);
            // On any failure the view gets no input connection at all.
            return null;
        }
    }

    public final InputConnectionCompat.OnCommitContentListener commitContentCallback = new InputConnectionCompat.OnCommitContentListener() {

        @Override
        public boolean onCommitContent(final InputContentInfoCompat inputContentInfo, final int flags, final Bundle opts) {

            // 1 is the grant-read-URI-permission flag of the committed content
            if (Build.VERSION.SDK_INT >= 25 &&
                    (flags & 1) != 0) {
                try {
                    // Read access to the content URI must be requested when the keyboard grants it
                    // temporarily; if the request fails, the commit is rejected.
                    inputContentInfo.requestPermission();
                } catch (final Exception e) {
                    return false;
                }
            }
            boolean supported = false;
            // The content is accepted if its description matches any configured type.
            for (final String description : imgTypeStrings) {
                if (inputContentInfo.getDescription()
                        .hasMimeType(description)) {
                    supported = true;
                    break;
                }
            }

            if (!supported) {
                return false;
            }


            // Without a callback the content is still reported as accepted but nothing is sent.
            if (keyboardInputCallback != null) {
                MessageDetailsActivity.KeyboardCallback keyboardCallback =
                        (MessageDetailsActivity.KeyboardCallback) keyboardInputCallback;
                Uri contentUri = inputContentInfo.getContentUri();
                MessageDetailsActivity activity = keyboardCallback.activity;
                // The remote name takes the form <userid>/<millis>.gif for every accepted type.
                String[] fileNames = {new StringBuilder(
                        SharedPrefs.getString(activity, "userid", "session_Prefs")).append("/")
                        .append(System.currentTimeMillis()).append(".gif").toString()};
                ChatMessageList messageList = (ChatMessageList) activity.conversationData;
                MessageDetails message = messageList.createPendingMessage(activity, "", new SendCallback(2), fileNames, 0, true);
                message.listener = activity;
                Attachment attachment = message.attachments.get(0);
                S3UploadClient uploadClient = ((MyApplication) activity.getApplication()).getBucketStore();
                // Both values are set before the upload thread starts.
                attachment.downloading = true;
                attachment.owner = message;
                new ImageUploadTask(uploadClient, contentUri, activity, attachment.url,
                        new ImageLoadListenerB(attachment)).start();
                // Refreshes the list so the pending message appears, then scrolls to it.
                activity.adapter.notifyDataSetChanged();
                activity.scrollToBottom();
            }

            return true;
        }
    };

    @Override
    public final boolean onTextContextMenuItem(final int id) {
        // The paste runs in super first; the flag is set whatever super returns, and the last case
        // needs no break.
        final boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
            case android.R.id.pasteAsPlainText:
                pasteRequested = true;
        }
        return consumed;
    }

    public void setKeyBoardInputCallbackListener(KeyboardInputCallback listener) {
        this.keyboardInputCallback = listener;
    }

    public interface KeyboardInputCallback {


    }

}
