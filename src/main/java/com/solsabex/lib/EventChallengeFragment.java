/*
 * Runs the draw challenge screen: an outer two-tab pager holds the event list and a nested
 * four-tab leaderboard pager. onResume asks AccountSession to ensure login with this fragment as
 * listener. onSuccess then loads events and prompts for a username if none is stored, while
 * onFailure shows an authentication message. Events reach eventAdapter through EventsLoadCallback.
 * The share menu carries text with a random challenge id, which ShareTargetListener posts as a
 * referral; only after that post succeeds is a new id made. Page listeners refresh a leaderboard
 * when its tab is selected.
 */
package com.solsabex.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.app.Activity;
import android.app.Fragment;
import android.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.PagerFixedTabStrip;
import com.rallaren.utils.ScrollAwareViewPager;
import com.rallaren.utils.TabPagerAdapter;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;

public class EventChallengeFragment extends Fragment implements LoginListener {

    private LeaderboardView leaderboard;
    private ScrollAwareViewPager leaderboardPager;
    private PagerFixedTabStrip tabStrip;
    private ShareActionProvider shareProvider;
    /**
     * Built once at class initialization from MainActivity.baseUrl.
     */
    private final static String EVENTS_URL = MainActivity.baseUrl + "/game/pick-draw/events";
    private ScrollAwareViewPager pager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Package-private so EventsLoadCallback can drive the spinner, message and list, and
     * ShareTargetListener can read apiClient and challengeId.
     */
    TextView messageView;
    ProgressBar progressBar;
    AccountSession apiClient;
    private ArrayList pages;
    private ListView eventList;
    JsonAdapter eventAdapter;
    String challengeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.draw_challenge_event_fragment, container,
                false);

        apiClient = ((MainActivity) getActivity()).getApiClient();

        eventList = (ListView) rootView.findViewById(R.id.event_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.event_progress);

        pager = (ScrollAwareViewPager) rootView.findViewById(R.id.pager);

        // Must run before the outer pages are built, because it supplies the leaderboard view and
        // also sets the leaderboard field.
        View leaderboard = createLeaderboard(rootView);
        pages = new ArrayList();
        pagerAdapter = new TabPagerAdapter(pages);

        // Index 0 is events and index 1 the leaderboard; EventPageChangeListener depends on index
        // 1.
        pages.add(new ViewTabPage(rootView.findViewById(R.id.events), R.string.events));
        pages.add(new ViewTabPage(leaderboard, R.string.leaderboard));

        pager.setAdapter(pagerAdapter);

        tabStrip = (PagerFixedTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setTabIndicatorColorResource(R.color.blue_accent_color);
        tabStrip.setPager(pager);

        eventAdapter = new JsonAdapter(getActivity(), R.layout.draw_event_item);
        // Event rows reuse the formatters from DrawEventsFragment.
        DrawEventsFragment.registerFormatters(eventAdapter, getActivity());

        eventList.setAdapter(eventAdapter);
        eventList.setOnItemClickListener(new GameEventClickListener(this));

        pager.setOnPageChangeListener(new EventPageChangeListener(this));

        messageView = (TextView) rootView.findViewById(R.id.event_msg);
        messageView.setVisibility(View.GONE);

        ((MainActivity) getActivity()).setTitleRes(R.string.pick_the_draw);

        return rootView;
    }

    /**
     * Starts loading all four boards at once, in the order all, WTA, ATP, friends.
     * LeaderboardPageListener gets this same list, so a selected tab index maps directly to its
     * board.
     */
    private View createLeaderboard(ViewGroup rootView) {
        final ViewGroup view = (ViewGroup) rootView.findViewById(R.id.leaderboard);
        leaderboardPager = (ScrollAwareViewPager) rootView.findViewById(R.id.leaderboard_pager);

        final ArrayList pages = new ArrayList();

        LeaderboardView all = (LeaderboardView) rootView.findViewById(R.id.leaderboard_j);
        all.load("/game/pick-draw/leaderboard/j", getActivity());
        pages.add(new ViewTabPage(all, R.string.all));

        LeaderboardView wta = (LeaderboardView) rootView.findViewById(R.id.leaderboard_w);
        wta.load("/game/pick-draw/leaderboard/w", getActivity());
        pages.add(new ViewTabPage(wta, R.string.wta));

        LeaderboardView atp = (LeaderboardView) rootView.findViewById(R.id.leaderboard_m);
        atp.load("/game/pick-draw/leaderboard/m", getActivity());
        pages.add(new ViewTabPage(atp, R.string.atp));

        LeaderboardView friends = (LeaderboardView) rootView.findViewById(R.id.leaderboard_f);
        friends.load("/game/pick-draw/leaderboard/j/friends", getActivity(), true);
        pages.add(new ViewTabPage(friends, R.string.friends));

        final TabPagerAdapter adapter = new TabPagerAdapter(pages);
        // Only the "all" board is kept, so refreshLeaderboard and the refresh menu item act on it,
        // whichever inner tab is showing.
        leaderboard = all;

        PagerFixedTabStrip tabStrip = (PagerFixedTabStrip) rootView.findViewById(R.id.leaderboard_tabs);
        leaderboardPager.setAdapter(adapter);
        tabStrip.setPager(leaderboardPager);
        tabStrip.setUnderlineHeight(2);
        leaderboardPager.setOnPageChangeListener(new LeaderboardPageListener(this, pages));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_draw_event_challenge, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        // shareProvider must be set before shareChallenge, which writes the intent into it.
        shareProvider = (ShareActionProvider) shareItem.getActionProvider();
        shareProvider.setOnShareTargetSelectedListener(new ShareTargetListener(this));
        shareChallenge();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_help) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Help opens a web page in whatever app handles ACTION_VIEW.
            intent.setData(Uri.parse("http://www.app-help.example/draw-game-help"));
            startActivity(intent);
        } else if(id == R.id.action_refresh) {
            // Forces a fetch on the "all" board and reloads events even if some are already
            // listed.
            leaderboard.fetch(true);
            loadEvents(true);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Login callback. It loads events only if the list is empty, and it checks the activity for
     * null before reading the stored username. A missing or empty "username" preference opens the
     * username dialog.
     */
    @Override
    public void onSuccess() {
        loadEvents(false);

        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            String userName = pref.getString("username", "");
            if (userName == null || "".equals(userName)) {
                MainActivity mainActivity = (MainActivity) getActivity();
                SettingsFragment.showUsernameDialog(mainActivity);
            }
        }
    }

    /**
     * Each call makes a fresh random UUID as challengeId and puts it into the share text. UUID
     * text is hex digits and hyphens, which URL encoding leaves unchanged. ShareTargetListener
     * posts whatever id is current, so the id in the shared text and the one posted match until
     * the next call.
     */
    final void shareChallenge() {
        try {
            challengeId = URLEncoder.encode(UUID.randomUUID().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, String.format(getActivity().getString(R.string.draw_challenge_share), challengeId));
        share.setType("text/plain");

        shareProvider.setShareIntent(share);
    }

    @Override
    public void onFailure() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.authentication_failed);
    }

    /**
     * Skips the request when the list already has rows, unless forced. It empties the adapter
     * first so stale events vanish while the reload runs.
     */
    private void loadEvents(boolean forceRefresh) {
        if (forceRefresh || eventAdapter.getCount() == 0) {
            eventAdapter.setData(new JSONArray());
            messageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            apiClient.getWithParams(EVENTS_URL, null, new EventsLoadCallback(this));
        }
    }

    /**
     * Called by EventPageChangeListener when the outer leaderboard tab is selected.
     */
    final void refreshLeaderboard() {
        leaderboard.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageView.setVisibility(View.GONE);
        // Login is checked on every resume, and the answer arrives later through onSuccess or
        // onFailure.
        apiClient.ensureLoggedIn(this);
        setHasOptionsMenu(true);
    }
}
