/*
 * Drives MainActivity under Robolectric through the drawer's screens and checks what the user
 * sees: the drawer rows and their highlight, the action bar title, the fragment in content_frame,
 * the list rows and the intents started. Each test starts the activity with start(null), picks a
 * screen with openDrawerEntry, and then runs the main looper. It calls animate() to let the drawer
 * finish sliding, and settle() wherever a feed or an image has to arrive before a check.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solsabex.solsabex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Start, news, shop and sharing the app, each through MainActivity. */
public class StartAndFeedsTest extends AppTestBase {

    /**
     * Advances the main looper's clock by one second and runs what falls due, which is enough for
     * the drawer's slide to end before its state or the title is read.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment content(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Text of each drawer row, and the background colour of the highlighted entry rows. */
    private static List<String> drawerRows(MainActivity activity, List<String> highlighted) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        int selected = activity.getResources().getColor(R.color.menu_selected_color);
        List<String> rows = new ArrayList<String>();
        // Each row is built by the adapter with no convert view, so rows that are off screen are
        // read too.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            String text = texts(row).get(0);
            rows.add(text);
            // Rows without a menu_item view are listed but can never count as highlighted.
            View entry = row.findViewById(R.id.menu_item);
            // Highlighted means a ColorDrawable background of exactly menu_selected_color; any
            // other drawable type fails the cast.
            if (entry != null && ((ColorDrawable) entry.getBackground()).getColor() == selected) {
                highlighted.add(text);
            }
        }
        return rows;
    }

    /**
     * Looks an article up by title so that no check relies on its place in the feed; a missing
     * title fails the test with AssertionError.
     */
    private static int position(Adapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((NewsItem) adapter.getItem(i)).title.equals(title)) return i;
        }
        throw new AssertionError("no item " + title);
    }

    @Test
    public void startOpensLiveScoresWithDrawerAndRecreateRestoresTitleAndMenu() {
        MainActivity activity = start(null);
        animate();
        List<String> highlighted = new ArrayList<String>();
        // Only Live Scores, the screen opened at start, carries the selected colour.
        assertEquals(Arrays.asList("News", "Shop", "Pro Tennis", "Live Scores", "Upcoming Matches", "Draws",
                "Rankings", "Challenges", "Pick the Draw", "Account", "Settings", "Share"),
                drawerRows(activity, highlighted));
        assertEquals(Arrays.asList("Live Scores"), highlighted);
        assertTrue(content(activity) instanceof LiveScoreFragment);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View list = activity.findViewById(R.id.left_drawer);
        assertTrue(drawer.isDrawerOpen(list));
        // While the drawer is open the bar shows the app title; closing it without animation
        // switches the title to the screen's name at once.
        assertEquals("AcmeScores", activity.getActionBar().getTitle());

        drawer.closeDrawer(list, false);
        assertEquals("Live Scores", activity.getActionBar().getTitle());

        // recreate() replaces the activity, so it is fetched again from controller; the restored
        // one keeps the selection, title and fragment, with the drawer closed.
        controller.recreate();
        settle();
        animate();
        activity = controller.get();
        highlighted.clear();
        drawerRows(activity, highlighted);
        assertEquals(Arrays.asList("Live Scores"), highlighted);
        assertEquals("Live Scores", activity.getActionBar().getTitle());
        assertTrue(content(activity) instanceof LiveScoreFragment);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout))
                .isDrawerOpen(activity.findViewById(R.id.left_drawer)));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        settle();
        assertTrue(content(activity) instanceof SettingsFragment);
    }

    @Test
    public void newsListsArticlesOpensTheTappedLinkAndRefreshReloads() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "news");
        animate();
        assertTrue(content(activity) instanceof NewsFragment);
        assertEquals("News", activity.getActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.news_list);
        int count = list.getAdapter().getCount();
        // count is kept to compare after the refresh and after the activity comes back.
        assertTrue(count > 4);

        int position = position(list.getAdapter(), "Northbay Championships under way");
        // Without a convert view getView builds the row; its first two texts are the title and the
        // description.
        View row = list.getAdapter().getView(position, null, list);
        List<String> shown = texts(row);
        assertEquals("Northbay Championships under way", shown.get(0));
        assertEquals("Both Northbay draws are into the quarterfinals, with the top seeds through on the opening day.",
                shown.get(1).trim());
        // The row's image arrives asynchronously, so settle() comes before the drawable check.
        settle();
        assertTrue(((ImageView) row.findViewById(R.id.news_img)).getDrawable() instanceof BitmapDrawable);

        // A click opens the article link in an ACTION_VIEW intent; \d+ stands for the year the
        // feed puts in the path, so the check does not depend on the date.
        list.performItemClick(row, position, position);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().matches("http://www\\.newsfeed\\.example/\\d+/news-1/"));

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Refresh clears the list at once; the reload restores the same count only after settle().
        assertEquals(0, list.getAdapter().getCount());
        settle();
        assertEquals(count, list.getAdapter().getCount());

        // Coming back from the opened article lists each article once.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(count, list.getAdapter().getCount());
    }

    /** The shop page whose list starts with the product, or null. */
    private static ListView loadedPage(ViewGroup pager, String firstTitle) {
        // Pager children are the pages created around the current one; a child whose list is still
        // empty, or starts with another product, does not match.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Adapter adapter = ((ListView) pager.getChildAt(i)).getAdapter();
            if (adapter.getCount() > 0 && ((NewsItem) adapter.getItem(0)).title.equals(firstTitle)) {
                return (ListView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void shopShowsCategoryTabsListsTheSelectedCategoryAndOpensAProduct() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "shop");
        animate();
        assertEquals("Shop", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("Apparel", "Racquets", "Tennis Bags", "Tennis Shoes", "Accessories",
                "Running Shoes", "Fitness Accessories", "Golf Gear"),
                texts(activity.findViewById(R.id.category_tabs)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager opens on index 1, Racquets, not on the first tab.
        assertEquals(1, pager.getCurrentItem());
        ListView racquets = loadedPage(pager, "Tour 100 Racquet");
        assertNotNull(racquets);
        assertEquals(2, racquets.getAdapter().getCount());
        assertEquals("Junior 25 Racquet", ((NewsItem) racquets.getAdapter().getItem(1)).title);
        // Apparel is page 0 and is not loaded yet; its list fills only after it is selected below.
        assertNull(loadedPage(pager, "Club Polo Shirt"));

        racquets.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link slug is the title lower-cased, with each run of other characters turned into a
        // hyphen: Tour 100 Racquet gives tour-100-racquet.
        assertEquals("http://www.storefront.example/shop/tour-100-racquet.html", view.getDataString());

        pager.setCurrentItem(0);
        settle();
        assertNotNull(loadedPage(pager, "Club Polo Shirt"));
    }

    @Test
    public void shareFromTheDrawerOpensAChooserWithTheShareText() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "share");
        // The chooser wraps an ACTION_SEND text intent, and the Live Scores content stays in
        // place.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_share), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("AcmeScores App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(content(activity) instanceof LiveScoreFragment);
    }
}
