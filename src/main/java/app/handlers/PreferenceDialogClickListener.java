/*
 * Dialog button handler. If the shared check flag is set, it saves never_show_again as true and
 * refreshes the message adapter. It then opens the stored URL through the activity in either case.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import app.ads.SharedPrefs;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.MessageDetailsCallback;

public final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Element 0 is read at click time, so changes made to the array after construction still
     * count.
     */
    public final boolean[] checked;
    public final MessageDetailsActivity.MessageAdapter adapter;
    public final MessageDetailsCallback preferences;
    public final String value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MessageDetailsCallback messageDetailsCallback = this.preferences;
        boolean[] zArr = this.checked;
        BaseAdapter baseAdapter = this.adapter;
        String str = this.value;
        messageDetailsCallback.getClass();
        boolean z = zArr[0];
        // An unchecked box writes nothing, so any earlier saved value stays as it was.
        if (z) {
            SharedPrefs.setBoolean(messageDetailsCallback.activity, "never_show_again", z);
            baseAdapter.notifyDataSetChanged();
        }
        MessageDetailsActivity.openUrl(messageDetailsCallback.activity, str);
    }

    public PreferenceDialogClickListener(MessageDetailsCallback messageDetailsCallback, boolean[] zArr, MessageDetailsActivity.MessageAdapter messageAdapter, String str) {
        this.preferences = messageDetailsCallback;
        this.checked = zArr;
        this.adapter = messageAdapter;
        this.value = str;
    }
}
