/*
 * ViewPager that can be locked so it neither intercepts nor handles touches, and that treats an
 * IllegalArgumentException thrown while intercepting as no interception.
 */
package com.brireza.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends androidx.viewpager.widget.ViewPager {
    public boolean locked = false;

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked) {
            try {
                // When this throws, the exception is printed and false is returned, so the child
                // keeps the gesture.
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // While locked, every event is refused by returning false.
        if (!locked) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
