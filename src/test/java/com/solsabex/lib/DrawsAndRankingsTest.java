/*
 * End-to-end Robolectric tests that drive MainActivity through its drawer into the draws and
 * rankings screens. They run against the shared scores service, so every name, count and event
 * asserted is that service's data for the current and the previous week. Each action that issues
 * requests is followed by settle, and the tab, list and touch helpers come from
 * MatchAndPlayerTest. Separate tests cover the week lookup in a far-ahead time zone, the two-pane
 * tablet layout, and tab strips built on a pager outside any activity.
 */
package com.solsabex.lib;

import static com.solsabex.lib.MatchAndPlayerTest.listWith;
import static com.solsabex.lib.MatchAndPlayerTest.scrolled;
import static com.solsabex.lib.MatchAndPlayerTest.selectedTab;
import static com.solsabex.lib.MatchAndPlayerTest.tabs;
import static com.solsabex.lib.MatchAndPlayerTest.tapTab;
import static com.solsabex.lib.MatchAndPlayerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.utils.ListPositionTabs;
import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.PagerScrollingTabStrip;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import scores.ScoresService;

/**
 * Draws and rankings, and the tab strips following their pagers. The locale has
 * weeks start on Monday, as the scores service's weeks do.
 */
@Config(qualifiers = "en-rGB-w400dp-h760dp")
public class DrawsAndRankingsTest extends AppTestBase {

    @Test
    public void drawsListWeeksOpenEventDrawAndMatch() throws Exception {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "draws");
        View content = activity.findViewById(R.id.content_frame);
        View next = content.findViewById(R.id.next_button);
        assertEquals("Draws", activity.getActionBar().getTitle());
        // On the starting week each tour heading appears in the list with its events; containsAll
        // ignores order and any extra rows.
        assertTrue(texts(content).containsAll(Arrays.asList("WTA", "Northbay Women's Championships",
                "Challenger Women", "Eastport Women's Challenger", "ATP", "Challenger Men")));
        // The starting week is the latest one reachable: next stays invisible until the user goes
        // back a week, and it hides again after returning.
        assertEquals(View.INVISIBLE, next.getVisibility());

        content.findViewById(R.id.prev_button).performClick();
        settle();
        List<String> lastWeek = texts(content);
        assertTrue(lastWeek.containsAll(Arrays.asList("Lakeside Women's Classic", "Futures Women",
                "Pine Valley Men's Futures", "Futures Men")));
        // Changing week replaces the list rather than appending to it, so the current week's event
        // is gone.
        assertTrue(!lastWeek.contains("Northbay Women's Championships"));
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        settle();
        assertTrue(texts(content).contains("Eastport Men's Challenger"));
        assertEquals(View.INVISIBLE, next.getVisibility());

        ListView events = (ListView) content.findViewById(R.id.event_list);
        // Tapping the first row opens that event's draw; the fixed strip lists its draw types and
        // the scrolling strip its rounds.
        events.performItemClick(events.getChildAt(0), 0, 0);
        settle();
        PagerFixedTabStrip draws = (PagerFixedTabStrip) activity.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("Singles", "Doubles"), texts(draws));
        PagerScrollingTabStrip rounds = find(activity.findViewById(R.id.content_frame), PagerScrollingTabStrip.class);
        assertEquals(Arrays.asList("Quarterfinal", "Semifinal", "Final"), texts(rounds));
        ListView quarterfinals = listWith(activity.findViewById(R.id.content_frame), "Maya Fernandes");
        // Four quarterfinal rows make an 8-player singles draw, matching the three rounds in the
        // strip.
        assertEquals(4, quarterfinals.getAdapter().getCount());
        // trimmed removes the trailing space a long label has without seed or entry, as for Maya
        // Fernandes. Sofia Lindqvist carries seed 1, S. Lindqvist is the short form of side A's
        // label, and the last text is the set score.
        assertEquals(Arrays.asList("Sofia Lindqvist (1)", "Maya Fernandes", "S. Lindqvist", "6-1 6-4"),
                MatchAndPlayerTest.trimmed(texts(quarterfinals.getChildAt(0))));

        quarterfinals.performItemClick(quarterfinals.getChildAt(0), 0, 0);
        settle();
        View header = activity.findViewById(R.id.match_data);
        assertEquals(Arrays.asList("Northbay Women's Championships", "Quarterfinal"), texts(header).subList(0, 2));
        // The header view tagged winnerAOrPts(A.points, winner) shows W for side A of this
        // finished quarterfinal.
        assertEquals("W", MatchAndPlayerTest.tag(header, "winnerAOrPts(A.points, winner)"));

        // Back on the draw, its tabs are built again from the kept draws, once each.
        activity.getFragmentManager().popBackStackImmediate();
        settle();
        assertEquals(Arrays.asList("Singles", "Doubles"), texts(activity.findViewById(R.id.tabs)));
        assertEquals("Singles", selectedTab(activity.findViewById(R.id.tabs)));
        // The title is the event name, a dash and the year of this week's Monday, so in a week
        // spanning the new year, Monday's year is the one expected.
        assertEquals("Northbay Women's Championships - " + java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).getYear(),
                activity.getActionBar().getTitle());

        // Qualifying doubles draws are titled as doubles.
        ((DrawFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame))
                .showDraws(new JSONObject().put("BMD", new JSONArray()).put("DMDQ", new JSONArray()));
        // BMD and DMDQ become Doubles and Qual. Doubles, and with no singles key no Singles tab
        // appears.
        assertEquals(Arrays.asList("Doubles", "Qual. Doubles"), texts(activity.findViewById(R.id.tabs)));
    }

    @Test
    public void weekOfIsTheMondayOfTheDevicesZone() throws Exception {
        // The default zone is process-wide, so the finally block puts the saved zone back for
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        // Kiritimati runs at UTC+14, so its local date is a day ahead of the UTC date from 00:00
        // to 14:00 local.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        try {
            MainActivity activity = start(null);
            openDrawerEntry(activity, "draws");
            DrawEventsFragment events = (DrawEventsFragment) activity.getFragmentManager()
                    .findFragmentById(R.id.content_frame);
            // One in the morning of the service's Monday here is still Sunday in UTC.
            Field mondayField = ScoresService.class.getDeclaredField("monday");
            mondayField.setAccessible(true);
            LocalDate monday = (LocalDate) mondayField.get(service);
            // Calendar months are zero-based, hence getMonthValue() - 1; setting the calendar
            // directly and calling loadWeek bypasses the week buttons.
            events.calendar.set(monday.getYear(), monday.getMonthValue() - 1, monday.getDayOfMonth(), 1, 0);
            events.loadWeek();
            settle();
            // Seeing the service's current-week event shows that the request asked for the local
            // Monday, not the week of the UTC Sunday.
            assertTrue(texts(activity.findViewById(R.id.content_frame)).contains("Northbay Women's Championships"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rankingsListBothToursRememberTabAndOpenPlayer() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "rankings");
        View content = activity.findViewById(R.id.content_frame);
        assertEquals("Rankings", activity.getActionBar().getTitle());
        ListView wta = listWith(content, "Sofia Lindqvist");
        // The WTA list holds 230 rows; each row's texts are rank, name, country and points.
        assertEquals(230, wta.getAdapter().getCount());
        assertEquals(Arrays.asList("1", "Sofia Lindqvist", "SWE", "8120"), texts(wta.getChildAt(0)));
        assertEquals(Arrays.asList("1-100", "101-200"), texts(find(content, ListPositionTabs.class)));

        // Switching tours moves to the ATP page, whose list is headed by rank 1, Lukas Brenner.
        tapTab(activity.findViewById(R.id.tabs), "ATP");
        assertEquals("ATP", selectedTab(activity.findViewById(R.id.tabs)));
        assertEquals(Arrays.asList("1", "Lukas Brenner", "GER", "9050"), texts(listWith(content, "Lukas Brenner").getChildAt(0)));

        openDrawerEntry(activity, "draws");
        openDrawerEntry(activity, "rankings");
        // Leaving the screen and coming back keeps the ATP page: the pager is on item 1 and the
        // strip selects ATP.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("ATP", selectedTab(activity.findViewById(R.id.tabs)));
        ListView atp = listWith(activity.findViewById(R.id.content_frame), "Lukas Brenner");
        // Row 1 is the second-ranked ATP player; tapping it opens the player screen, titled with
        // the name and showing rank 2 and country ARG.
        atp.performItemClick(atp.getChildAt(1), 1, 1);
        settle();
        assertEquals("Mateo Alvarez", activity.getActionBar().getTitle());
        assertTrue(texts(activity.findViewById(R.id.player_bio)).containsAll(Arrays.asList("2", "ARG")));
    }

    @Test
    @Config(qualifiers = "en-rGB-sw600dp-w960dp-h600dp")
    public void rankingsInTwoPanesOpenFirstPlayerBesideList() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "rankings");
        assertTrue(texts(activity.findViewById(R.id.content_frame)).contains("Amara Okafor"));
        // In the sw600dp wide configuration the right-hand wrapper is visible, and without any tap
        // content_frame_2 already holds the top WTA player's bio and match record.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_wrapper_right).getVisibility());
        List<String> beside = texts(activity.findViewById(R.id.content_frame_2));
        assertTrue(beside.containsAll(Arrays.asList("Sofia Lindqvist", "SWE", "Match record")));
    }

    @Test
    public void fixedTabStripFollowsDragsPastHalfAndTapsInsideTabs() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "rankings");
        View strip = activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TextView atp = tabs(strip).get(1);

        // A tap on a tab's very edge is in no tab.
        touch(strip, atp.getLeft());
        assertEquals(0, pager.getCurrentItem());

        // While dragging, the page more than half in view is the strip's current tab.
        pager.beginFakeDrag();
        // Drags are fractions of the pager width: -0.4 brings 40% of ATP into view, under half, so
        // WTA stays. A further -0.2 makes 60% and selects ATP, and +0.3 back leaves 30% and
        // returns to WTA.
        pager.fakeDragBy(-0.4f * pager.getWidth());
        assertEquals("WTA", selectedTab(strip));
        pager.fakeDragBy(-0.2f * pager.getWidth());
        assertEquals("ATP", selectedTab(strip));
        pager.fakeDragBy(0.3f * pager.getWidth());
        assertEquals("WTA", selectedTab(strip));
        pager.endFakeDrag();
        // Where the fake drag settles is not asserted; the check accepts either page and only
        // requires the strip to agree with the pager.
        scrolled(pager);
        int page = pager.getCurrentItem();
        assertEquals(page == 0 ? "WTA" : "ATP", selectedTab(strip));

        // Paging in code moves the strip too.
        pager.setCurrentItem(1 - page);
        scrolled(pager);
        assertEquals(page == 0 ? "ATP" : "WTA", selectedTab(strip));
    }

    @Test
    public void tabStripsTakeStyledTitlesAndKeepATextSizeWithoutTheAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // A bare pager outside any activity whose titles come back as SpannableString, so the
        // strips must accept any CharSequence title.
        pager.setAdapter(new TabPagerAdapter(Arrays.asList(new ViewTabPage(new View(context), "One"),
                new ViewTabPage(new View(context), "Two"))) {
            @Override
            public CharSequence getPageTitle(int position) {
                return new SpannableString(super.getPageTitle(position));
            }
        });
        PagerScrollingTabStrip scrolling = new PagerScrollingTabStrip(context);
        scrolling.setPager(pager);
        assertEquals(Arrays.asList("One", "Two"), texts(scrolling));
        PagerFixedTabStrip fixed = new PagerFixedTabStrip(context);
        fixed.setPager(pager);
        // The fixed strip is created without an attribute set, yet its tabs must still get a
        // positive text size.
        assertTrue(tabs(fixed).get(0).getTextSize() > 0);
    }

    @Test
    public void scrollingTabStripsFollowRoundsAndListPositionTabsFollowRanks() {
        MainActivity activity = start(null);
        openDrawerEntry(activity, "draws");
        ListView events = (ListView) activity.findViewById(R.id.event_list);
        events.performItemClick(events.getChildAt(2), 2, 2);
        settle();
        View content = activity.findViewById(R.id.content_frame);
        PagerScrollingTabStrip rounds = find(content, PagerScrollingTabStrip.class);
        DrawView draw = find(content, DrawView.class);
        assertEquals("Quarterfinal", selectedTab(rounds));
        // The round strip drives the draw and also follows it: tapping tab 2 moves the DrawView to
        // item 2, and setCurrentItem(1) on the draw selects Semifinal.
        tabs(rounds).get(2).performClick();
        assertEquals(2, draw.getCurrentItem());
        assertEquals("Final", selectedTab(rounds));
        draw.setCurrentItem(1, false);
        assertEquals("Semifinal", selectedTab(rounds));

        // Rank tabs: a tap jumps to the tab's first rank, and scrolling selects the tab in view.
        openDrawerEntry(activity, "rankings");
        content = activity.findViewById(R.id.content_frame);
        ListPositionTabs ranks = find(content, ListPositionTabs.class);
        ListView list = listWith(content, "Sofia Lindqvist");
        tabs(ranks).get(1).performClick();
        settle();
        // Tapping 101-200 scrolls the list so that row 100, rank 101, is the first visible row.
        assertEquals(100, list.getFirstVisiblePosition());
        assertEquals("101-200", selectedTab(ranks));
        // Selecting row 30, rank 31, brings the list back inside 1-100, and the tab selection
        // follows.
        list.setSelection(30);
        settle();
        assertEquals("1-100", selectedTab(ranks));
    }
}
