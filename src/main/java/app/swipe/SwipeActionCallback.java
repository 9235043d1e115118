/*
 * Gives list rows swipe-only handling: onMove refuses every reorder, and during a swipe
 * onChildDraw paints a red rectangle over the strip the row has uncovered. The default drawing
 * then moves the row itself. The swipe directions passed in decide which way a row may go, and
 * subclasses act on the finished swipe.
 */
package app.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

/**
 * Swipe-only ItemTouchHelper callback for list rows: rows are not moved, and while a row is swiped
 * a red background shows behind it. Subclasses decide in onSwiped what a swipe does.
 */
public abstract class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {
    public final Context context;
    /**
     * One drawable is shared by all rows and frames; its bounds are set again before each draw, so
     * nothing from an earlier row carries over.
     */
    public final ColorDrawable background = new ColorDrawable();

    public SwipeActionCallback(int dragDirections, int swipeDirections, Context context) {
        super(dragDirections, swipeDirections);
        this.context = context;
        // The colour is read once here, so the context must be non-null when the callback is
        // built.
        background.setColor(ContextCompat.getColor(context, R.color.red_color));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves a row, whatever drag directions were given.
        return false;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dx, float dy, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View row = viewHolder.itemView;
            // dx is the row's offset, positive to the right. Example: row from 0 to 1080, dx = 120
            // fills 0 to 120; dx = -120 fills 960 to 1080.
            if (dx > 0) {
                background.setBounds(row.getLeft(), row.getTop(), row.getLeft() + (int) dx, row.getBottom());
            } else {
                background.setBounds(row.getRight() + (int) dx, row.getTop(), row.getRight(), row.getBottom());
            }
            background.draw(canvas);
        }
        // super shifts the row by dx, which reveals the red strip under it.
        super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
    }
}
