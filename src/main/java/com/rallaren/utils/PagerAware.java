package com.rallaren.utils;

import android.support.v4.view.ViewPager;

public interface PagerAware {
    /**
     * Attaches this object to the given pager.
     */
    public abstract void setPager(ViewPager pager);
}
