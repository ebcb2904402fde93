/*
 * Shows one match: a header filled from the match JSON, and a pager of tabs with head-to-head
 * (singles only) and statistics. onCreate reads the "match_data", "url" and "live" arguments, and
 * onCreateView builds the views from that data. Fresh data arrives through RefreshTask, which
 * onStart runs and which keeps rescheduling itself on the handler while live is true.
 * MatchRefreshCallback then passes the reply to applyMatchData. onStop removes the pending run.
 * The H2H view gets its players from MatchPageChangeListener when its tab is selected.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.JsonViewHolder;
import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends Fragment {

	private MainActivity activity;
    private ArrayList tabPages;

    public MatchFragment() {
	}

	/**
	 * Delay between refreshes of a live match, in milliseconds as Handler.postDelayed takes it, so
	 * 10000 is 10 seconds.
	 */
	protected int refreshInterval = 10000;
	
	
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	private PagerFixedTabStrip tabStrip;
	/**
	 * A value of -1 means the tab is not present; in doubles h2hTabIndex keeps -1, so no page
	 * position ever matches it.
	 */
	private int statsTabIndex = -1;
	int h2hTabIndex = -1;
	private int lastTab = -1;
	
	private ProgressBar progressBar;
	private ListView statsList;
	private TextView statsMessage;
	private JsonViewHolder matchInfo;
	
	AsyncHttpClient httpClient;
	
	String url;
	boolean live;
	
	JSONObject matchData;
	
    /**
     * A null reply leaves the previous data and views unchanged. Otherwise the header is refilled,
     * and the stats tab shows either the "none" message or a new adapter over stats.rows on each
     * refresh.
     */
    void applyMatchData(JSONObject json) {
    	if (json != null) {
			matchData = json;
			DrawHelper.parseScore(matchData);
			
			matchInfo.setJson(matchData);
			
	    	if (matchData.optJSONObject("stats") == null) {
	    		progressBar.setVisibility(View.GONE);
	    		statsMessage.setVisibility(View.VISIBLE);
	    		statsMessage.setText(R.string.stats_none);
	    	} else {
	    		progressBar.setVisibility(View.GONE);
	    		statsList.setAdapter(new JsonAdapter(activity, matchData.optJSONObject("stats").optJSONArray("rows"),
	    				R.layout.match_stats_item, new HashMap()));
	    	}
	    	
		}
    }
	
	/**
	 * Reads matchData, so onCreate must have set it before the layout is chosen or player clicks
	 * are bound.
	 */
	private boolean isDoubles() {
		return DrawHelper.isDoubles(matchData);
	}
	
	/**
	 * The first player of each team is always clickable; the second name views are looked up and
	 * bound only for doubles matches.
	 */
	private void bindPlayerClicks(ViewGroup view) {
		PlayerClickListener playerClickA = new PlayerClickListener(this, "A", "p1");
		PlayerClickListener playerClickB = new PlayerClickListener(this, "B", "p1");
		View playerNameA;
		View playerNameB;
		
		playerNameA = view.findViewById(R.id.player_name_a);
		playerNameA.setOnClickListener(playerClickA);
		playerNameB = view.findViewById(R.id.player_name_b);
		playerNameB.setOnClickListener(playerClickB);
		
		if (isDoubles()) {
			playerClickA = new PlayerClickListener(this, "A", "p2");
			playerClickB = new PlayerClickListener(this, "B", "p2");
			playerNameA = view.findViewById(R.id.player_name_a2);
			playerNameA.setOnClickListener(playerClickA);
			playerNameB = view.findViewById(R.id.player_name_b2);
			playerNameB.setOnClickListener(playerClickB);
		}
	}
	
	
	/**
	 * The handler and refreshTask are shared with RefreshTask, which posts refreshTask on this
	 * handler to repeat itself.
	 */
	Handler handler = new Handler();
	Runnable refreshTask = new RefreshTask(this);
	
	/**
	 * Passed to the H2H view so that tapping one of its matches opens that match in a new
	 * MatchFragment.
	 */
	AdapterView.OnItemClickListener matchClickListener = new MatchListClickListener(this);

    H2HView h2hView;
	
	// passes the players to the H2H page when its tab is selected
    private ViewPager.OnPageChangeListener pageChangeListener = new MatchPageChangeListener(this);

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout depends on isDoubles, so it is chosen from the data read in onCreate.
		ViewGroup view = (ViewGroup) inflater.inflate(
				isDoubles() ? R.layout.match_doubles_fragment : R.layout.match_singles_fragment, 
				container, false);
		
		activity.setActionBarTitle("Match");
		
		ViewGroup statsView = (ViewGroup) inflater.inflate(
				R.layout.match_stats_list, 
				container, false);
		
		statsList = (ListView) statsView.findViewById(R.id.list);
		progressBar = (ProgressBar) statsView.findViewById(R.id.progress);
		statsMessage = (TextView) statsView.findViewById(R.id.msg);
		
		statsMessage.setVisibility(View.GONE);
		

        // tabPages is created once in onCreate, but onCreateView can run again on the same
        // fragment, so earlier pages are dropped first.
        tabPages.clear();
        int tabIndex = 0;

        View h2h = inflater.inflate(R.layout.h2h_fragment, container, false);
        h2hView = (H2HView)h2h;

        // tabIndex counts tabs in the order added, so stats is index 0 in doubles and index 1
        // in singles.
        if (!isDoubles()){  // H2H only for singles
            tabPages.add(new ViewTabPage(h2h, R.string.h2h));
            h2hTabIndex = tabIndex++;
        }

		tabPages.add(new ViewTabPage(statsView, R.string.stats));
        statsTabIndex = tabIndex++;

        pagerAdapter = new TabPagerAdapter(tabPages);
		
        pager = (ViewPager)view.findViewById(R.id.pager);
        pager.setOnPageChangeListener(pageChangeListener);
        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerFixedTabStrip)view.findViewById(R.id.tabs);
        tabStrip.setPager(pager);
        tabStrip.setTabIndicatorColorResource(R.color.blue_accent_color);
		
		View dataView = view.findViewById(R.id.match_data);
		matchInfo = new JsonViewHolder(dataView, DrawHelper.functions);
		
		// Fills the header and stats from the data already held; later refreshes call
		// applyMatchData again.
		applyMatchData(matchData);
		
		String playerAName = DrawHelper.playerName(view, matchData, matchData.optJSONObject("A"), true); 
		String playerBName = DrawHelper.playerName(view, matchData, matchData.optJSONObject("B"), true);
		
		// The window title joins both team names, for example "Smith/Jones".
		getActivity().setTitle(playerAName + "/" + playerBName);
		
		bindPlayerClicks(view);
		
		
		// Called by hand for the first page; in singles page 0 is H2H, so its players are passed
		// at once.
		pageChangeListener.onPageSelected(0);
		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Everything the views and the refresh task need is set up here, before onCreateView runs.
		httpClient = new AsyncHttpClient();
		tabPages = new ArrayList();
		
		matchData = new JSONObject();
		activity = (MainActivity) getActivity();
		
		Bundle args = getArguments();
		live = args.getBoolean("live", false);
		url = args.getString("url");
		
		try {
			// If "match_data" is not valid JSON, matchData becomes null.
			matchData = new JSONObject(args.getString("match_data"));
			DrawHelper.parseScore(matchData);
		} catch (JSONException e) {
			matchData = null;
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Sends one request at once; if the match is live, the task also schedules the next run.
		refreshTask.run();
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops the next scheduled refresh; onStart() starts polling again.
		handler.removeCallbacks(refreshTask);
	}
}
