/*
 * Listens for tab changes in a MatchFragment pager. When the H2H tab is selected, it copies the
 * players' names and the gender from the match data into a Bundle and hands that, with the
 * fragment's match click listener, to the H2H view. Scroll events are ignored.
 */
package com.solsabex.lib;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.viewpager.widget.ViewPager;

class MatchPageChangeListener implements ViewPager.OnPageChangeListener {
    final MatchFragment matchFragment;

    public MatchPageChangeListener(MatchFragment enclosing){
        matchFragment = enclosing;
    }


    /**
     * Keys follow "t" + team + player + "fn" (full name) or "sn" (surname); for example, team B's
     * second player's surname goes under "tBp2sn". Both teams need both p1 and p2 objects with
     * both names, and the match needs a gender. If any is missing, JSONException makes the method
     * return null.
     */
    private Bundle buildH2hArgs(){
        Bundle info = new Bundle();

        try {
            JSONObject teamA = matchFragment.matchData.getJSONObject("A");
            info.putString("tAp1fn", teamA.getJSONObject("p1").getString("fullname"));
            info.putString("tAp1sn", teamA.getJSONObject("p1").getString("surname"));
            info.putString("tAp2fn", teamA.getJSONObject("p2").getString("fullname"));
            info.putString("tAp2sn", teamA.getJSONObject("p2").getString("surname"));

            JSONObject teamB = matchFragment.matchData.getJSONObject("B");
            info.putString("tBp1fn", teamB.getJSONObject("p1").getString("fullname"));
            info.putString("tBp1sn", teamB.getJSONObject("p1").getString("surname"));
            info.putString("tBp2fn", teamB.getJSONObject("p2").getString("fullname"));
            info.putString("tBp2sn", teamB.getJSONObject("p2").getString("surname"));

            info.putString("gender", matchFragment.matchData.getString("gender"));
        }
        catch (JSONException e){
            e.printStackTrace();
            return null;
        }

        return info;


    }

    @Override
    public void onPageSelected(int position) {
        // h2hTabIndex is -1 for doubles, so this branch runs only in singles when the H2H tab is
        // shown.
        if(position == matchFragment.h2hTabIndex){
            // H2H pane shown
            Bundle args = buildH2hArgs();
            // With incomplete data, the H2H view keeps whatever arguments it had before.
            if (args != null) {
                matchFragment.h2hView.setArgs(args);
                matchFragment.h2hView.setMatchClickListener(matchFragment.matchClickListener);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
