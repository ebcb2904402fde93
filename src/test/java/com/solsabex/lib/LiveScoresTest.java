/*
 * Checks the live-scores and upcoming-matches screens. It covers which events and matches
 * LiveScoresFragment shows under sticky headers and how the filter dialog and the hiddenCategories
 * and hiddenEventIds sets hide them. It also covers the periodic refresh and opening a tapped
 * match. The helpers unwrap the grid adapter into its StickyHeadersAdapter and read headers, match
 * ids, colours and views from it, while tap walks the wrapper's own positions. Tests either load
 * from the feed through the refresh menu and polling, or set events directly and call rebuildList.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.solsabex.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Live scores and upcoming matches, then LiveScoresFragment's filters and header counts. */
public class LiveScoresTest extends AppTestBase {

    /**
     * The fragment in the main content frame; the cast fails if another kind of screen is showing.
     */
    private static LiveScoresFragment fragment(MainActivity activity) {
        return (LiveScoresFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The grid's adapter is the sticky-headers wrapper, whose positions include header cells as
     * well as matches.
     */
    private static StickyGridHeadersBaseAdapterWrapper grid(LiveScoresFragment f) {
        return (StickyGridHeadersBaseAdapterWrapper) f.gridView.getAdapter();
    }

    /**
     * The wrapped adapter numbers only matches, without header cells, and also supplies the
     * headers and their counts.
     */
    private static StickyHeadersAdapter adapter(LiveScoresFragment f) {
        return (StickyHeadersAdapter) grid(f).getWrappedAdapter();
    }

    /** "event name:match count" for each header. */
    private static List<String> headers(LiveScoresFragment f) {
        // Each header view is built fresh, with no view to reuse. Its first text is the event
        // name, and getCountForHeader gives how many shown matches sit under it.
        StickyHeadersAdapter a = adapter(f);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getNumHeaders(); i++) {
            out.add(texts(a.getHeaderView(i, null, f.gridView)).get(0) + ":" + a.getCountForHeader(i));
        }
        return out;
    }

    /**
     * Reads the header's colour from the background of its text1 view, which must be a
     * ColorDrawable or the cast fails.
     */
    private static int headerColour(LiveScoresFragment f, int i) {
        TextView text = (TextView) adapter(f).getHeaderView(i, null, f.gridView).findViewById(android.R.id.text1);
        return ((ColorDrawable) text.getBackground()).getColor();
    }

    private static List<String> matchIds(LiveScoresFragment f) {
        // Adapter positions run over matches only, so this gives the shown ids in display order
        // without headers.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter(f).getCount(); i++) {
            out.add(((MatchItem) adapter(f).getItem(i)).getMatch().optString("id"));
        }
        return out;
    }

    private static View matchView(LiveScoresFragment f, String id) {
        // The id must be listed; its view is built fresh from its adapter position.
        return adapter(f).getView(matchIds(f).indexOf(id), null, f.gridView);
    }

    /** Taps the grid cell of the match, as the grid numbers its cells (headers included). */
    private static void tap(LiveScoresFragment f, String id) {
        // Grid positions count header cells too, so a match's grid position differs from its
        // adapter position; the loop finds it by id instead.
        for (int p = 0; p < grid(f).getCount(); p++) {
            Object item = grid(f).getItem(p);
            if (item instanceof MatchItem && ((MatchItem) item).getMatch().optString("id").equals(id)) {
                // No view is passed, because the click listener works from the position and id
                // alone.
                f.gridView.performItemClick(null, p, p);
                settle();
                return;
            }
        }
        // Fails the test when no shown match has that id.
        throw new AssertionError("no match " + id);
    }

    private static Fragment openedMatch(MainActivity activity) {
        // The opened match is found by the tag it is added under, not by its container.
        return activity.getFragmentManager().findFragmentByTag("2nd_top");
    }

    private static int colour(MainActivity activity, int res) {
        return activity.getResources().getColor(res);
    }

    private static void refresh(MainActivity activity) {
        // Takes the same path as a user's refresh: the options menu item, then settle so the
        // request finishes.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        settle();
    }

    @Test
    public void liveScoresListMatchesUnderEventsFiltersRefreshesAndOpensATappedMatch() throws Exception {
        MainActivity activity = start(null);
        LiveScoresFragment f = fragment(activity);
        // The default screen is LiveScoreFragment, which these helpers read as a
        // LiveScoresFragment.
        assertTrue(f instanceof LiveScoreFragment);
        // From the feed: four events in this order, each with its number of matches.
        assertEquals(Arrays.asList("Northbay Women's Championships:6", "Eastport Women's Challenger:1",
                "Northbay Men's Championships:4", "Eastport Men's Challenger:2"), headers(f));
        // A match view shows round and draw, then each player's name followed by their score
        // texts.
        assertEquals(Arrays.asList("Quarterfinal", "Main Draw", "K. Mori", "4", "6", "1", "AD", "O. Lindgren", "6",
                "3", "0", "40"), texts(matchView(f, "1003")));

        shadowOf(activity).clickMenuItem(R.id.action_filter);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.getListView();
        // Dialog rows mix categories and events; here row 1 is a category and row 5 an event, and
        // a checked row means shown.
        assertEquals("Doubles", rows.getAdapter().getItem(1));
        assertEquals("Eastport Women's Challenger", rows.getAdapter().getItem(5));
        assertTrue(rows.isItemChecked(1) && rows.isItemChecked(5));
        // Unchecking both rows hides doubles matches and that event once the dialog is dismissed.
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 5, 5);
        dialog.dismiss();
        // The women's championship loses its two doubles matches (6 to 4). The hidden event's
        // header disappears entirely, and the men's events are untouched.
        List<String> filtered = Arrays.asList("Northbay Women's Championships:4",
                "Northbay Men's Championships:4", "Eastport Men's Challenger:2");
        assertEquals(filtered, headers(f));
        // Match 411 is no longer listed.
        assertFalse(matchIds(f).contains("411"));

        // Emptying the events first proves that the refresh reloads them, and that the reload
        // keeps the filter in force.
        f.events = new JSONArray();
        f.rebuildList();
        refresh(activity);
        assertEquals(filtered, headers(f));
        f.events = new JSONArray();
        f.rebuildList();
        // Ten seconds of idle time lets the polling refresher fire on its own and rebuild the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(filtered, headers(f));
        // A poll that comes while the last request is still out keeps the polling going.
        ((LiveScoresRefresher) f.refresher).running = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The refresher must still be queued on the handler after that poll; running is reset
        // afterwards so later polls work normally.
        assertTrue(f.handler.hasCallbacks(f.refresher));
        ((LiveScoresRefresher) f.refresher).running = false;

        // Tapping opens a MatchFragment whose url argument is built from the match id.
        tap(f, "1003");
        assertTrue(openedMatch(activity) instanceof MatchFragment);
        assertEquals("/matches/m/1003", openedMatch(activity).getArguments().getString("url"));
        // A live match is polled, and goes on being polled past a slow request.
        MatchFragment match = (MatchFragment) openedMatch(activity);
        assertTrue(match.live);
        ((RefreshTask) match.refreshTask).loading = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The task stays queued while loading is set; loading is then cleared for the rest of the
        // test.
        assertTrue(match.handler.hasCallbacks(match.refreshTask));
        ((RefreshTask) match.refreshTask).loading = false;
        // The opened match's cell is drawn in the accent colour, and the others in the plain
        // background colour.
        assertEquals(colour(activity, R.color.blue_accent_color),
                ((ColorDrawable) matchView(f, "1003").getBackground()).getColor());
        assertEquals(colour(activity, R.color.bg_color),
                ((ColorDrawable) matchView(f, "1002").getBackground()).getColor());
    }

    @Test
    public void upcomingListsScheduledMatchesAndOpensATappedMatch() {
        MainActivity activity = start(null);
        // Upcoming matches use the same fragment base class, so the same helpers read that screen.
        openDrawerEntry(activity, "upcoming");
        LiveScoresFragment f = fragment(activity);
        assertTrue(f instanceof UpcomingMatchesFragment);
        assertEquals("Upcoming Matches", activity.currentTitle);
        // Upcoming events list more matches per event than the live feed, under the same header
        // format.
        assertEquals(Arrays.asList("Northbay Women's Championships:1", "Eastport Women's Challenger:1",
                "Silver Coast Women's Open:4", "Northbay Men's Championships:1", "Silver Coast Men's Open:4"),
                headers(f));
        List<String> shown = texts(matchView(f, "1201"));
        // The drawn texts are passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Quarterfinal", "Lukas Brenner (1)", "Main Draw")));

        // Tapping opens the match the same way as on the live screen.
        tap(f, "1201");
        assertTrue(openedMatch(activity) instanceof MatchFragment);
        assertEquals("/matches/m/1201", openedMatch(activity).getArguments().getString("url"));
    }

    /**
     * Builds one match's JSON with sides A and B, each holding p1 and p2. For singles, p2's
     * fullname is JSON null; for doubles it is a name. For example, match("1", "m", false) gives
     * both sides p2 {"fullname":null}.
     */
    private static String match(String id, String gender, boolean doubles) {
        String p2 = "{\"fullname\":" + (doubles ? "\"B Two\"" : "null") + "}";
        return "{\"id\":\"" + id + "\",\"gender\":\"" + gender + "\",\"A\":{\"p1\":{\"fullname\":\"A One\"},\"p2\":"
                + p2 + "},\"B\":{\"p1\":{\"fullname\":\"B One\"},\"p2\":" + p2 + "}}";
    }

    /**
     * Builds an event's JSON. With no matches passed, the array is empty, as for Harbour Cup
     * below.
     */
    private static String event(String id, String name, String... matches) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"matches\":[" + String.join(",", matches) + "]}";
    }

    @Test
    public void rebuildListCountsShownMatchesPerEventColoursHeadersAndShowsHiddenAndErrorMessages()
            throws Exception {
        MainActivity activity = start(null);
        LiveScoresFragment f = fragment(activity);
        // Four events: a joint one with a men's singles and a women's doubles match, a women's
        // one, a men's one with two matches, and one with none.
        f.events = new JSONArray("[" + event("j", "Joint Cup", match("1", "m", false), match("2", "w", true))
                + "," + event("w", "City Women's Open", match("3", "w", false))
                + "," + event("m", "Men's Classic", match("4", "m", false), match("5", "m", false))
                + "," + event("x", "Harbour Cup") + "]");
        // Hiding WTA drops women's matches but keeps their events as headers with lower counts:
        // Joint Cup goes 2 to 1 and City Women's Open goes 1 to 0.
        f.hiddenCategories.add("WTA");
        f.rebuildList();
        assertEquals(Arrays.asList("Joint Cup:1", "City Women's Open:0", "Men's Classic:2", "Harbour Cup:0"),
                headers(f));
        assertEquals(Arrays.asList("1", "4", "5"), matchIds(f));
        // Header colours follow the event's kind: mixed, women's, men's, and an event without
        // matches each get their own colour.
        int[] colours = {R.color.joint_color, R.color.wta_color, R.color.atp_color, R.color.green_accent_color};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colour(activity, colours[i]), headerColour(f, i));
        }
        // Hiding Singles leaves only the doubles match 2. The set is replaced, so rebuildList
        // reads the new field value.
        f.hiddenCategories = new HashSet(Arrays.asList("Singles"));
        f.rebuildList();
        assertEquals(Arrays.asList("2"), matchIds(f));
        // Hiding Doubles and ATP leaves only the women's singles match 3, counted under City
        // Women's Open.
        f.hiddenCategories = new HashSet(Arrays.asList("Doubles", "ATP"));
        f.rebuildList();
        assertEquals(Arrays.asList("Joint Cup:0", "City Women's Open:1", "Men's Classic:0", "Harbour Cup:0"),
                headers(f));

        // Hiding every event by id removes all headers and shows the hidden message. Category
        // hiding, by contrast, keeps empty headers.
        f.hiddenEventIds.addAll(Arrays.asList("j", "w", "m", "x"));
        f.rebuildList();
        assertEquals(0, adapter(f).getNumHeaders());
        assertEquals(View.VISIBLE, f.messageView.getVisibility());
        assertEquals("All events are hidden by the filter.", f.messageView.getText().toString());
        // Showing an event again takes the message away.
        f.hiddenCategories.clear();
        // Clearing the categories and unhiding one event is enough to bring the grid back.
        f.hiddenEventIds.remove("m");
        f.rebuildList();
        assertEquals(View.GONE, f.messageView.getVisibility());
        assertEquals(View.VISIBLE, f.gridView.getVisibility());

        f.hiddenEventIds.clear();
        // The second event lacks a matches array. rebuildList then shows the load error and hides
        // the grid, dropping the valid event as well.
        f.events = new JSONArray("[" + event("m", "Men's Classic", match("4", "m", false))
                + ",{\"id\":\"b\",\"name\":\"Broken\"}]");
        f.rebuildList();
        assertEquals("Scores could not be loaded. Please try again.", f.messageView.getText().toString());
        assertEquals(View.GONE, f.gridView.getVisibility());
        assertEquals(0, adapter(f).getNumHeaders());
    }

    @Test
    public void feedAnswersDropHiddenIdsOfGoneEventsAndShowEmptyAndErrorMessages() {
        MainActivity activity = start(null);
        LiveScoresFragment f = fragment(activity);
        // One hidden id belongs to an event in the feed and the other to none.
        f.hiddenEventIds.addAll(Arrays.asList("4", "999"));
        // The refresh drops hidden ids of events the feed no longer has, and the six-match women's
        // header is not listed.
        refresh(activity);
        assertEquals(new HashSet(Arrays.asList("4")), f.hiddenEventIds);
        assertFalse(headers(f).contains("Northbay Women's Championships:6"));

        // A week with no matches gives the empty message in place of the grid.
        f.url = "/events?weekof=2000-01-03";
        refresh(activity);
        assertEquals("No matches are being played right now.", f.messageView.getText().toString());
        assertEquals(View.VISIBLE, f.messageView.getVisibility());
        assertEquals(View.GONE, f.gridView.getVisibility());

        // An unknown path makes the request fail, so the error message shows and the adapter holds
        // no matches.
        f.url = "/no/such/path";
        refresh(activity);
        assertEquals("Scores could not be loaded. Please try again.", f.messageView.getText().toString());
        assertEquals(0, adapter(f).getCount());
    }
}
