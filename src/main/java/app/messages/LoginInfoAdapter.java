/*
 * Lists Record title and subtitle pairs in a RecyclerView. A row whose title equals the localized
 * email or name string, ignoring case, shows a colored icon with the title and the value. Every
 * other row shows only a large title. Each branch sets the visibility of all four views, so a
 * recycled row never keeps views from its previous layout.
 */
package app.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

import java.util.ArrayList;
import java.util.List;

import app.settings.Record;

public final class LoginInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports no rows.
     */
    public List<Record> items;

    public static final class LoginInfoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the inherited itemView, and the lookups below go through it.
         */
        public View itemView;
        public ImageView iconImage;
        public TextView titleBigText;
        public TextView titleText;
        public TextView valueText;

        public LoginInfoViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.titleText = view.findViewById(R.id.info_title);
            this.titleBigText = this.itemView.findViewById(R.id.info_title_big);
            this.valueText = this.itemView.findViewById(R.id.info_value);
            this.iconImage = this.itemView.findViewById(R.id.icon);
        }
    }

    public LoginInfoAdapter(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        List<Record> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Record record = this.items.get(position);
        LoginInfoViewHolder loginInfoViewHolder = (LoginInfoViewHolder) holder;
        // The title is compared with strings from the view's context, so a record matches only
        // when its title equals the resource text of the current locale.
        if (record.title.equalsIgnoreCase(loginInfoViewHolder.iconImage.getContext().getString(R.string.txt_email))) {
            loginInfoViewHolder.titleText.setText(record.title);
            loginInfoViewHolder.titleText.setVisibility(0);
            loginInfoViewHolder.valueText.setText(record.subtitle);
            loginInfoViewHolder.valueText.setVisibility(0);
            // Email rows use the message icon on a blue background, and the big title is hidden.
            loginInfoViewHolder.iconImage.setImageResource(R.drawable.message_white);
            loginInfoViewHolder.iconImage.setBackgroundResource(R.drawable.icon_back_blue);
            loginInfoViewHolder.iconImage.setVisibility(0);
            loginInfoViewHolder.titleBigText.setVisibility(8);
        } else if (record.title.equalsIgnoreCase(loginInfoViewHolder.iconImage.getContext().getString(R.string.txt_name))) {
            loginInfoViewHolder.titleText.setText(record.title);
            loginInfoViewHolder.titleText.setVisibility(0);
            loginInfoViewHolder.valueText.setText(record.subtitle);
            loginInfoViewHolder.valueText.setVisibility(0);
            // Name rows use the profile icon on a green background.
            loginInfoViewHolder.iconImage.setImageResource(R.drawable.profile_white);
            loginInfoViewHolder.iconImage.setBackgroundResource(R.drawable.icon_back_green);
            loginInfoViewHolder.iconImage.setVisibility(0);
            loginInfoViewHolder.titleBigText.setVisibility(8);
        } else {
            // Other records show only the big title; the title, value and icon of a row bound
            // before are hidden.
            loginInfoViewHolder.titleBigText.setText(record.title);
            loginInfoViewHolder.titleBigText.setVisibility(0);
            loginInfoViewHolder.titleText.setVisibility(8);
            loginInfoViewHolder.valueText.setVisibility(8);
            loginInfoViewHolder.iconImage.setVisibility(8);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // The parent only supplies layout params; RecyclerView attaches the row.
        return new LoginInfoViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_my_login_info, recyclerView, false));
    }
}
