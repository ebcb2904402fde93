/*
 * Shows the shop as swipeable tabs, one per RSS category, each a ListView with its own adapter.
 * Pages start empty. ShopPageChangeListener loads a category's feed when its page is selected, and
 * CategoryLoadHandler parses it with helper, adding items that use client and cache. Tapping an
 * item opens its link in another app through an ACTION_VIEW intent.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.app.Fragment;
import android.util.LruCache;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallaren.utils.MultiTypeAdapter;
import com.rallaren.utils.PagerScrollingTabStrip;
import com.rallaren.utils.RssParser;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPage;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements AdapterView.OnItemClickListener {

	AsyncHttpClient client;
	LruCache cache;
	RssParser helper;
	private ScrollAwareViewPager pager;
	private PagerScrollingTabStrip tabStrip;
	private TabPagerAdapter pagerAdapter;

	/**
	 * Order matters: the tab at index i, its title and its page all come from categories[i], and
	 * ShopPageChangeListener looks categories up by page position.
	 */
	ShopCategory[] categories = new ShopCategory[] {
		new ShopCategory(this, "Apparel", "http://www.storefront.example/shop/rss/catalog/category/cid/7/store_id/1/"),
		new ShopCategory(this, "Racquets", "http://www.storefront.example/shop/rss/catalog/category/cid/3/store_id/1/"),
		new ShopCategory(this, "Tennis Bags", "http://www.storefront.example/shop/rss/catalog/category/cid/24/store_id/1/"),
		new ShopCategory(this, "Tennis Shoes", "http://www.storefront.example/shop/rss/catalog/category/cid/13/store_id/1/"),
		new ShopCategory(this, "Accessories", "http://www.storefront.example/shop/rss/catalog/category/cid/28/store_id/1/"),
		new ShopCategory(this, "Running Shoes", "http://www.storefront.example/shop/rss/catalog/category/cid/47/store_id/1/"),
		new ShopCategory(this, "Fitness Accessories", "http://www.storefront.example/shop/rss/catalog/category/cid/43/store_id/1/"),
		new ShopCategory(this, "Golf Gear", "http://www.storefront.example/shop/rss/catalog/category/cid/44/store_id/1/")
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager starts on the second tab rather than the first.
		final int pagerInitialPosition = 1;
		View rootView = inflater.inflate(R.layout.shop_fragment, container, false);

		// This client is separate from the session's client; shop feeds are fetched through it
		// with no Token header.
		this.client = new AsyncHttpClient();

		this.pager = (ScrollAwareViewPager) rootView.findViewById(R.id.pager);

		ListView listView = null;
		String   title    = null;
		String[] titles   = new String[categories.length];
		List<TabPage> tabs = new ArrayList<>();
		for (int i = 0; i < categories.length; i++) {
			title = categories[i].title;
			listView = new ListView(getActivity());
			listView.setOnItemClickListener(this);
			// Each page gets its own adapter, so categories never share rows.
			listView.setAdapter(new MultiTypeAdapter(1, getActivity()));

			tabs.add(new ViewTabPage(listView, title));
		    titles[i] = title;
		}

		pagerAdapter = new TabPagerAdapter(tabs);
		pager.setAdapter(pagerAdapter);
		// The listener is attached before the initial setCurrentItem, so that move can be reported
		// to it and load the starting page.
		pager.setOnPageChangeListener(new ShopPageChangeListener(this, tabs));
		pager.setCurrentItem(pagerInitialPosition);

		tabStrip = (PagerScrollingTabStrip) rootView.findViewById(R.id.category_tabs);
		tabStrip.setTabs(titles);
		tabStrip.setPager(pager);

		// helper is used only when a feed reply is parsed, which happens in a later callback.
		this.helper = new RssParser();
		((MainActivity) getActivity()).setTitleRes(R.string.menu_shop);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// maxMemory is in bytes, so this is the heap limit in kilobytes; for example, a 64 MB
		// limit gives 65536 here and a cacheSize of 4096.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = memClass / 16;
		// Runs in onCreate, which comes before onCreateView, so the cache exists before any item
		// is built.
		this.cache = new LruCache(cacheSize);
	}

	@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Each row is a NewsItem added by CategoryLoadHandler, and its link becomes the intent's
		// URI.
		URL link = ((NewsItem) parent.getAdapter().getItem(position)).getLink();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toExternalForm()));
		startActivity(intent);
	}
}
