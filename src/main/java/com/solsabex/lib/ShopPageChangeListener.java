package com.solsabex.lib;

import android.widget.ListView;

import com.rallaren.utils.MultiTypeAdapter;
import com.rallaren.utils.TabPage;

import java.util.List;

/**
 * Maps a pager position to the page at that index and the category at that index. Both lists must
 * stay in the same order.
 */
class ShopPageChangeListener implements android.support.v4.view.cs {
    final ShopFragment fragment;
    final List<TabPage> pages;

    ShopPageChangeListener(ShopFragment fragment, List<TabPage> pages) {
        this.fragment = fragment;
        this.pages = pages;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
        // The page views are the ListViews built in ShopFragment.onCreateView, so the cast holds.
        final ListView listView = (ListView) this.pages.get(position).getView();
        this.fragment.categories[position].load((MultiTypeAdapter) listView.getAdapter());
    }
}
