/*
 * Loads a shop category each time its pager page is selected, handing it the adapter of that
 * page's ListView. The page list and the fragment's categories must be in the same order. Scroll
 * callbacks are ignored.
 */
package com.solsabex.lib;

import android.widget.ListView;

import com.rallaren.utils.MultiTypeAdapter;
import com.rallaren.utils.TabPage;

import java.util.List;
import androidx.viewpager.widget.ViewPager;

class ShopPageChangeListener implements ViewPager.OnPageChangeListener {
    final ShopFragment fragment;
    final List<TabPage> pages;

    ShopPageChangeListener(ShopFragment fragment, List<TabPage> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final ListView listView = (ListView) this.pages.get(position).getView();
        // Every selection, including a return to an earlier page, starts a new request.
        this.fragment.categories[position].load((MultiTypeAdapter) listView.getAdapter());
    }
}
