/*
 * Handles swipe gestures on the profile list. While a row is being swiped it paints a colored
 * panel, an icon and a label under it, and when the swipe finishes it acts on that profile. A
 * right swipe shows a red block panel and, for a profile not yet blocked, opens a block
 * confirmation. A left swipe shows a black delete panel and removes the favorite through the
 * fragment. Only ProfileItem rows can be swiped, and dragging is off.
 */
package app.inbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

import app.ads.DialogUtils;
import app.base.MultiActionClickListener;
import androidx.core.content.ContextCompat;
import app.model.ListItem;
import app.model.ProfileItem;

public final class SwipeActionCallback extends androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback {
    public final ProfileListFragment fragment;

    public SwipeActionCallback(ProfileListFragment fragment, int dir) {
        // Passes no drag directions. dir gives the swipe directions that getSwipeDirs returns for
        // profile rows.
        super(0, dir);
        this.fragment = fragment;
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder, float dx, float dy,
                        int actionState, boolean isCurrentlyActive) {
        // only while swiping
        if (actionState == 1) {
            // background rect
            View foregroundView = viewHolder.itemView.findViewById(R.id.content);
            int top = foregroundView.getTop();
            // shift the top up everywhere except in the favorites list
            if (!(this.fragment instanceof FavoritesFragment)) {
                top -= 40;
            }
            // For example, with top 100 and bottom 300 outside favorites, top becomes 60 and
            // height is 240/5 = 48. The icon then spans 156 to 204 vertically.
            float height = (float) (foregroundView.getBottom() - top) / 5;

            Paint paint = new Paint();
            if (dx > 0) { // swipe to the right
                paint.setColor(ContextCompat.getColor(fragment.getContext(), R.color.red_color));
                // The panel runs from the row's left edge to left + dx and uses the unadjusted
                // top, so it widens as the row moves right.
                Rect background = new Rect(foregroundView.getLeft(),
                        foregroundView.getTop(),
                        (int) (foregroundView.getLeft() + dx),
                        foregroundView.getBottom());
                canvas.drawRect(background, paint);

                Bitmap deleteIcon = BitmapFactory.decodeResource(fragment.getResources(),
                        R.drawable.baseline_block_white_24);

                // The icon is a square one height wide, placed two heights in from the left edge,
                // so 96 to 144 px in when height is 48.
                RectF iconDst = new RectF(foregroundView.getLeft() + height * 2,
                        top + height * 2,
                        foregroundView.getLeft() + height * 3,
                        foregroundView.getBottom() - height * 2);
                canvas.drawBitmap(deleteIcon, null, iconDst, paint);

                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(40);
                textPaint.setFakeBoldText(true);
                String text = fragment.getResources().getText(R.string.block).toString();
                Rect textBounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // This centers the label under the icon: the icon's center is left + 2.5 heights,
                // minus half the text width. The baseline sits 40 px below the icon's bottom.
                float textX = (float) (foregroundView.getLeft() + height * 2.5F - textBounds.width() / 2.0);
                canvas.drawText(text, textX, iconDst.top + iconDst.height() + 40, textPaint);
            } else {
                ColorDrawable background = new ColorDrawable();
                background.setColor(ContextCompat.getColor(fragment.getContext(), R.color.always_black));
                // dx is negative here, so right + dx lies inside the row and the black panel
                // widens as the row moves left.
                background.setBounds((int) (foregroundView.getRight() + dx),
                        (int) (foregroundView.getTop()), (int) (foregroundView.getRight()), (int) (foregroundView.getBottom()));
                background.draw(canvas);

                Bitmap deleteIcon = BitmapFactory.decodeResource(fragment.getResources(),
                        R.drawable.ic_delete_white_24dp);

                // Mirrors the right-swipe layout, measured inward from the right edge.
                RectF iconDst = new RectF(foregroundView.getRight() - height * 3,
                        top + height * 2,
                        foregroundView.getRight() - height * 2,
                        foregroundView.getBottom() - height * 2);
                canvas.drawBitmap(deleteIcon, null, iconDst, paint);

                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(40);
                textPaint.setFakeBoldText(true);
                String text = fragment.getResources().getText(R.string.action_delete).toString();
                Rect textBounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                float textX = (float) (foregroundView.getRight() - height * 2.5 - textBounds.width() / 2.0);
                canvas.drawText(text, textX, iconDst.top + iconDst.height() + 40, textPaint);
            }

            // Runs after the panel is painted, so the default translation by dx exposes it behind
            // the row.
            super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int fragmentLastSwipePosition = viewHolder.getAdapterPosition();
        // The adapter position indexes fragment.items directly, so the two must stay in the same
        // order.
        ListItem item = fragment.items.get(fragmentLastSwipePosition);
        if (item != null && item instanceof ProfileItem) {
            fragment.swipedPosition = fragmentLastSwipePosition;
            // 4 is a swipe to the left, 8 a swipe to the right
            if (direction == 4) {
                fragment.removeFavorite((ProfileItem) item);
            } else if (direction == 8) {
                ProfileItem editableItem = (ProfileItem) item;
                // A profile that is already blocked gets no dialog on a right swipe.
                if (!editableItem.blocked) {
                    DialogUtils.showBlockDialog(fragment.getContext(),
                            fragment.getString(R.string.block_ask),
                            fragment.getString(R.string.block),
                            fragment.getString(R.string.yes_txt),
                            fragment.getString(R.string.no_txt),
                            new MultiActionClickListener(1, fragment, editableItem),
                            new ItemClickListener(fragment, fragmentLastSwipePosition));
                }
            }
        }
    }

    @Override
    public final int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition is negative when the holder has no adapter position. Such rows, and
        // any row that is not a profile, return 0, which means they cannot be swiped.
        if (position >= 0) {
            ListItem item = fragment.items.get(position);
            if (item instanceof ProfileItem) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }
        return 0;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always false, so rows never change places.
        return false;
    }
}
