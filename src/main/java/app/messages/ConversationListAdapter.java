/*
 * Binds inbox conversations into RecyclerView rows and keeps the multi-select state that the row
 * listeners and SelectionActionModeCallback read and change. A long press starts an action mode
 * whose callback turns inSelectionMode on and selects that row. While selection mode is on, taps
 * and long presses go to toggleSelection, which colors the row, updates selectedConversations and
 * the mode title, and finishes the mode when the selection empties. Selection is matched by
 * message id through SameConversationPredicate, and onBindViewHolder repaints selected rows so
 * recycled views keep the right color.
 */
package app.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.model.Conversation;
import app.chat.UserInfo;
import app.util.UserSession;
import app.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ConversationListAdapter extends RecyclerView.Adapter {
    /**
     * Rows index this list by adapter position; the tap and swipe handlers read the fragment's
     * messages list at the same position.
     */
    public ArrayList<Conversation> conversations;
    public final Context context;
    public final ConversationActionListener listener;
    /**
     * Set by MessageLongClickListener when the mode starts and null until then; every use here
     * checks it first.
     */
    public ActionMode actionMode;
    /**
     * Set by the select-all menu item; while it is true, bind paints every row as selected
     * whatever selectedConversations holds.
     */
    public boolean allSelected = false;
    /**
     * Turned on in SelectionActionModeCallback.onPrepareActionMode and off in onDestroyActionMode;
     * it switches row taps from opening a conversation to toggling selection.
     */
    public boolean inSelectionMode = false;
    public ArrayList<Conversation> selectedConversations = new ArrayList<>();

    /**
     * Has no methods; the handlers cast it to InboxFragment.ConversationActions to reach the inbox
     * fragment.
     */
    public interface ConversationActionListener {
    }

    public static final class ConversationViewHolder extends RecyclerView.ViewHolder {
        public TextView favText;
        public ImageView countryFlagImage;
        public View countryView;
        public TextView lineTwoText;
        public TextView messageDateText;
        public TextView messageText;
        public ImageView onlineImage;
        public ImageView profileImage;
        public TextView sentStateText;
        public View unreadView;
        public TextView userNameText;
        public TextView viewedStateText;
        public ImageView verifiedImage;

        /**
         * Looks up every child view once when the row is created, so binding a recycled row only
         * sets values.
         */
        public ConversationViewHolder(View view) {
            super(view);
            this.userNameText = view.findViewById(R.id.user_name_txt);
            this.countryView = view.findViewById(R.id.country);
            this.lineTwoText = view.findViewById(R.id.line2);
            this.countryFlagImage = view.findViewById(R.id.country_flag);
            this.messageDateText = view.findViewById(R.id.message_date_txt);
            this.messageText = view.findViewById(R.id.message_txt);
            this.sentStateText = view.findViewById(R.id.sent_state);
            this.viewedStateText = view.findViewById(R.id.viewed_state);
            this.unreadView = view.findViewById(R.id.unread_view);
            this.onlineImage = view.findViewById(R.id.online_image);
            this.favText = view.findViewById(R.id.is_fav);
            this.verifiedImage = view.findViewById(R.id.is_verified);
            this.profileImage = view.findViewById(R.id.profile_image);
        }
    }

    public ConversationListAdapter(Context context, ArrayList<Conversation> arrayList, ConversationActionListener conversationActionListener) {
        this.conversations = arrayList;
        this.context = context;
        this.listener = conversationActionListener;
    }

    @Override
    public final int getItemCount() {
        return this.conversations.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
        Conversation conversation = this.conversations.get(position);
        boolean showOnline = false;
        UserInfo userInfo = conversation.getUserInfo();
        // Admin conversations show the app name instead of the user's first line.
        conversationViewHolder.userNameText.setText(userInfo.admin ? this.context.getString(R.string.app_name) : userInfo.line1);
        // Visibility 0 is View.VISIBLE and 8 is View.GONE throughout this adapter.
        conversationViewHolder.lineTwoText.setVisibility(0);
        conversationViewHolder.lineTwoText.setText(userInfo.line2);
        String countryCode = userInfo.countryCode;
        if (countryCode != null && countryCode.length() > 0) {
            conversationViewHolder.countryFlagImage.setVisibility(0);
            // The old flag is cleared first so a recycled row does not show the previous user's
            // flag while the new one loads.
            conversationViewHolder.countryFlagImage.setImageDrawable(null);
            AppUtils.setFlagImage(this.context, countryCode, conversationViewHolder.countryFlagImage);
        } else {
            conversationViewHolder.countryFlagImage.setVisibility(8);
        }
        conversationViewHolder.messageDateText.setText(conversation.getRelativeTime());
        // A conversation whose isSelected is true shows the typing text instead of its last
        // message.
        if (!conversation.isSelected()) {
            conversationViewHolder.messageText.setText(conversation.getText());
        } else {
            conversationViewHolder.messageText.setText(this.context.getString(R.string.user_action_typing));
        }
        // Both delivery markers start hidden; only the own-message branch below shows one of them.
        conversationViewHolder.sentStateText.setVisibility(8);
        conversationViewHolder.viewedStateText.setVisibility(8);
        if (userInfo.suspended) {
            // Style 3 is Typeface.BOLD_ITALIC; suspended rows never show the unread dot, even for
            // unread messages.
            conversationViewHolder.messageDateText.setTypeface(null, 3);
            conversationViewHolder.unreadView.setVisibility(8);
        } else if (conversation.isRead() || !conversation.isHighlighted()) {
            // Own last message: show whether it was sent or already viewed
            if (conversation.getSenderId() == UserSession.getCurrentUserId(this.context).longValue() && !conversation.isSelected()) {
                if (!conversation.isRead()) {
                    conversationViewHolder.sentStateText.setVisibility(0);
                    conversationViewHolder.viewedStateText.setVisibility(8);
                } else {
                    conversationViewHolder.sentStateText.setVisibility(8);
                    conversationViewHolder.viewedStateText.setVisibility(0);
                }
            }
            // Rows that are read or not highlighted count as seen: normal typeface (style 0), no
            // unread dot and a white background.
            conversationViewHolder.messageDateText.setTypeface(null, 0);
            conversationViewHolder.unreadView.setVisibility(8);
            conversationViewHolder.itemView.setBackgroundResource(R.color.white_color);
        } else {
            // Only a conversation that is both unread and highlighted gets the unread dot and the
            // tinted background.
            conversationViewHolder.unreadView.setVisibility(0);
            conversationViewHolder.itemView.setBackgroundResource(R.color.not_read_msg_background);
        }
        // The online dot never shows for the admin account, even when it reports online.
        if (userInfo.online && !userInfo.admin) {
            showOnline = true;
        }
        conversationViewHolder.onlineImage.setVisibility(showOnline ? 0 : 8);
        conversationViewHolder.favText.setVisibility(userInfo.favorite ? 0 : 8);
        conversationViewHolder.verifiedImage.setVisibility(userInfo.verified ? 0 : 8);
        // Cleared before the asynchronous load so a recycled row does not keep the previous
        // picture.
        conversationViewHolder.profileImage.setImageDrawable(null);
        // The country line is hidden for the admin account.
        conversationViewHolder.countryView.setVisibility(userInfo.admin ? 8 : 0);
        if (!userInfo.admin) {
            AppUtils.loadProfileImage(userInfo.userDataSnap, conversationViewHolder.profileImage);
        } else {
            // Messages from the admin account show the app logo
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.logo_base);
            ImageView imageView = conversationViewHolder.profileImage;
            // The logo is loaded only if the resource decodes and the image view has a context for
            // Glide.with.
            if (bitmap != null && imageView != null && imageView.getContext() != null) {
                try {
                    RequestManager requestManager = Glide.with(imageView.getContext());
                    RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
                    requestBuilder = requestBuilder.load(bitmap);
                    DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;
                    requestBuilder.apply(new RequestOptions().diskCacheStrategy(cacheStrategy));
                    requestBuilder.apply(new RequestOptions());
                    requestBuilder.into(imageView);
                } catch (Exception e) {
                    // A failed load is logged, and the row keeps the cleared image.
                    Logger.logException(e);
                }
            }
        }
        // New listeners are set on every bind so that each carries this row's holder, conversation
        // and bound position.
        conversationViewHolder.itemView.setOnLongClickListener(new MessageLongClickListener(this, conversationViewHolder));
        conversationViewHolder.itemView.setOnClickListener(new MessageClickListener(this, conversationViewHolder, conversation, position));
        // A selected row (all of them, or this one by toggleSelection) takes the selection color
        // over the background set earlier in bind; a suspended row, given none there, is
        // transparent (0).
        if (this.allSelected || this.selectedConversations.stream().anyMatch(new SameConversationPredicate(conversation))) {
            // This is the same color that toggleSelection uses for a selected row.
            conversationViewHolder.itemView.setBackgroundColor(-3355444);
        } else if (userInfo.suspended) {
            conversationViewHolder.itemView.setBackgroundColor(0);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ConversationViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.message_list_item2, recyclerView, false));
    }

    /**
     * Adds or removes the holder's conversation, matched by message id. Removing the last one
     * finishes the action mode, and its onDestroyActionMode then clears all selection state. For
     * example, with two rows selected, toggling one paints it transparent and retitles the mode to
     * 1; toggling the other ends the mode.
     */
    public final void toggleSelection(ConversationViewHolder holder) {
        // The position is read from the holder at call time, not taken from bind, so it follows
        // later moves of the row.
        Conversation conversation = this.conversations.get(holder.getAdapterPosition());
        if (this.selectedConversations.stream().filter(new SameConversationPredicate(conversation)).count() == 0L) {
            holder.itemView.setBackgroundColor(-3355444);
            this.selectedConversations.add(conversation);
        } else {
            holder.itemView.setBackgroundColor(0);
            this.selectedConversations.remove(conversation);
            if (this.selectedConversations.isEmpty()) {
                ActionMode mode = this.actionMode;
                if (mode != null) {
                    mode.finish();
                }
            }
        }
        updateActionModeTitle();
    }

    /**
     * Does nothing when no action mode exists, and a null or empty selection finishes the mode
     * instead of titling it. Otherwise the title is the count, a space and the items_selected
     * string; with 3 selected it starts with "3 ".
     */
    public final void updateActionModeTitle() {
        if (this.actionMode != null) {
            ArrayList<Conversation> selected = this.selectedConversations;
            if (selected != null && !selected.isEmpty()) {
                ActionMode mode = this.actionMode;
                StringBuilder builder = new StringBuilder();
                Object count;
                // With localized numbers the count is formatted for the default locale; a missing
                // formatter or a formatting error falls back to plain digits.
                if (AppUtils.useLocalizedNumbers(this.context)) {
                    int size = this.selectedConversations.size();
                    try {
                        NumberFormat instance = NumberFormat.getInstance(Locale.getDefault());
                        count = instance != null ? instance.format(size) : String.valueOf(size);
                    } catch (Exception e) {
                        count = String.valueOf(size);
                    }
                } else {
                    count = this.selectedConversations.size();
                }
                mode.setTitle(builder.append(count).append(" ").append(this.context.getString(R.string.items_selected)).toString());
            } else {
                this.actionMode.finish();
            }
        }
    }
}
