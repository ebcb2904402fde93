/*
 * ViewPager that can stop intercepting touches, either entirely or within the bounds of one child
 * view. Touches there go to that child rather than starting a page swipe.
 */
package com.rallaren.utils;

import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScrollAwareViewPager extends ViewPager
{
    private boolean touchEnabled = true;
    private int scrollChildId;
    
    public ScrollAwareViewPager(Context context) { super(context); }
    public ScrollAwareViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
    
    /**
     * Prevents super() from picking up events that pass through the child view indicated
     * by scrollChildId.
     * 
     * @param ev The MotionEvent from onInterceptTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
        // Returning false leaves every touch to the children, so swiping between pages stops.
        if (!touchEnabled) {
            return false;
        }
        
        // Zero, the default, means no scroll child has been set.
        if (scrollChildId > 0) {
            View scrollChild = findViewById(scrollChildId);
            if (scrollChild != null) {
                Rect scrollArea = new Rect();
                // getHitRect reports bounds in the parent's coordinates, which match the event's
                // only when the scroll child sits directly in this pager.
                scrollChild.getHitRect(scrollArea);
                if (scrollArea.contains((int)ev.getX(), (int)ev.getY())) {
                    return false;
                }
            }
        }
        
        return super.onInterceptTouchEvent(ev);
    }
    
    public void setScrollChild(int viewId) {
        scrollChildId = viewId;
    }
    
    public void setTouchEnabled(boolean enable) { touchEnabled = enable; }
};
