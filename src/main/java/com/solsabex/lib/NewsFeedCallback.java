/*
 * Parses the RSS feed text into articles and appends one NewsItem per article to the news adapter.
 * Each NewsItem shares the fragment's image cache and HTTP client.
 */
package com.solsabex.lib;

import com.rallaren.utils.RssItem;

import java.util.List;
import com.loopj.android.http.AsyncHttpResponseHandler;

class NewsFeedCallback extends AsyncHttpResponseHandler {
    final NewsFragment newsFragment;

    public NewsFeedCallback(NewsFragment enclosing){
        newsFragment = enclosing;
    }
    
    @Override
    public void onSuccess(String response) {
        List<RssItem> articles = newsFragment.feedParser.parseFeed(response);

        // Turning off automatic notification avoids a list refresh per add; the single
        // notifyDataSetChanged call below redraws once after all items are in.
        newsFragment.newsAdapter.setNotifyOnChange(false);
        for (RssItem article : articles) {
            newsFragment.newsAdapter.add(new NewsItem(article, newsFragment.imageCache, newsFragment.httpClient));
        }
        newsFragment.newsAdapter.notifyDataSetChanged();
    }
}
