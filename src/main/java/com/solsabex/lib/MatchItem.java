/*
 * One match cell in the live-score grid. It keeps the match JSON, the layout to inflate and
 * whether it is the selected match, and it binds the JSON to the view through a JsonViewHolder
 * built with DrawHelper.functions.
 */
package com.solsabex.lib;

import android.view.LayoutInflater;
import android.view.View;

import com.rallaren.utils.AbstractListItem;
import com.rallaren.utils.JsonViewHolder;
import com.solsabex.solsabex.R;

import org.json.JSONObject;

class MatchItem extends AbstractListItem {

    JSONObject match;
    private boolean selected;
    private int layoutRes;
    
    public MatchItem(JSONObject mt, int layout, boolean sel) {
        match = mt;
        layoutRes = layout;
        selected = sel;
    }
    
    @Override
    public View getView(LayoutInflater inflater, View v) {
        JsonViewHolder holder;
        // A new view gets a holder stored in its tag, and a recycled view reuses the holder
        // already there, so every view passed in must have been built by this path.
        if (v == null) {
            v = inflater.inflate(layoutRes, null);
            holder = new JsonViewHolder(v, DrawHelper.functions);
            v.setTag(holder);
        } else {
            holder = (JsonViewHolder)v.getTag();
        }
        // Set on every bind because a recycled view keeps the background of the match it showed
        // before.
        if (selected) {
            v.setBackgroundResource(R.color.blue_accent_color);
        } else {
            v.setBackgroundResource(R.color.bg_color);
        }
        holder.setJson(match);
        return v;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public JSONObject getMatch() {
        return match;
    }

}
