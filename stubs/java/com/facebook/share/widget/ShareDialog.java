// Stand-in for Facebook sharing (facebook-share): the ShareDialog. Every content type can be shown;
// show() hands the content over at once (the last one shown is kept in lastShown) and closes.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static ShareContent lastShown;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content) {
        lastShown = content;
    }
}
