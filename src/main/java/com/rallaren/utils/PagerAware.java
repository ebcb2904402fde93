/*
 * Implemented by objects that must be connected to a ViewPager.
 */
package com.rallaren.utils;

import androidx.viewpager.widget.ViewPager;

public interface PagerAware {
    public abstract void setPager(ViewPager pager);
}
