/*
 * A ViewGroup that places each child by its horizontal gravity either inside or just outside its
 * padded area, and tracks horizontal swipes to record an open state and an offset. Touch events
 * reach handleTouchEvent from both onInterceptTouchEvent, which never claims the stream, and
 * onTouchEvent, which always consumes it. A down event records the origin, and each move compares
 * dx with dy to pick a direction that swipeFlags allows. An up or cancel resets swipeState to
 * CLOSED only when an autoClose tap was armed. setSwipeDirections turns the enum into flag bits,
 * and SwipeLayoutParams carries the layout_gravity that onLayout reads.
 */
package app.swipe

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat

class SwipeLayout : ViewGroup {
    override fun generateLayoutParams(set: AttributeSet?): LayoutParams? {
        return SwipeLayoutParams(context, set)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var swiping: Boolean = false
    private var downX: Int = 0
    private var downY: Int = 0
    private var swipeFlags: Int = 0
    private var swipeGestureListener: ((Boolean) -> Unit)? = null
    var autoClose = false
    private val SWIPE_CLOSE = 4

    internal val CLOSED = 0
    private val SWIPE_NONE = 0
    private val SWIPE_DRAG = 1
    private val SWIPE_AGGRO = 2
    internal var swipeState = CLOSED
    internal var onScreen = 0f

    /**
     * This tests the raw flags without resolving them. For example, 0x1001 gives 0x1001 and 3 = 1,
     * which is non-zero, so it counts as enabled.
     */
    internal val swipeEnable: Boolean
        get() = swipeFlags and (SWIPE_DRAG or SWIPE_AGGRO) != 0

    /**
     * The flags are resolved only for the test, so a relative value still counts as a direction.
     * If neither direction bit survives, the state drops to CLOSED. The unresolved value is
     * stored, so it is resolved again against the current layout direction on each move.
     */
    private fun setSwipeFlags(flags: Int) {
        when (resolveSwipeFlags(flags) and (SWIPE_DRAG or SWIPE_AGGRO)) {
            SWIPE_NONE -> swipeState = CLOSED
        }
        swipeFlags = flags
    }

    // Flags carrying 0x1000 depend on the layout direction; map them to the absolute bits.
    private fun resolveSwipeFlags(sf: Int): Int {
        var swipeFlags = sf
        if (swipeFlags and 0x1000 > 0) {
            // For example, 0x1001 in LTR clears to 0 and gains SWIPE_DRAG, giving 1; in RTL it
            // gives SWIPE_AGGRO, which is 2.
            if (swipeFlags and 0x1001 == 0x1001) {
                swipeFlags = swipeFlags and 0x1001.inv()
                swipeFlags = if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR)
                    swipeFlags or SWIPE_DRAG else
                    swipeFlags or SWIPE_AGGRO
            } else if (swipeFlags and 0x1002 == 0x1002) {
                swipeFlags = swipeFlags and 0x1002.inv()
                swipeFlags = if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR)
                    swipeFlags or SWIPE_AGGRO else
                    swipeFlags or SWIPE_DRAG
            }
            swipeFlags = swipeFlags and 0x1000.inv()
        }
        return swipeFlags
    }

    override fun checkLayoutParams(p: LayoutParams): Boolean {
        return p is SwipeLayoutParams && super.checkLayoutParams(p)
    }

    public override fun computeScroll() {
        super.computeScroll()
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        return SwipeLayoutParams()
    }
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams? {
        return if (p is SwipeLayoutParams)
            SwipeLayoutParams(p) else
            SwipeLayoutParams(p)
    }

    override fun onDetachedFromWindow() {
        // Only a state carrying the SWIPE_CLOSE bit (4) is reset when the view leaves the window.
        if (swipeState and SWIPE_CLOSE == SWIPE_CLOSE) swipeState = CLOSED
        super.onDetachedFromWindow()
    }

    fun handleTouchEvent(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                run {
                    downX = ev.x.toInt()
                    downY = ev.y.toInt()
                    // Arming swiping only matters for autoClose rows; it lets a plain tap close
                    // the row on up.
                    if (autoClose) swiping = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (swiping) {
                    swipeState = CLOSED
                }
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x.toInt() - downX
                val dy = ev.y.toInt() - downY
                // Horizontal movement must dominate. For example, dx=-30 and dy=10 counts as a
                // left swipe, while dx=-10 and dy=20 is ignored.
                if (dx < 0 && Math.abs(dx) > Math.abs(dy)) {
                    // A swipe to the left opens a row that allows it (LEFT sets SWIPE_DRAG).
                    if (resolveSwipeFlags(swipeFlags) and SWIPE_DRAG != 0) {
                        swipeState = SWIPE_DRAG
                        // The stored offset is always a positive distance, so dx=-30 becomes 30.
                        onScreen = (-dx).toFloat()
                        // The listener fires on every qualifying move, not once per gesture; true
                        // means left.
                        swipeGestureListener?.invoke(true)
                    }
                }
                if (dx > 0 && dx > Math.abs(dy)) {
                    // A swipe to the right opens a row that allows it (RIGHT sets SWIPE_AGGRO).
                    if (resolveSwipeFlags(swipeFlags) and SWIPE_AGGRO != 0) {
                        swipeState = SWIPE_AGGRO
                        onScreen = dx.toFloat()
                        swipeGestureListener?.invoke(false)
                    }
                }
                val af = resolveSwipeFlags(swipeFlags)
                if (af and SWIPE_AGGRO != 0) {

                }
                if (swipeState and 1 != 1) {

                }
                // Any movement at all disarms the tap-to-close path. For example, distX=3 and
                // distY=4 give 25 > 0, so only a motionless tap reaches up with swiping still
                // true.
                val distX = (ev.x - downX).toInt()
                val distY = (ev.y - downY).toInt()
                val touchDistance = distY * distY + distX * distX
                if (touchDistance > 0) {
                    swiping = false
                }
            }
        }
    }

    /**
     * Returning false lets children keep receiving the gesture while this layout only observes it.
     */
    public override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        handleTouchEvent(ev)
        return false
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (isInEditMode) {
            swipeState = CLOSED
        }

        // These are the far left and right edges in which we are performing layout.
        val pl = paddingLeft
        // pr is the right content edge in local coordinates, because r - l is the view's own
        // width.
        val pr = r - l - paddingRight

        // These are the top and bottom edges in which we are performing layout.
        val pt = paddingTop
        val pb = b - t - paddingBottom

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            val width = child.measuredWidth
            val height = child.measuredHeight
            // The cast relies on checkLayoutParams and generateLayoutParams giving every child
            // SwipeLayoutParams.
            val lp = child.layoutParams as SwipeLayoutParams

            val layoutDirection = ViewCompat.getLayoutDirection(this)
            val absGravity = Gravity.getAbsoluteGravity(lp.gravity, layoutDirection)
            val verticalGravity = lp.gravity and Gravity.VERTICAL_GRAVITY_MASK

            var childLeft: Int
            var childTop: Int

            // With a width of 400, no padding and a 100-wide child, RIGHT lays out at 400..500 and
            // LEFT at -100..0, both off the content area; any other gravity starts at pl.
            when (absGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.RIGHT ->
                    childLeft = pr
                Gravity.LEFT -> childLeft = pl - width
                else -> childLeft = pl
            }

            when (verticalGravity) {
                Gravity.CENTER_VERTICAL ->
                    childTop = (pb - pt - height) / 2 + pt
                Gravity.BOTTOM -> childTop = pb - height
                else -> childTop = pt
            }

            child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        }
        // Children are measured against this view's specs; the height wraps the tallest child.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var maxHeight = 0
        // The height wraps the tallest child plus vertical padding, then is resolved against the
        // parent's spec. The width simply follows the spec.
        for (i in 0 until count) maxHeight = Math.max(maxHeight, getChildAt(i).measuredHeight)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(maxHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onTouchEvent(ev: MotionEvent): Boolean {
        handleTouchEvent(ev)
        return true
    }
    enum class SwipeDirection(var value: Int) {
        LEFT(0),RIGHT(1),BOTH(2)
    }

    fun setSwipeDirections(value: SwipeDirection) {
        // LEFT maps to SWIPE_DRAG (1), RIGHT to SWIPE_AGGRO (2), and BOTH to both bits (3).
        val int = when (value.value) {
            2 -> 3
            0 -> 1
            else -> 2
        }
        setSwipeFlags(int)
        invalidate()
    }

    /**
     * Setting a listener replaces any earlier one; the Boolean passed is true for a left swipe and
     * false for a right one.
     */
    fun setSwipeGeastureListner(invokeSwipeAction: (Boolean) -> Unit) {
        this.swipeGestureListener = invokeSwipeAction
    }


    class SwipeLayoutParams : LayoutParams {
        /**
         * The gravity to apply with the View to which these layout parameters
         * are associated.
         */
        var gravity = 0

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {

            // layout_gravity is read from XML. A missing value gives NO_GRAVITY, which falls to
            // the default branches: left at pl and top at pt.
            val a = c.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.layout_gravity))
            gravity = a.getInt(0, Gravity.NO_GRAVITY)
            a.recycle()
        }

        /**
         * Copying keeps the gravity; the base-type constructor leaves it at 0.
         */
        constructor(source: SwipeLayoutParams) : super(source) {
            this.gravity = source.gravity
        }

        constructor(source: LayoutParams) : super(source)

        /**
         * Default params fill the parent in both axes with no gravity.
         */
        constructor() : super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    companion object {
        internal val TOUCHES = ThreadLocal<MutableList<MotionEvent>>()
    }


}
