/*
 * One shop tab: a title and the RSS feed URL that load fetches with the fragment's client, filling
 * the adapter it is given.
 */
package com.solsabex.lib;

import com.rallaren.utils.MultiTypeAdapter;

class ShopCategory {

	public String title;
	public String url;

	final ShopFragment fragment;

	ShopCategory(ShopFragment fragment, String title, String url) {
		this.fragment = fragment;
		this.title = title;
		this.url = url;
	}

	public void load(MultiTypeAdapter adapter) {
		this.fragment.client.get(url, null, new CategoryLoadHandler(this, adapter));
	}
}
