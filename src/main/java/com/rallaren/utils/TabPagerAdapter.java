/*
 * Serves a list of TabPage objects to a ViewPager, using each page's view as its key object and
 * each title as the page title.
 */
package com.rallaren.utils;

import android.database.DataSetObserver;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter
{
	private List items;

	public TabPagerAdapter(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return ((TabPage) items.get(position)).getTitle();
	}

	@Override
	public Object instantiateItem(View pager, int position)
	{
		View view = ((TabPage) items.get(position)).getView();
		// A view that already has a parent is not added again, since a view may have only one
		// parent; the view is returned either way.
		if (view.getParent() == null) {
			((ViewPager) pager).addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(View pager, int position, Object view)
	{
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		// This works because instantiateItem returns the view itself as the key.
		return view == obj;
	}

    /**
     * Ignores calls to unregister when the observer is null.
     * 
     * @param observer The observer to unregister
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
