/*
 * Scrolling tab strip that mirrors a ViewPager's page titles. PagerHelper calls onPageChanged when
 * an adapter is attached, which rebuilds one tab per page title. onPageScrolled keeps the current
 * page's tab visible, and tapping a tab makes the pager scroll to that page.
 */
package com.rallaren.utils;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

public class PagerScrollingTabStrip extends TabStripView implements PagerAware, PageListener
{
    private PagerHelper pagerHelper = new PagerHelper(this);
    
    public PagerScrollingTabStrip(Context context) { super(context); }
    public PagerScrollingTabStrip(Context context, AttributeSet attrs) { super(context, attrs); }
    public PagerScrollingTabStrip(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
    
    public void onPageChanged(int currentItem)
    {
        PagerAdapter adapter = pagerHelper.getCurrentAdapter();
        // Without an adapter the existing tabs stay as they are, and only a layout pass is
        // requested.
        if (adapter != null) {
            // Titles may be styled text as well as plain strings.
            CharSequence[] labels = new CharSequence[adapter.getCount()];
            for (int i=0; i<adapter.getCount(); i++) {
                labels[i] = adapter.getPageTitle(i);
            }
            setTabs(labels);
        }
        requestLayout();
    }
    
    @Override
    protected void onTabSelected(int tabIndex)
    {
        // setPager must have been called first; the pager animates to the chosen page.
        pagerHelper.getPager().setCurrentItem(tabIndex, true);
    }

    public void onPageScrolled(int position) 
    {
        ensureTabVisible(position);
    }

    @Override
    public void setPager(ViewPager pager)
    {
        pagerHelper.setPager(pager);
    }
}
