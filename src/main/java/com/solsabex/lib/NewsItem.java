/*
 * A list row for one RSS article, holding its title, its description as styled text without
 * images, and the URL of the first image in the description. The constructor parses the HTML, and
 * HtmlImageGetter records that image URL along the way. getView fills a row and shows the image
 * from the shared cache, or clears it and starts a download through ImageLoadCallback, which
 * caches it and sets it if the row still belongs to this item.
 */
package com.solsabex.lib;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.utils.AbstractListItem;
import com.rallaren.utils.RssItem;
import com.solsabex.solsabex.R;

import java.net.URL;
import android.util.LruCache;
import com.loopj.android.http.AsyncHttpClient;

public class NewsItem extends AbstractListItem {
	public static final int VIEW_TYPE = 0;
	
	private final int layoutId;
	
	private AsyncHttpClient httpClient;
	Spanned body;
	/**
	 * Filled by HtmlImageGetter while the description is parsed; it stays null when the
	 * description has no image.
	 */
	String imageUrl;
	RssItem article;
	String title;
	LruCache imageCache;
	
	public NewsItem(RssItem item, LruCache imageCache, AsyncHttpClient httpClient) {
		this(item, imageCache, httpClient, R.layout.news_item);
	}

    @SuppressWarnings("unchecked")
	public NewsItem(RssItem item, LruCache imageCache, AsyncHttpClient httpClient, int layoutId) {
		this.layoutId = layoutId;
		this.httpClient = httpClient;
		this.imageCache = imageCache;
		this.article = item;
		
		// It must be null before parsing, since HtmlImageGetter only sets it while it is still
		// null and so keeps the first source.
		imageUrl = null;
		
		SpannableStringBuilder body = new SpannableStringBuilder(Html.fromHtml(item.getDescription(), new HtmlImageGetter(this), null));
		
		// Each image becomes an ImageSpan over placeholder text; removing the span and deleting
		// its range leaves only the text.
		ImageSpan[] spans = body.getSpans(0, body.length(), ImageSpan.class);
		for (int i = 0; i < spans.length; i++) {
			int start = body.getSpanStart(spans[i]);
			// The span's start and end must be read before removeSpan, because a removed span no
			// longer reports its position.
			int end = body.getSpanEnd(spans[i]); // to get it before remove
		    body.removeSpan(spans[i]);
		    body.delete(start, end);
		}
		
		this.body = body;
		this.title = item.getTitle();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
		}
		
		TextView titleView = (TextView) convertView.findViewById(R.id.news_title);
		TextView bodyView = (TextView) convertView.findViewById(R.id.news_body);
		titleView.setText(title);
		bodyView.setText(body);
		
		ImageView img = (ImageView) convertView.findViewById(R.id.news_img);
		// The tag marks which item this possibly recycled view now shows; ImageLoadCallback checks
		// it before setting a late-arriving bitmap.
		img.setTag(imageUrl);
		if (imageUrl != null) {
			Bitmap bmp = (Bitmap) imageCache.get(imageUrl);
			if (bmp == null) {
				// Blanks the view while downloading, so a recycled row does not keep showing
				// another article's image.
				img.setImageResource(android.R.color.transparent);
		    	httpClient.get(imageUrl, new ImageLoadCallback(this, img));
			} else {
				img.setImageBitmap(bmp);
			}
		} else {
			// No image, as in a new view; a recycled one may still show another article's image.
			img.setImageDrawable(null);
		}
		
		return convertView;
	}

	@Override
	public int getViewType() {
		return VIEW_TYPE;
	}
	
	public URL getLink() {
		return article.getLink();
	}

}
