/*
 * Parses an RSS response for one shop category and appends each item to that page's adapter as a
 * NewsItem. Each item uses the fragment's cache and client and the shop_item layout.
 */
package com.solsabex.lib;

import com.rallaren.utils.MultiTypeAdapter;
import com.rallaren.utils.RssItem;
import com.solsabex.solsabex.R;

import java.util.List;
import com.loopj.android.http.AsyncHttpResponseHandler;

class CategoryLoadHandler extends AsyncHttpResponseHandler {
	final ShopCategory category;
	final MultiTypeAdapter adapter;

	CategoryLoadHandler(ShopCategory category, MultiTypeAdapter adapter) {
		super();
		this.category = category;
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(String response) {
		List<RssItem> items = category.fragment.helper.parseFeed(response);
		// Change notifications are paused during the loop and sent once after it, instead of once
		// per item.
		adapter.setNotifyOnChange(false);
		for (RssItem item : items) {
			adapter.add(new NewsItem(item, category.fragment.cache, category.fragment.client, R.layout.shop_item));
		}
		adapter.notifyDataSetChanged();
	}
}
