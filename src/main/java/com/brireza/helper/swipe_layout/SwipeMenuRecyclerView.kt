/*
 * RecyclerView that stores each pointer's down position in arrays indexed by pointer id, plus a
 * bitmask of ids that are down, so at most one pointer drives a horizontal swipe on a SwipeLayout
 * child. On a fresh down, every other open swipe item is closed by setting its swipeState to 0,
 * and the gesture is flagged so that, if it ends as a tap, its up is turned into a cancel. Moves
 * past the touch slop clear that flag. The first pointer that moves mostly sideways past the slop
 * over a swipe-enabled item is latched, and moves while a different pointer is latched are
 * dispatched as cancels.
 */
package com.brireza.helper.swipe_layout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.swipe.SwipeLayout
import kotlin.math.abs

/**
 * RecyclerView that will be forced into single touch mode so that multiple
 * SwipeLayouts do not interfere.
 */
class SwipeMenuRecyclerView(
    context: Context, attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Minimum travel in pixels for a drag, compared squared against the full distance and directly
     * against the horizontal delta.
     */
    val touchSlop: Int =
        ViewConfiguration.get(context).getScaledTouchSlop()

    /**
     * Indexed by pointer id. storeDownPosition grows these arrays to fit the largest id seen, and
     * nothing shrinks them.
     */
    var downX = FloatArray(1)
    var downY = FloatArray(1)
    /**
     * Set when a down closes another open item; if no pointer passes the slop before the up, that
     * up is rewritten to a cancel.
     */
    var consumeTouch = false

    /**
     * -1 means no pointer has claimed the swipe yet; it is reset on every ACTION_DOWN.
     */
    var swipingPointerId = -1
    /**
     * Bit n is set while pointer id n is down, e.g. ids 0 and 2 give 0b101 = 5.
     */
    var activePointers = 0

    companion object {
        /**
         * Descends only through the first child of each ViewGroup, so a SwipeLayout placed as a
         * later sibling is not found.
         */
        fun findSwipeItemView(view: View): SwipeLayout? {
            if (view is SwipeLayout) {
                return view
            } else if (view is ViewGroup) {
                if (view.getChildCount() > 0) {
                    return findSwipeItemView(view.getChildAt(0))
                }
            }
            return null
        }
    }

    /**
     * Collects direct children whose SwipeLayout reports a positive onScreen value.
     */
    fun getVisibleSwipeViews(): ArrayList<View> {
        val views = ArrayList<View>()

        for (i in 0 until getChildCount()) {
            val view = getChildAt(i)
            val swipeLayout = findSwipeItemView(view)
            if ((swipeLayout != null) &&
                (swipeLayout.onScreen > 0)
            ) {
                views.add(view)
            }
        }
        return views
    }

    val hitRect = Rect()
    /**
     * Returns the first visible direct child whose hit rect, in this view's coordinates, contains
     * the point; hitRect is reused across calls.
     */
    fun findChildAtPoint(x: Int, y: Int): View? {
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(hitRect)
                if (hitRect.contains(x, y))
                    return child
            }
        }
        return null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (val action = ev.getActionMasked()) {
            MotionEvent.ACTION_DOWN -> {
                // Clears the latched pointer so each new gesture picks its own swiping pointer.
                swipingPointerId = -1
                val pointerId = ev.getPointerId(0)
                storeDownPosition(ev.getX(), ev.getY(), pointerId)
                val underPointer = findChildAtPoint(ev.getX().toInt(), ev.getY().toInt())
                val visible = getVisibleSwipeViews()
                for (view in visible) {
                    // Closes every open item except the one under the finger, and marks the
                    // gesture so a plain tap is swallowed at the up.
                    if (view != underPointer) {
                        val swipeLayout = findSwipeItemView(view)
                        if (swipeLayout != null) {
                            swipeLayout.swipeState = 0
                        }
                        consumeTouch = true
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                storeDownPosition(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex()),
                    ev.getPointerId(ev.getActionIndex()))
                if (getVisibleSwipeViews().isNotEmpty()) {
                    // we have visible open swipe views so consume everything so as not to
                    // touch any views
                    return false
                }
            }

            MotionEvent.ACTION_MOVE -> {

                if (downX.isEmpty()) {
                    return super.dispatchTouchEvent(ev)
                }

                val count = ev.getPointerCount();
                for (pointer in 0 until count) {
                    val pointerId = ev.getPointerId(pointer)

                    if ((activePointers and (1 shl pointerId)) == 0) {
                        // Pointer down was never received for this pointer id
                        Log.e("SwipeMenuRecyclerView", "Ignoring pointerId=$pointerId" +
                                " because ACTION_DOWN was not received " +
                                "for this pointer before ACTION_MOVE. It likely happened because " +
                                " SwipeMenuRecyclerView did not receive all the events in the event stream."
                        )
                        continue;
                    }

                    // Deltas are looked up by pointer id rather than pointer index, because
                    // indices shift when other pointers lift.
                    val dx = ev.getX(pointer) - downX[pointerId]
                    val dy = ev.getY(pointer) - downY[pointerId]

                    // With touchSlop 8, dx 6 and dy 6 give 72 > 64, so the move counts as a drag
                    // even though neither axis alone passes the slop.
                    if ((dx * dx + dy * dy) > (touchSlop * touchSlop)) {
                        // moved further than touch slop so not a single tap
                        consumeTouch = false
                    }

                    // Latches this pointer only if it is over a swipe-enabled item and moved
                    // sideways past the slop more than vertically, e.g. dx 20 and dy 5 with slop 8
                    // qualify.
                    if (swipingPointerId == -1) {
                        val underPointer = findChildAtPoint(ev.getX(pointer).toInt(), ev.getY(pointer).toInt())
                        val swipeLayout =
                            if (underPointer != null) findSwipeItemView(underPointer) else null
                        if (swipeLayout != null
                            && swipeLayout.swipeEnable
                            && abs(dx) > touchSlop
                            && abs(dx) > abs(dy)
                        ) {
                            swipingPointerId = pointerId
                        }
                    } else {
                        if (swipingPointerId != pointerId) {
                            // make sure only the correct pointer is active
                            ev.action = MotionEvent.ACTION_CANCEL;
                        }
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerId = ev.getPointerId(ev.getActionIndex())
                // State is cleared only for an id recorded as down, so an unmatched pointer-up
                // leaves the mask alone.
                if (downX.isNotEmpty() && (activePointers and (1 shl pointerId) != 0)) {
                    downX[pointerId] = 0.0f
                    downY[pointerId] = 0.0f
                    // Clears only this id's bit, e.g. mask 5 with id 2 lifting becomes 1.
                    activePointers = activePointers and (1 shl pointerId).inv()
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {

                if (downX.isNotEmpty()) {
                    // reset the stored touch positions, and flags
                    downX.fill(0.0f);
                    downY.fill(0.0f);
                    activePointers = 0
                }

                // A tap that closed another item is delivered as a cancel, so the touched child
                // does not react to it.
                if (consumeTouch) {
                    ev.action = MotionEvent.ACTION_CANCEL
                    consumeTouch = false
                }
            }
        }

        // Every case falls through to normal dispatch, possibly with the action rewritten above.
        return super.dispatchTouchEvent(ev)
    }

    fun storeDownPosition(x: Float, y: Float, pointerId: Int) {
        // Grows both arrays to pointerId + 1 while keeping earlier entries, e.g. size 1 and id 3
        // give size 4 with index 0 kept.
        if (downX.size <= pointerId) {
            val downX2 = FloatArray(pointerId + 1)
            val downY2 = FloatArray(pointerId + 1)

            downX.copyInto(downX2)
            downX = downX2

            downY.copyInto(downY2)
            downY = downY2
        }
        downX[pointerId] = x
        downY[pointerId] = y

        activePointers = (activePointers or (1 shl pointerId))
    }


}
