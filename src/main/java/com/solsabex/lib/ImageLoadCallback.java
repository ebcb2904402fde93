/*
 * Receives downloaded bytes for a news item's image, decodes them into a bitmap and stores it in
 * the shared cache under the item's imageUrl. The bitmap is put on the ImageView only if the view
 * still carries this item's URL as its tag.
 */
package com.solsabex.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;

class ImageLoadCallback extends BinaryHttpResponseHandler {
    final NewsItem newsItem;
    final ImageView imageView;

    public ImageLoadCallback(NewsItem newsItem, ImageView imageView){
        super();
        this.newsItem = newsItem;
        this.imageView = imageView;

    }

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // LruCache.put throws NullPointerException for a null key or value, so bytes that do
            // not decode end the call here without caching.
            newsItem.imageCache.put(newsItem.imageUrl, bitmap);
            // Compares by reference: getView stores this item's own imageUrl object as the tag, so
            // a view recycled for another item no longer matches.
            if (newsItem.imageUrl == imageView.getTag()) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (NullPointerException exception) {
            return;
        }
    }
}
