/*
 * Shows one player: a bio filled from the player JSON and a list of the player's past matches that
 * loads in pages as it scrolls. The URL argument read in onCreate is used for both requests.
 * onStart loads the player through PlayerLoadCallback and the first page of records through
 * MatchesPageHandler. RecordScrollListener asks for later pages, and WonTextFormatter,
 * ResultColorStyler and OtherTeamSelector style each record row. Those helpers call
 * involvesPlayer, which needs the player to be loaded.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.app.Fragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.JsonFunction;
import com.rallaren.utils.JsonViewHolder;
import com.solsabex.solsabex.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerFragment extends Fragment {
	
	private String playerUrl;

	private AsyncHttpClient httpClient;
    MainActivity activity;
	
	
	/**
	 * Stays null until PlayerLoadCallback delivers the player, and involvesPlayer reads it.
	 */
	JSONObject player = null;
	/**
	 * Set while a player request is in flight so that loadPlayer does not send a second one;
	 * PlayerLoadCallback clears it.
	 */
	boolean loading = false;
	boolean bioHidden = false;
	/**
	 * Made once in onCreate and given to the adapter; RecordScrollListener uses its length as the
	 * next page's offset.
	 */
	JSONArray records;
	
	ProgressBar progressBar;
	View infoView;
	View bioView;
	private JsonViewHolder bioRenderer;
	
	ListView recordList;
	JsonAdapter recordAdapter;
	ViewGroup footerView;
	
	
	JsonFunction wonTextFormatter = new WonTextFormatter(this);

    JsonFunction resultColorStyler = new ResultColorStyler(this);

    JsonFunction otherTeamSelector = new OtherTeamSelector(this);
	
	/**
	 * Compares the player's "player_id" with the "id" of the team's p1 and p2. Both team objects
	 * must exist, and a missing id reads as 0.
	 */
	boolean involvesPlayer(JSONObject match) {
		int id = player.optInt("player_id");
		JSONObject p1a = match.optJSONObject("p1");
		JSONObject p1b = match.optJSONObject("p2");
		
		int p1aId = p1a.optInt("id");
		int p1bId = p1b.optInt("id");
		
		return p1aId == id || p1bId == id;
	}
	
	
	/**
	 * Hides the info and shows the progress bar until PlayerLoadCallback swaps them back.
	 */
	private void loadPlayer() {
        if (loading) return;
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
        httpClient.get(
                MainActivity.baseUrl + playerUrl,
                null,
                new PlayerLoadCallback(this));
	}
	
	/**
	 * The action bar falls back to "Player" when the JSON has no "fullname".
	 */
	void showPlayer(JSONObject json) {
        player = json;
        activity.setActionBarTitle(player.optString("fullname", "Player"));

        bioRenderer.setJson(player);
	}

    
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.player_fragment, container, false);
		
		activity.setActionBarTitle("Player");

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		
		infoView = view.findViewById(R.id.player_info);
		
		bioView = view.findViewById(R.id.player_bio);
		bioRenderer = new JsonViewHolder(bioView);
		
		// The three helpers are registered by name, so the row layout can call them as
		// "otherTeam", "resultColor" and "wonText".
		recordAdapter = new JsonAdapter(getActivity(), R.layout.player_record_item, DrawHelper.functions);
        recordAdapter.addFunction("otherTeam", otherTeamSelector);
        recordAdapter.addFunction("resultColor", resultColorStyler);
        recordAdapter.addFunction("wonText", wonTextFormatter);
        
        // records is created in onCreate, so it already exists here, and the adapter is given
        // that array.
        recordAdapter.setData(records);

        recordList = (ListView) view.findViewById(R.id.record_list);
        
        // Inflated without a parent and added before setAdapter; it sits below the rows and counts
        // in the list's item total.
        footerView = (ViewGroup) inflater.inflate(R.layout.player_record_progress, null);
        
        recordList.addFooterView(footerView);
        recordList.setAdapter(recordAdapter);
        
        recordList.setOnScrollListener(new RecordScrollListener(this));
        
        recordList.setOnItemClickListener(new MatchClickListener(this));
        
        view.findViewById(R.id.website).setOnClickListener(new WebsiteClickListener(this));
        
        view.findViewById(R.id.record_label).setOnClickListener(new VisibilityToggleListener(this));
		
		return view;
	}
	
	/**
	 * Asks for 25 records starting at offset; for example, offset 25 fetches records 26 to 50 of
	 * the player's record.
	 */
	protected void loadRecords(int offset) {
		RequestParams params = new RequestParams();
		params.put("n", Integer.toString(25));
		params.put("s", Integer.toString(offset));
		
		
        httpClient.get(MainActivity.baseUrl + playerUrl + "/record",
                     params, new MatchesPageHandler(this));
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set up before any view exists, so onCreateView can hand records to the adapter.
		httpClient = new AsyncHttpClient();
        activity = (MainActivity) getActivity();
		records = new JSONArray();

        playerUrl = getArguments().getString("url");

	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		loadPlayer();
		// Records are only fetched from the start when none are held, so a returning fragment
		// keeps its loaded pages; the player is reloaded every time.
		if (recordAdapter.isEmpty()) loadRecords(0);
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}
}
