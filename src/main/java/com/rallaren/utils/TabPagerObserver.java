/*
 * Listens to a ViewPager and its adapter and reports positions to the host's callback. Data-set
 * changes report the current item, and page selection and scroll progress report a position
 * through onPageScrolled. The last scroll state decides whether a selection is reported.
 */
package com.rallaren.utils;

import android.database.DataSetObserver;
import androidx.viewpager.widget.ViewPager;

class TabPagerObserver extends DataSetObserver implements ViewPager.OnPageChangeListener {
    final PagerHelper host;
    /**
     * Starts at 0, which equals SCROLL_STATE_IDLE.
     */
    private int scrollState;

    TabPagerObserver(final PagerHelper host) {
        super();
        this.host = host;
    }

    @Override
    public void onPageSelected(final int position) {
        // Reported only while the last scroll state is idle. During scrolling the offset
        // callback below reports positions instead.
        if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            this.host.callback.onPageScrolled(position);
        }
    }

    @Override
    public void onPageScrolled(int position, final float positionOffset, final int positionOffsetPixels) {
        // Rounds to the nearer page: position 2 at offset 0.6 reports 3, while at exactly 0.5 it
        // stays 2.
        if (positionOffset > 0.5f) {
            ++position;
        }
        // Without a recorded adapter, the pager's current one is passed to swapAdapter, with null
        // as the old one, before reporting.
        if (this.host.adapterRef == null) {
            this.host.swapAdapter(null, this.host.pager.getAdapter());
        }
        this.host.callback.onPageScrolled(position);
    }

    @Override
    public void onPageScrollStateChanged(final int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onChanged() {
        this.host.callback.onPageChanged(this.host.pager.getCurrentItem());
    }
}
