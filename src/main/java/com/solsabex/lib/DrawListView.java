/*
 * A ListView page for one round of a draw, shown as a tab through TabPage with itself as the view
 * and the round name as its title. Its JsonAdapter gets team-name and winner functions for the row
 * layout. setDrawData fills it from a round object's "matches" and "rnd".
 */
package com.solsabex.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallaren.utils.JsonAdapter;
import com.rallaren.utils.TabPage;
import com.solsabex.solsabex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawListView extends ListView implements TabPage {
    public JsonAdapter adapter;
    public String title;

    public DrawListView(Context context) {
        // Defaults to a new JsonAdapter bound to the draw_line_item layout.
        this(context, new JsonAdapter(context, R.layout.draw_line_item));
    }

    public DrawListView(Context context, JsonAdapter jsonAdapter) {
        super(context);
        adapter = jsonAdapter;
        adapter.addFunction("getTeamName", DrawHelper.teamNameFunction);
        adapter.addFunction("getShortTeamName", DrawHelper.shortTeamNameFunction);
        adapter.addFunction("getWinner", DrawView.winnerFunction);
        setAdapter(adapter);
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        // A transparent 5-pixel divider spaces the rows apart.
        setDividerHeight(5);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setDrawData(JSONObject round) {
        try {
            final JSONArray matches = round.getJSONArray("matches");
            // The rows are set before the title is read, so a missing "rnd" leaves the new rows
            // under the old title.
            adapter.setData(matches);
            title = round.getString("rnd");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFocusNames(boolean focusNames) {
        // Only true changes focusability; false leaves the current setting.
        if (focusNames) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }
}
