/*
 * Robolectric tests drive MainActivity through a live match and a player page, checking what is
 * shown. The match test reads the score header, the head-to-head list, an earlier meeting opened
 * from that list, the Stats tab, and then a player opened from the header. The player test reads a
 * player's bio, paged record and website link, toggles the bio, opens a match from the record, and
 * comes back. Header cells are found by the exact tag strings their TextViews carry, and other
 * views by the texts of their subtrees. tapTab touches a strip at a tab's centre and then lets the
 * scroll finish.
 */
package com.solsabex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.solsabex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The match and the player; the helpers are shared with DrawsAndRankingsTest. */
@Config(qualifiers = "w400dp-h760dp")
public class MatchAndPlayerTest extends AppTestBase {

    @Test
    public void matchShowsScoreServeTieBreakH2hStatsAndOpensPlayer() {
        MainActivity activity = start(null);
        // Live match 501: Whitaker (seed 1) leads Chen 7-6(4) 2-2, Whitaker serving at 30-30.
        tapLiveMatch(activity, "501");
        // Each score cell is looked up by its tag string, so these strings must match the layout's
        // tags character for character.
        View header = activity.findViewById(R.id.match_data);
        assertEquals("Zoe Whitaker (1)", tag(header, "getTeamName($, A)"));
        // trim() drops whitespace around the name, so only the name itself is compared.
        assertEquals("Mei Lin Chen", tag(header, "getTeamName($, B)").trim());
        // Games per set are joined as A's sets then B's sets: a first set of 7-6 and a second set
        // of 2-2 give A.score = 7, 2 and B.score = 6, 2, which reads "7 2 6 2".
        assertEquals("7 2 6 2", tag(header, "A.score[0]") + " " + tag(header, "A.score[1]") + " "
                + tag(header, "B.score[0]") + " " + tag(header, "B.score[1]"));
        // The set winner's tie-break cell stays empty and only the loser's cell shows the
        // tie-break points, so a 7-6(4) set gives "" for A and "4" for B.
        assertEquals("", tag(header, "tb(tb[0], A.score[0])"));
        assertEquals("4", tag(header, "tb(tb[0], B.score[0])"));
        // The serve marker is visible on the serving side only, and the other side's marker is
        // GONE rather than INVISIBLE.
        assertEquals(View.VISIBLE, header.findViewWithTag("serveA(serve)").getVisibility());
        assertEquals(View.GONE, header.findViewWithTag("serveB(serve)").getVisibility());
        // While the match is unfinished this cell shows the point score; once a match is won the
        // same tag shows "W" for the winner and "" for the loser.
        assertEquals("30", tag(header, "winnerAOrPts(A.points, winner)"));

        // The H2H tab lists their only earlier meeting, the Pine Valley final Chen won.
        ListView h2h = find(find(activity.findViewById(R.id.content_frame), H2HView.class), ListView.class);
        // The list holds a single earlier meeting between the two players.
        assertEquals(1, h2h.getAdapter().getCount());
        List<String> row = texts(h2h.getChildAt(0));
        // The first four texts of the row are skipped; the texts checked are the winner, "d.", the
        // loser and the score.
        assertEquals(Arrays.asList("M. Chen", "d.", "Z. Whitaker", "6-4 3-6 6-1"), row.subList(4, 8));
        // Tapping the meeting's row opens that match in place of the live one.
        h2h.performItemClick(h2h.getChildAt(0), 0, 0);
        settle();
        // The header is looked up again so that the assertions read the view shown after the
        // click, not the earlier reference.
        header = activity.findViewById(R.id.match_data);
        assertEquals("Pine Valley Women's Futures", texts(header).get(0));
        // Each side's score lists three sets from its own side: A's 4 6 1 against B's 6 3 6 gives
        // B two sets and the match.
        assertEquals("4 6 1", tag(header, "A.score[0]") + " " + tag(header, "A.score[1]") + " " + tag(header, "A.score[2]"));
        assertEquals("6 3 6", tag(header, "B.score[0]") + " " + tag(header, "B.score[1]") + " " + tag(header, "B.score[2]"));
        assertEquals("W", tag(header, "winnerBOrPts(B.points, winner)"));
        assertEquals("", tag(header, "winnerAOrPts(A.points, winner)"));

        // tapTab finds the tab by its label and touches the strip at the tab's centre; selectedTab
        // then confirms that exactly this tab is drawn as selected.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        tapTab(tabs, "Stats");
        assertEquals("Stats", selectedTab(tabs));
        List<String> content = texts(activity.findViewById(R.id.content_frame));
        // indexOf returns -1 if the label is missing, and subList would then throw. Otherwise A's
        // count sits just before the label and B's count just after it.
        int sets = content.indexOf("Sets won");
        assertEquals(Arrays.asList("1", "Sets won", "2"), content.subList(sets - 1, sets + 2));
        assertTrue(content.containsAll(Arrays.asList("Games won", "Tie-breaks won", "Aces", "Double faults")));

        // Tapping side A's name opens that player's page, whose title is the name without the
        // seed.
        activity.findViewById(R.id.player_name_a).performClick();
        settle();
        assertEquals("Zoe Whitaker", activity.getActionBar().getTitle());
        assertTrue(texts(activity.findViewById(R.id.player_bio)).contains("GBR"));
    }

    @Test
    public void playerShowsBioPagedRecordWebsiteAndOpensRecordMatch() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "rankings");
        // The rankings list is found by a name it shows, and its first row is tapped.
        ListView rankings = listWith(activity.findViewById(R.id.content_frame), "Sofia Lindqvist");
        rankings.performItemClick(rankings.getChildAt(0), 0, 0);
        settle();
        assertEquals("Sofia Lindqvist", activity.getActionBar().getTitle());
        View bio = activity.findViewById(R.id.player_bio);
        // The bio texts include the name, the ranking and the country code.
        assertTrue(texts(bio).containsAll(Arrays.asList("Sofia Lindqvist", "1", "SWE")));

        // Her six finished matches fit the first page; the next page (asked for near the end)
        // comes back empty and takes the loading footer away.
        ListView record = (ListView) activity.findViewById(R.id.record_list);
        // All six finished matches arrive on the first page, and no loading footer is left on the
        // list.
        assertEquals(6, record.getAdapter().getCount());
        assertEquals(0, record.getFooterViewsCount());
        // Each setSelection is followed by settle() so the rows are laid out before they are read.
        record.setSelection(0);
        settle();
        assertEquals(Arrays.asList("Won", "vs.", "Maya Fernandes"),
                trimmed(texts(record.getChildAt(0))).subList(0, 3));
        // getChildAt indexes only the visible children, so position 4 is reached by subtracting
        // the first visible position. For example, if position 2 is the first one shown, position
        // 4 is child 2.
        record.setSelection(5);
        settle();
        List<String> lost = texts(record.getChildAt(4 - record.getFirstVisiblePosition()));
        assertEquals(Arrays.asList("Lost", "vs.", "Elena Marchetti (3)", "4-6 6-3 7-5", "Harbour City Women's Open"),
                trimmed(lost).subList(0, 5));

        // The website click starts an ACTION_VIEW intent, which Robolectric records instead of
        // resolving it.
        activity.findViewById(R.id.website).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.sofia-lindqvist.example/", site.getDataString());

        // The record label toggles the bio: one click hides it (GONE) and a second click shows it
        // again.
        activity.findViewById(R.id.record_label).performClick();
        assertEquals(View.GONE, bio.getVisibility());
        activity.findViewById(R.id.record_label).performClick();
        assertEquals(View.VISIBLE, bio.getVisibility());

        // performItemClick needs no row view here; position and id 4 select the fifth match, the
        // lost semifinal read above.
        record.performItemClick(null, 4, 4);
        settle();
        View header = activity.findViewById(R.id.match_data);
        assertEquals(Arrays.asList("Harbour City Women's Open", "Semifinal"), texts(header).subList(0, 2));
        assertEquals("W", tag(header, "winnerBOrPts(B.points, winner)"));

        // Back on the player (the framework's back pops the fragment; Robolectric's shadow of
        // Activity.onBackPressed only finishes), the rebuilt list pages on from what it holds.
        activity.getFragmentManager().popBackStackImmediate();
        settle();
        // The rebuilt list still holds the same six rows, so rows already held are neither dropped
        // nor loaded twice.
        assertEquals(6, ((ListView) activity.findViewById(R.id.record_list)).getAdapter().getCount());
    }

    /**
     * Scans the adapter of the score grid, skipping items that are not a MatchItem, and clicks the
     * first match whose JSON "id" equals id. optString gives "" for a missing id, so such items
     * never match. Throws AssertionError if no item matches.
     */
    static void tapLiveMatch(MainActivity activity, String id) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.score_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MatchItem && id.equals(((MatchItem) item).match.optString("id"))) {
                grid.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no live match " + id);
    }

    /**
     * Throws NullPointerException if no view carries the tag, and ClassCastException if that view
     * is not a TextView.
     */
    static String tag(View root, String tag) {
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }

    /**
     * Returns a new list, leaving the input unchanged, so raw texts stay available to other
     * assertions.
     */
    static List<String> trimmed(List<String> texts) {
        List<String> out = new ArrayList<String>();
        for (String text : texts) out.add(text.trim());
        return out;
    }

    /** The list under root that shows the text. */
    static ListView listWith(View root, String text) {
        // Depth-first in child order, returning the first hit. A ListView that does not show the
        // text is still searched below, because it is also a ViewGroup. Returns null when nothing
        // matches.
        if (root instanceof ListView && trimmed(texts(root)).contains(text)) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listWith(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects every TextView in the subtree, depth-first in child order, so the tabs come back in
     * the order the strip holds them.
     */
    static List<TextView> tabs(View strip) {
        List<TextView> tabs = new ArrayList<TextView>();
        if (strip instanceof TextView) tabs.add((TextView) strip);
        if (strip instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) strip).getChildCount(); i++) {
                tabs.addAll(tabs(((ViewGroup) strip).getChildAt(i)));
            }
        }
        return tabs;
    }

    /** The tab drawn in full colour; the strips draw the others at alpha 0.6. */
    static String selectedTab(View strip) {
        String selected = null;
        for (TextView tab : tabs(strip)) {
            if (Color.alpha(tab.getCurrentTextColor()) != 153) {
                assertEquals(null, selected);
                selected = tab.getText().toString();
            }
        }
        return selected;
    }

    /** Touches a PagerFixedTabStrip at x, in its own coordinates. */
    static void touch(View strip, float x) {
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        scrolled(strip);
    }

    /** Lets smooth scrolls finish: time passes and the window draws, which moves scrollers on. */
    static void scrolled(View view) {
        View root = view.getRootView();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        settle();
    }

    /**
     * x is the tab's centre: a tab from 100 to 200 is touched at 150. Throws AssertionError if no
     * tab has the label.
     */
    static void tapTab(View strip, String label) {
        for (TextView tab : tabs(strip)) {
            if (tab.getText().toString().equals(label)) {
                touch(strip, (tab.getLeft() + tab.getRight()) / 2f);
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }
}
