/*
 * Records a notification switch change in the settings activity's settings map, under a push key
 * for that switch, as "1" or "0".
 */
package app.handlers;

import android.widget.CompoundButton;

import com.brireza.activities.NotificationSettingsActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MaterialSwitch toggle;
    public final NotificationSettingsActivity.SettingsAdapter owner;

    public NotificationToggleListener(NotificationSettingsActivity.SettingsAdapter settingsAdapter, MaterialSwitch materialSwitch) {
        this.owner = settingsAdapter;
        this.toggle = materialSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NotificationSettingsActivity.SettingsAdapter settingsAdapter = this.owner;
        MaterialSwitch materialSwitch = this.toggle;
        settingsAdapter.getClass();
        // The switch's Integer tag indexes the keys array: a tag of 2 with keys[2] equal to "chat"
        // yields notify_settings[push_chat]. A missing or non-Integer tag throws.
        String str = "notify_settings[push_" + settingsAdapter.activity.keys[((Integer) materialSwitch.getTag()).intValue()] + "]";
        settingsAdapter.activity.settings.put(str, materialSwitch.isChecked() ? "1" : "0");
    }
}
