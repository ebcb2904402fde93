/*
 * Records the first image source met while Html.fromHtml parses an article into its NewsItem, and
 * returns no drawable for any image.
 */
package com.solsabex.lib;

import android.graphics.drawable.Drawable;
import android.text.Html;

class HtmlImageGetter implements Html.ImageGetter {
    final NewsItem newsItem;

    public HtmlImageGetter(NewsItem enclosing){
        newsItem = enclosing;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (newsItem.imageUrl == null) newsItem.imageUrl = source;
        return null;
    }
}
