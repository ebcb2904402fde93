/*
 * Base fragment that polls a live-matches endpoint and shows the events as a grid of matches under
 * sticky event headers. A LiveScoresRefresher, run from onStart and from the refresh menu item,
 * sends the request and reschedules itself through handler. LiveScoresResponseHandler then stores
 * the events array and calls rebuildList, which applies hiddenEventIds and hiddenCategories and
 * fills the StickyHeadersAdapter. The filter dialog edits those two sets through
 * FilterChoiceListener, and each tap rebuilds at once; onStop removes the pending refresh.
 * Subclasses can change url, layoutRes, the interval and the messages through the protected
 * fields.
 */
package com.solsabex.lib;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import com.loopj.android.http.AsyncHttpClient;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.solsabex.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LiveScoresFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate, before any view exists, and handed to the grid in onCreateView. It
     * holds the matches, while its own header adapter holds one EventHeaderItem per event.
     */
    private StickyHeadersAdapter adapter;
    /* package private */ StickyGridHeadersGridView gridView;
    TextView messageView;
    ProgressBar progressBar;
    private String selectedMatchId;

    /**
     * Path that the refresher appends to MainActivity.baseUrl.
     */
    protected String url = "/live/matches";
    protected int layoutRes = R.layout.livescore_item;
    /**
     * Delay between polls; the refresher reschedules itself only when this is above zero.
     */
    protected int refreshIntervalMs = 10000;
    /**
     * Shown when a response carries no events. hiddenMessageRes is shown instead when events exist
     * but every one is hidden by id.
     */
    protected int emptyMessageRes = R.string.live_score_none;
    protected int hiddenMessageRes = R.string.live_score_hidden;
    
    /**
     * Holds the delayed refresher runs that onStop removes.
     */
    Handler handler = new Handler();
    AsyncHttpClient http = new AsyncHttpClient();
    /**
     * Latest non-empty events array from the server, null until the first one arrives. Each
     * element needs a name, an id and a matches array.
     */
    JSONArray events;
    
    /**
     * Event ids the user unticked in the filter dialog. Each successful response drops ids that
     * are no longer present.
     */
    Set hiddenEventIds = new HashSet();
    Set hiddenCategories = new HashSet();

    /**
     * The order fixes the first four rows of the filter dialog, and rebuildList tests these exact
     * strings, so renaming one breaks its filter.
     */
    String[] categories = {"Singles", "Doubles", "WTA", "ATP"};
    
    /* package private */ Runnable refresher = new LiveScoresRefresher(this);
    
    /**
     * Picks a header color from the event name. "women" is tested before "men" because every name
     * containing "women" also contains "men". For example, "Women's Doubles" gets wta_color,
     * "Men's Singles" gets atp_color, and a name with none of the words gets green_accent_color.
     */
    private int eventColor(JSONObject event) throws JSONException {
        String eventName = event.getString("name").toLowerCase(Locale.US);
        int evColor = R.color.green_accent_color;
        if (eventName.contains("women")) {
            evColor = R.color.wta_color;
        } else if (eventName.contains("men")) {
            evColor = R.color.atp_color;
        } else if (eventName.contains("joint")) {
            evColor = R.color.joint_color;
        }
        return evColor;
    }
    
    /* package private */ void showError() {
        // Empties matches and headers and replaces the grid with the error message; it is used
        // both for request failures and for bad JSON.
        adapter.clearHeaders();
        adapter.clear();
        messageView.setText(R.string.score_error);
        messageView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /* package private */ void rebuildList() {
        // Rebuilds the grid from events in order. Each event not hidden by id contributes its
        // unfiltered matches, followed by a header whose count equals the matches just added; this
        // is how the sticky grid splits the flat match list into sections.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.clearHeaders();
        // A message left by an earlier build goes; the hidden and error branches show one again.
        messageView.setVisibility(View.GONE);
        // Becomes true once any event passes the id filter, even if category filters remove all of
        // its matches; such an event still gets a header with count 0.
        boolean anyEventShown = false;
        for (int i = 0 ; i < events.length() ; i++) {
            try {
                JSONObject event = events.getJSONObject(i);
                String name = event.getString("name");
                String id = event.getString("id");
                if (hiddenEventIds.contains(id)) {
                    continue;
                }
                anyEventShown = true;
                JSONArray matches = event.getJSONArray("matches");
                int count = 0;
                for (int j = 0 ; j < matches.length() ; j++) {
                    JSONObject match = matches.getJSONObject(j);
                    // optString gives an empty string when gender is absent, so such matches, and
                    // any gender other than w or m, escape the WTA and ATP filters.
                    String gender = match.optString("gender");
                    boolean doubles = DrawHelper.isDoubles(match);
                    if ("w".equals(gender) && hiddenCategories.contains("WTA")) {
                        continue;
                    }
                    if ("m".equals(gender) && hiddenCategories.contains("ATP")) {
                        continue;
                    }
                    // Hiding both Singles and Doubles removes every match.
                    if (doubles && hiddenCategories.contains("Doubles")) {
                        continue;
                    }
                    if (!doubles && hiddenCategories.contains("Singles")) {
                        continue;
                    }
                    // When no match is selected, nothing is highlighted.
                    boolean matchSelected = selectedMatchId!=null && selectedMatchId.equals(match.optString("id")); 
                    adapter.add(new MatchItem(match, layoutRes, matchSelected));
                    count++;
                }
                int evColor = eventColor(event);
                EventHeaderItem headerItem = new EventHeaderItem(this, count, name, evColor);
                adapter.addHeader(headerItem);
                adapter.notifyDataSetChanged();
                anyEventShown = true;
            } catch (JSONException e) {
                // A missing field ends the build at that event: showError clears whatever was
                // already added, and the loop stops.
                e.printStackTrace();
                showError();
                break;
            }
        }
        // Shows the hidden message only when the server sent events and every one was hidden by
        // id, for example three events with all three ids hidden.
        if (events.length() > 0 && !anyEventShown) {
            messageView.setText(hiddenMessageRes);
            messageView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the four categories first, then one row per event, ticking whatever is not hidden. For
     * example, four categories and two events give six rows, and row 5 is the second event;
     * FilterChoiceListener maps rows back by subtracting the category count.
     */
    private void showFilterDialog() {
        // There is nothing to filter before the first response with events.
        if (events == null || events.length() == 0) return;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        final String[] ids = new String[events.length()];
        final String[] names = new String[events.length()+categories.length];
        boolean[] selected = new boolean[events.length()+categories.length];
        for (int i = 0 ; i < categories.length ; i++) {
            names[i] = categories[i];
            if (hiddenCategories.contains(categories[i])) {
                selected[i] = false;
            } else {
                selected[i] = true;
            }
        }
        try {
            for (int i = 0 ; i < events.length() ; i++) {
                JSONObject event = events.getJSONObject(i);
                ids[i] = event.getString("id");
                selected[i+categories.length] = !hiddenEventIds.contains(ids[i]);
                names[i+categories.length] = event.getString("name");
            }
        } catch (JSONException e) {
        }
        FilterChoiceListener listener = new FilterChoiceListener(this, ids, categories.length);
        b.setTitle(R.string.action_filter);
        b.setMultiChoiceItems(names, selected, listener);
        // The listener applies each tap immediately, so OK only closes the dialog.
        b.setNeutralButton(android.R.string.ok, null);
        b.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.score_fragment, container, false);
        gridView = (StickyGridHeadersGridView) v.findViewById(R.id.score_list);
        // The adapter already exists from onCreate, so a recreated view reattaches the same
        // matches.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        // Recomputes the column count on every layout pass, such as after a size change.
        vto.addOnGlobalLayoutListener(new ColumnCountListener(this));
        progressBar = (ProgressBar)v.findViewById(R.id.progress);
        progressBar.setIndeterminate(true);
        // The spinner takes the grid's place while the adapter is empty.
        gridView.setEmptyView(progressBar);
        messageView = (TextView)v.findViewById(R.id.msg);
        messageView.setVisibility(View.GONE);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        return v;
    }

    protected JSONObject getMatch(int position) {
        // Casts the adapter item, so position must name an entry in the flat match list, not a
        // header.
        MatchItem mi = (MatchItem)adapter.getItem(position);
        return mi.getMatch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate and kept for the whole life of the fragment, unlike the
        // views.
        adapter = new StickyHeadersAdapter(getActivity());
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_livescores, menu);
    }
    
    protected void setSelectedMatch(String matchId) {
        // Null clears the highlight; the rebuild applies the change at once.
        selectedMatchId = matchId;
        rebuildList();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_refresh) {
            // Fetches now if no request is outstanding. Either way the refresher drops the pending
            // timer and posts a fresh one, so the next automatic poll comes a full interval later.
            refresher.run();
        } else if (id == R.id.action_filter) {
            showFilterDialog();
        } else {
            // Unhandled items return false so that other handlers can take them.
            return false;
        }
        return true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Starts polling; each run reposts itself until onStop.
        refresher.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes only the queued run; a request already sent is not cancelled here.
        handler.removeCallbacks(refresher);
    }

    

}
