/*
 * Leaderboard list whose setup and loading are split. loadFiltered looks up the child views, binds
 * the items array to a fresh adapter and installs the add-friend, row-click and long-click
 * listeners. fetch then requests the data through the MainActivity's AccountSession, with a
 * LeaderboardCallback for this view receiving it. fetch reads the items array and the loading flag
 * to decide whether to send at all.
 */
package com.solsabex.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.JsonViewHolder;
import com.solsabex.solsabex.R;

import org.json.JSONArray;

/**
 * Shows the leaderboard loaded through AccountSession from secureBaseUrl + leaderboardPath.
 */
public class LeaderboardView extends LinearLayout {
    JsonAdapter adapter;
    ProgressBar progressBar;

    /**
     * Starts empty and is the array bound to the adapter in loadFiltered; fetch treats length 0 as
     * not yet loaded.
     */
    JSONArray items = new JSONArray();
    ListView listView;
    JsonViewHolder userInfo;
    String entryUrl;
    String drawUrl;

    /**
     * Set by fetch when a request starts; in this file only loadFiltered clears it.
     */
    boolean loading;
    private String leaderboardPath;
    AccountSession apiClient;
    private Button addFriendButton;
    /**
     * When true, a fetch without reload also shows the draw_view_hint toast.
     */
    boolean entryView;

    public LeaderboardView(Context context) {
        this(context, null);
    }

    /**
     * Needs a MainActivity context: the cast fails for any other Context, and apiClient is taken
     * from it here.
     */
    public LeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainActivity ma = (MainActivity) context;
        apiClient = ma.getApiClient();
    }

    @SuppressLint("NewApi")
    public LeaderboardView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the add-friend dialog on the activity's fragment manager, with a
     * LeaderboardRefreshCallback for this view as its listener.
     */
    final void addFriend() {
        AddFriendDialogFragment df = new AddFriendDialogFragment();
        df.setListener(new LeaderboardRefreshCallback(this));
        df.show(((MainActivity) getContext()).getFragmentManager(), "addfriend");
    }

    public void refresh() {
        fetch(false);
    }

    /**
     * Both load overloads drop the draw and entry filters; this one also keeps the add-friend
     * button hidden.
     */
    public void load(String leaderboardPath, Activity act) {
        loadFiltered(leaderboardPath, null, null, act, false);
    }

    public void load(String leaderboardPath, Activity act, boolean addFriend) {
        loadFiltered(leaderboardPath, null, null, act, addFriend);
    }

    public void loadFiltered(String leaderboardPath, String drawUrl, String entryUrl, Activity act) {
        loadFiltered(leaderboardPath, drawUrl, entryUrl, act, false);
    }

    /**
     * Only configures the view and sends nothing, so call fetch or refresh afterwards. Each call
     * builds a new adapter but reuses the same items array, so data from an earlier load stays. A
     * fetch without reload then sends nothing, because items is not empty.
     */
    public void loadFiltered(String leaderboardPath, String drawUrl, String entryUrl, Activity act, boolean addFriend) {
        this.leaderboardPath = leaderboardPath;
        this.entryUrl = entryUrl;
        this.drawUrl = drawUrl;

        loading = false;
        adapter = new JsonAdapter(getContext(), R.layout.leaderboard_item);
        progressBar = (ProgressBar)findViewById(R.id.leaderboard_progress);
        listView = (ListView)findViewById(R.id.leaderboard_list);
        listView.setAdapter(adapter);
        userInfo = new JsonViewHolder(this.findViewById(R.id.user_info));

        adapter.setData(items);

        addFriendButton = (Button) findViewById(R.id.add_friend);

        addFriendButton.setOnClickListener(new AddFriendClickListener(this));
        if (addFriend) {
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setVisibility(View.GONE);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
        userInfo.addFunction("getDisplayName", new UsernameProvider(this, prefs));

        listView.setOnItemClickListener(new LeaderboardItemClickListener(this));
        listView.setOnItemLongClickListener(new FriendLongClickListener(this));
    }

    public void fetch(boolean reload) {
        // No path means nothing happens, and only one request runs at a time. Without reload, a
        // fetch happens only when nothing has been loaded yet.
        if (leaderboardPath != null && !loading && (reload || items.length() == 0)) {
            if (entryView && !reload) {
                Toast.makeText(this.getContext(), R.string.draw_view_hint, Toast.LENGTH_SHORT).show();
            }
            loading = true;
            progressBar.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
            // leaderboardPath is appended with no separator inserted here.
            String path = MainActivity.secureBaseUrl + leaderboardPath;
            apiClient.getWithParams(path, null, new LeaderboardCallback(this));
        }
    }

    public void setEntryView(boolean entryView) {
        this.entryView = entryView;
    }
}
