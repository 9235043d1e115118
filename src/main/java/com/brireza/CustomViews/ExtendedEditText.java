package com.brireza.CustomViews;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.k_2;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.helper.MyApplication;

import app.ads.SharedPrefs;

import app.util.Logger;

import p0.c_2;
import p0.d_2;

import app.chat.ChatMessageList;
import chat.AttachmentUploadListener;
import app.chat.Attachment;
import app.chat.MessageDetails;
import app.settings.SendCallback;
import s3upload.S3UploadClient;
import upload.ImageUploadTask;

/**
 * Edit text that accepts images committed by the keyboard and notes paste menu actions.
 */
public class ExtendedEditText extends k_2 {
    public boolean pasteRequested;
    public KeyboardInputCallback keyboardInputCallback;
    /**
     * Committed content matching none of these MIME types is refused.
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
     * One-shot: true once after a paste, then cleared.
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
            p0.a_2.b(editorInfo, imgTypeStrings);

            return c_2.a(ic, editorInfo, commitContentCallback);
        } catch (Exception e) {
            Logger.e("logGeneralException", e);
            return null;
        }
    }

    public final c_2.c_3 commitContentCallback = new c_2.c_3() {

        @Override
        public boolean d(final d_2 inputContentInfo, final int flags, final Bundle opts) {

            // 1 is the grant-read-URI-permission flag of the committed content
            if (Build.VERSION.SDK_INT >= 25 &&
                    (flags & 1) != 0) {
                // If this step throws, the content is refused.
                try {
                    inputContentInfo.a.b();
                } catch (final Exception e) {
                    return false;
                }
            }
            boolean supported = false;
            for (final String description : imgTypeStrings) {
                if (inputContentInfo.a.getDescription()
                        .hasMimeType(description)) {
                    supported = true;
                    break;
                }
            }

            if (!supported) {
                return false;
            }


            // Needs a MessageDetailsActivity.KeyboardCallback. Without a callback, supported
            // content is still reported handled but nothing is uploaded.
            if (keyboardInputCallback != null) {
                MessageDetailsActivity.KeyboardCallback keyboardCallback =
                        (MessageDetailsActivity.KeyboardCallback) keyboardInputCallback;
                Uri contentUri = inputContentInfo.a.a();
                MessageDetailsActivity activity = keyboardCallback.this$0;
                // Name is "<userid>/<millis>.gif" whatever the real type, so two commits in the
                // same millisecond collide.
                String[] fileNames = {androidx.activity.result.d_2.p(
                        SharedPrefs.getString(activity, "userid", "session_Prefs"), "/")
                        .append(System.currentTimeMillis()).append(".gif").toString()};
                ChatMessageList messageList = (ChatMessageList) activity.messageList;
                MessageDetails message = messageList.createMessage(activity, "", new SendCallback(2), fileNames, 0, true);
                message.callback = activity;
                Attachment attachment = message.attachments.get(0);
                S3UploadClient uploadClient = ((MyApplication) activity.getApplication()).getUploadClient();
                // Both are set before the upload thread starts.
                attachment.uploading = true;
                attachment.message = message;
                new ImageUploadTask(uploadClient, contentUri, activity, attachment.fileName,
                        new AttachmentUploadListener(attachment)).start();
                // Refreshed at once so the message shows while uploading.
                activity.adapter.notifyDataSetChanged();
                activity.onMessagesChanged();
            }

            return true;
        }
    };

    @Override
    public final boolean onTextContextMenuItem(final int id) {
        // super runs first. The flag is set whether or not the paste was consumed.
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
