/*
 * Sets up the parent live scores fragment for live matches by setting the endpoint, row layout,
 * refresh interval and the empty and hidden messages before super.onCreateView runs. A click opens
 * the tapped match through MainActivity and stores the returned value as the selected match.
 */
package com.solsabex.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solsabex.solsabex.R;

import org.json.JSONObject;

/**
 * Lists the live matches and opens the selected one.
 */
public class LiveScoreFragment extends LiveScoresFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        url = "/live/matches";
        layoutRes = R.layout.livescore_item;
        // 10 * 1000 ms is a ten-second refresh.
        refreshIntervalMs = 10*1000;
        emptyMessageRes = R.string.live_score_none;
        hiddenMessageRes = R.string.live_score_hidden;
        ((MainActivity) getActivity()).setTitleRes(R.string.menu_live_scores);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final JSONObject match = getMatch(position);
        setSelectedMatch(((MainActivity) getActivity()).openMatch(match, true));
    }

}
