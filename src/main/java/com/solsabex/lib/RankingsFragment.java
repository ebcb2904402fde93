/*
 * Shows WTA and ATP rankings as two swipeable tabs, each a RankingsTabPage with its own list and
 * endpoint. The view pager, a fixed tab strip and a RankingsPageChangeListener share the pages
 * list. The listener refreshes pages as they come into view and stores the chosen page in the
 * activity's preferences, which this fragment reads back to reopen the last tab and force-load it.
 * Both pages share the HTTP client created here, and playerAutoOpened lets RankingsHandler open
 * the first player once per view in two-pane layouts.
 */
package com.solsabex.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.app.Fragment;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPagerAdapter;
import com.solsabex.solsabex.R;

import java.util.ArrayList;

public class RankingsFragment extends Fragment {
    
    private ScrollAwareViewPager pager;
    private TabPagerAdapter pagerAdapter;
    /**
     * RankingsPageChangeListener indexes this list by pager position, so its order must match the
     * tabs.
     */
    ArrayList pages;
    SharedPreferences prefs;
    /**
     * Reset with each new view; RankingsHandler sets it after opening the first player.
     */
    boolean playerAutoOpened;
    AsyncHttpClient httpClient;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.rankings_fragment, container, false);
        pager = (ScrollAwareViewPager)rootView.findViewById(R.id.pager);
        pager.setScrollChild(R.id.scrolltabs);
        prefs = getActivity().getPreferences(Activity.MODE_PRIVATE);
        httpClient = new AsyncHttpClient();
        
        // Each page gets its own inflated list, so the two tabs keep separate adapters.
        View wtaList = inflater.inflate(R.layout.rankings_list, container, false);
        View atpList = inflater.inflate(R.layout.rankings_list, container, false);
        
        pages = new ArrayList();
        pages.add(new RankingsTabPage(this, wtaList, "WTA", "/players/w"));
        pages.add(new RankingsTabPage(this, atpList, "ATP", "/players/m"));
        pagerAdapter = new TabPagerAdapter(pages);

        PagerFixedTabStrip tabs = (PagerFixedTabStrip) rootView.findViewById(R.id.tabs);
        tabs.setPager(pager);
        tabs.setTabIndicatorColorResource(R.color.blue_accent_color);

        pager.setOnPageChangeListener(new RankingsPageChangeListener(this));
        pager.setAdapter(pagerAdapter);
        // A stored index beyond the pages, such as 2 with two pages, falls back to the first tab.
        int lastPage = prefs.getInt("rankings_page_last", 0);
        if (lastPage >= pages.size()) {
            lastPage = 0;
        }
        // The shown page is force-loaded even if it already has rows; the other page waits for the
        // change listener.
        pager.setCurrentItem(lastPage);
        ((RankingsTabPage)pages.get(lastPage)).loadRankings(true);
        
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).setTitleRes(R.string.menu_rankings);
        
        playerAutoOpened = false;
        return rootView;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_rankings, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_refresh) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
    
}
