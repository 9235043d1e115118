/*
 * Sends the share screen's bitmaps as a pending chat message. When recipients are chosen, it shows
 * loading, names each image under the user's id, and hands the names and bitmaps to the share
 * manager.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;

import app.ads.SharedPrefs;
import app.chat.ChatMessageList;
import app.model.ProfileItem;
import app.settings.SendCallback;
import com.brireza.activities.ShareActivity;

import java.util.List;

public final class ShareClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public ShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        List<ProfileItem> list = this.activity.selectedUsers;
        // A null or empty recipient list makes the click do nothing.
        if (list != null && list.size() != 0) {
            this.activity.showLoading();
            Bitmap[] bitmapArr = new Bitmap[this.activity.bitmaps.size()];
            this.activity.bitmaps.toArray(bitmapArr);
            ShareActivity activity2 = this.activity;
            activity2.getClass();
            String string2 = SharedPrefs.getString2(activity2, "userid", "session_Prefs");
            // The array is sized to the bitmap count, so with 12 bitmaps entries 10 and 11 stay
            // null. With userid 42 at time T, names run 42/T.jpg, 42/(T+20).jpg and so on, and the
            // clock is read again for each name.
            String[] strArr = new String[bitmapArr.length];
            int i = 0;
            // File names "<userid>/<time>.jpg" for at most 10 images, 20 ms apart
            for (int i2 = 0; i < bitmapArr.length && i2 < 10; i2++) {
                strArr[i] = string2 + "/" + (System.currentTimeMillis() + ((long) (i * 20))) + ".jpg";
                i++;
            }
            ChatMessageList chatMessageList = activity2.shareManager;
            chatMessageList.getClass();
            chatMessageList.createPendingMessage(activity2, "", new SendCallback(2), strArr, 0, false).loadThumbnails(activity2, activity2, bitmapArr);
        }
    }
}
