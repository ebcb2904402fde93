/*
 * Feeds hand-built RSS strings to RssParser.parseFeed and checks the RssItem list it returns, then
 * wraps items in NewsItem to check what a news row shows. Every feed is assembled from the item
 * helper, so each test varies only the channel structure, the field values or where the text
 * breaks off.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallaren.utils.RssItem;
import com.rallaren.utils.RssParser;
import com.solsabex.solsabex.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.util.LruCache;

/** RssParser and RssItem as the news and shop feeds use them, and NewsItem's handling of images. */
@RunWith(RobolectricTestRunner.class)
public class RssParserTest {

    /**
     * Values are inserted unescaped, so a description must arrive already entity-escaped or in
     * CDATA, as the callers below pass it.
     */
    private static String item(String title, String link, String description, String date) {
        return "<item><title>" + title + "</title><link>" + link + "</link><description>" + description
                + "</description><pubDate>" + date + "</pubDate></item>";
    }

    @Test
    public void parseFeedReadsItemsOfTheFirstChannelAndKeepsThoseBeforeAnError() {
        String first = item("One", "http://x.example/1", "&lt;p&gt;Text&lt;/p&gt;", "Tue, 03 Jun 2014 10:00:00 +0000");
        String second = item("Two", "http://x.example/2", "<![CDATA[<b>Two</b>]]>", "Mon, 02 Jun 2014 10:00:00 +0000");
        // The item Late sits in a second channel and is not returned: only the first channel's two
        // items count.
        List<RssItem> items = new RssParser().parseFeed("<?xml version=\"1.0\"?><rss><channel><title>Feed</title>"
                + "<link>http://x.example/</link>" + first + second + "</channel><channel>"
                + item("Late", "http://x.example/3", "", "Sun, 01 Jun 2014 10:00:00 +0000") + "</channel></rss>");
        assertEquals(2, items.size());
        assertEquals("One", items.get(0).getTitle());
        assertEquals("http://x.example/1", items.get(0).getLink().toExternalForm());
        // Entities are decoded once: &lt;p&gt;Text&lt;/p&gt; comes back as <p>Text</p>, which is
        // still markup.
        assertEquals("<p>Text</p>", items.get(0).getDescription());
        assertEquals("<b>Two</b>", items.get(1).getDescription());

        RssParser parser = new RssParser();
        // The feed stops inside an item with an unclosed tag; instead of throwing, parseFeed keeps
        // One and drops the half-read Cut.
        items = parser.parseFeed("<rss><channel>" + first + "<item><title>Cut</title><oops></channel>");
        assertEquals(1, items.size());
        assertEquals("One", items.get(0).getTitle());
        // Reusing the parser gives one item, so nothing of the broken feed is carried into the
        // next parse.
        assertEquals(1, parser.parseFeed("<rss><channel>" + second + "</channel></rss>").size());
    }

    @Test
    public void datesTakeShortZonesAndSortNewestFirstWhileBadLinksAndDatesFail() {
        List<RssItem> items = new RssParser().parseFeed("<rss><channel>"
                + item("A", "http://x.example/a", "", "Tue, 03 Jun 2014 10:00:00 +01")
                + item("B", "http://x.example/b", "", "Tue, 03 Jun 2014 09:30:00 +0000") + "</channel></rss>");
        // A at 10:00 +01 is 09:00 UTC, before B at 09:30 UTC, so A compares greater and sorts
        // after the newer B.
        assertTrue(items.get(0).compareTo(items.get(1)) > 0);
        assertTrue(items.get(1).compareTo(items.get(0)) < 0);
        // An item without a date sorts after the dated ones.
        RssItem undated = (RssItem) new RssParser().parseFeed("<rss><channel><item><title>U</title>"
                + "<link>http://x.example/u</link></item></channel></rss>").get(0);
        assertTrue(undated.compareTo(items.get(0)) > 0);
        assertTrue(items.get(0).compareTo(undated) < 0);

        // A link that is not a URL, and a date without weekday, time and zone, each make parseFeed
        // throw rather than skip the item.
        for (String bad : new String[] {item("L", "not a url", "", "Tue, 03 Jun 2014 10:00:00 +0000"),
                item("D", "http://x.example/d", "", "3 June 2014")}) {
            try {
                new RssParser().parseFeed("<rss><channel>" + bad + "</channel></rss>");
                // fail throws AssertionError, which the RuntimeException catch does not stop.
                fail("accepted " + bad);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void newsItemKeepsTheFirstImageAndRemovesImagesFromTheBody() {
        List<RssItem> items = new RssParser().parseFeed("<rss><channel>"
                + item("Pics", "http://x.example/p", "&lt;p&gt;Intro&lt;/p&gt;&lt;img src=\"http://x.example/a.png\"/&gt;"
                        + "&lt;p&gt;Mid&lt;/p&gt;&lt;img src=\"http://x.example/b.png\"/&gt;&lt;p&gt;End&lt;/p&gt;",
                        "Tue, 03 Jun 2014 10:00:00 +0000")
                + item("Plain", "http://x.example/q", "&lt;p&gt;Only text&lt;/p&gt;", "Tue, 03 Jun 2014 10:00:00 +0000")
                + "</channel></rss>");
        NewsItem pics = new NewsItem(items.get(0), null, null);
        assertEquals("Pics", pics.title);
        assertEquals("http://x.example/a.png", pics.imageUrl);
        String body = pics.body.toString();
        assertFalse(body, body.contains("\uFFFC"));
        // Whitespace is collapsed because the paragraphs come out separated by line breaks.
        assertEquals("Intro Mid End", body.trim().replaceAll("\\s+", " "));
        NewsItem plain = new NewsItem(items.get(1), null, null);
        assertNull(plain.imageUrl);
        assertEquals("Only text", plain.body.toString().trim());

        // A row reused for an article without an image shows no picture of the earlier one.
        LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4);
        // The first item's image is cached under its URL, so getView shows it without a download;
        // the capacity 4 counts entries.
        cache.put("http://x.example/a.png", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View row = new NewsItem(items.get(0), cache, null).getView(inflater, null);
        ImageView image = (ImageView) row.findViewById(R.id.news_img);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Passing row as the convert view rebinds it to the imageless item, so the same ImageView
        // must lose the Pics bitmap.
        new NewsItem(items.get(1), cache, null).getView(inflater, row);
        assertNull(image.getDrawable());
    }
}
