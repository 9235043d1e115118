/*
 * Each settings row inflates settings_list_item or reuses a recycled one, then sets the title. The
 * icon is shown only when icons are enabled and the item has one, and its tint follows the item's
 * tinted flag and tint resource.
 */
package app.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ganby.ganby.R;

import java.util.ArrayList;

/**
 * List adapter of the settings screen: one settings_list_item row (icon and title) per
 * SettingsItem; getItem returns the SettingsItem, which the click listener reads the title from.
 */
public final class SettingsAdapter extends ArrayAdapter<SettingsItem> {
    public final boolean showIcons;

    @SuppressWarnings("unchecked")
    public SettingsAdapter(Context context, ArrayList items, boolean showIcons) {
        // The raw ArrayList is cast without a check, so callers must pass only SettingsItem
        // objects.
        super(context, R.layout.settings_list_item, (ArrayList<SettingsItem>) items);
        this.showIcons = showIcons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_list_item, parent, false);
        }
        SettingsItem item = getItem(position);
        TextView text = convertView.findViewById(R.id.text);
        ImageView icon = convertView.findViewById(R.id.icon);
        text.setText(item.title);
        // An icon id of 0 means there is no icon, and hiding it resets a recycled row that showed
        // one.
        if (showIcons && item.icon != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.icon);
            // An untinted item (its tint was null) clears the tint so the drawable keeps its own
            // colours. This matters on recycled rows whose icon was tinted before.
            if (!item.tinted) {
                icon.setImageTintList(null);
            } else if (item.tint != null) {
                icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), item.tint)));
            } else {
                // With no colour resource given, the icon takes the title's current text colour,
                // so the two match.
                icon.setImageTintList(ColorStateList.valueOf(text.getCurrentTextColor()));
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
