/*
 * Opens the player page for one player of a match when a name is tapped. The team key ("A" or "B")
 * and player key ("p1" or "p2") are fixed when the listener is made.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.view.View;

class PlayerClickListener implements View.OnClickListener {
    final MatchFragment matchFragment;
    private String teamKey;
    private String playerKey;

    public PlayerClickListener(MatchFragment enclosing, String team, String player)
    {
        teamKey = team;
        playerKey = player;
        this.matchFragment = enclosing;
        
    }
    
	@Override
	public void onClick(View v) {
		String fullName = DrawHelper.getFullName(matchFragment.matchData, teamKey, playerKey);
    	String gender = matchFragment.matchData.optString("gender");
    	
    	// A match without a gender, or a player without a full name, makes the tap do nothing.
    	if (gender.length() == 0 || fullName == null) return;
    	
    	// For example, gender "women" and name "Ann Lee" give "/players/women/Ann%20Lee"; the
    	// "UTF-8" argument is the set of characters left unencoded.
    	String url = "/players/" + gender + "/" + Uri.encode(fullName, "UTF-8");
    	((MainActivity) matchFragment.getActivity()).openUrl(url);
	}
    
    
}
