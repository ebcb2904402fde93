/*
 * One rankings tab, made of a list bound to a JsonAdapter, a spinner shown while the list is
 * empty, position tabs over the list and the endpoint it loads from. loadRankings sends a request
 * through the fragment's shared client, and RankingsHandler fills the adapter. A tap on a row, or
 * the handler's auto-open, builds a player URL from the row's fullname and passes it to
 * MainActivity.openUrl.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.ListPositionTabs;
import com.rallaren.utils.ViewTabPage;
import com.solsabex.solsabex.R;

import org.json.JSONObject;

class RankingsTabPage extends ViewTabPage implements AdapterView.OnItemClickListener {

    ListPositionTabs scrollTabs;
    private String url;
    boolean loading;
    final RankingsFragment owner;
    JsonAdapter adapter;
    private ListView list;

    public RankingsTabPage(RankingsFragment rankingsFragment, View view, String title, String url) {
        super(view, title);
        owner = rankingsFragment;
        // getActivity needs the fragment attached, as it is during its onCreateView.
        adapter = new JsonAdapter(owner.getActivity(), R.layout.rankings_list_item);
        list = (ListView)view.findViewById(R.id.list);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progress);
        list.setAdapter(adapter);
        list.setEmptyView(progressBar);
        list.setOnItemClickListener(this);
        this.url = url;
        loading = false;
        scrollTabs = (ListPositionTabs)view.findViewById(R.id.scrolltabs);
        scrollTabs.setListView(list);
        scrollTabs.setInterval(100);
    }

    public void refresh() {
        loadRankings(false);
    }

    public void openPlayer(int position) {
        JSONObject record = (JSONObject) adapter.getItem(position);
        String name = record.optString("fullname");
        // For example, url "/players/w" and fullname "A B" give "/players/w/A%20B"; a row without
        // a fullname gives an empty last segment.
        String playerUrl = url+"/"+Uri.encode(name, "UTF-8");
        ((MainActivity)owner.getActivity()).openUrl(playerUrl);
    }

    public void loadRankings(boolean force) {
        // Skips while a request is outstanding; RankingsHandler clears the flag on every answer.
        if (loading) {return;}
        // Without force it fetches only into an empty list, so a refresh from the page listener
        // does not reload data already shown.
        if (adapter.getCount()==0 || force) {
            loading = true;
            // Stays hidden until RankingsHandler has data; INVISIBLE keeps its space in the
            // layout.
            scrollTabs.setVisibility(View.INVISIBLE);
            owner.httpClient.get(MainActivity.baseUrl+url, new RankingsHandler(this));
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        openPlayer(position);
    }
}
