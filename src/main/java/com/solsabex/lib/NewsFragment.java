/*
 * Lists the articles of an RSS feed and opens an article's link in an outside viewer when its row
 * is tapped. loadFeed asks NewsFeedCallback to parse the reply and append the items. onStart and
 * the refresh menu action clear the list before loading again. The LruCache made in onCreate holds
 * decoded article images for all NewsItems, which fetch their images themselves when drawn.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.app.Fragment;
import android.util.LruCache;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rallaren.utils.MultiTypeAdapter;
import com.rallaren.utils.RssParser;
import com.solsabex.solsabex.R;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	final String feedUrl = "http://www.newsfeed.example/feed/";
	
	MultiTypeAdapter newsAdapter;
	private ListView newsList;
	private ProgressBar progressBar;
	RssParser feedParser;
	
	/**
	 * Keyed by image URL with Bitmap values, and sized in KB by sizeOf below.
	 */
	LruCache imageCache;
	
	AsyncHttpClient httpClient;
	
	/**
	 * Results are appended to the adapter, so callers clear it first to avoid duplicate rows.
	 */
	private void loadFeed() {
		httpClient.get(feedUrl, null, new NewsFeedCallback(this));
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.news_fragment, container, false);
		
		httpClient = new AsyncHttpClient();
		
		newsList = (ListView) view.findViewById(R.id.news_list);
		newsAdapter = new MultiTypeAdapter(1, getActivity());
		newsList.setAdapter(newsAdapter);
		feedParser = new RssParser();
		
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		progressBar.setIndeterminate(true);
		// The progress bar is shown as the empty view, so it spins until the first items are
		// added.
		newsList.setEmptyView(progressBar);
		newsList.setOnItemClickListener(this);
		
		((MainActivity) getActivity()).setTitleRes(R.string.menu_news);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The budget is one sixteenth of the maximum heap, in KB; for example, a 64 MB heap gives
		// 65536 / 16 = 4096 KB.
		int memClass = (int) ((Runtime.getRuntime().maxMemory() / 1024) / 16);
		imageCache = new LruCache(memClass) {
			@Override
			protected int sizeOf(Object key, Object bitmap) {
				// Counted in KB, the unit of memClass.
				return ((Bitmap) bitmap).getByteCount() / 1024;
			}
		};
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.menu_news, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh) {
			// Cleared first so the reloaded feed replaces the old items instead of being added
			// after them.
			newsAdapter.clear();
			loadFeed();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// Cleared like a refresh, so coming back from an opened article does not list it twice.
		newsAdapter.clear();
		loadFeed();
	}
	
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row holds a NewsItem, so the cast gives the article, whose link URL is opened with
		// ACTION_VIEW.
		NewsItem item = (NewsItem) newsAdapter.getItem(position);
		
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink().toExternalForm())));
		
	}


}
