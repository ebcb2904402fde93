package com.solsabex.lib;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsabex.solsabex.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on leaderboard entries, opening the selected user's draw.
 */
class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {
    final LeaderboardView view;
    LeaderboardItemClickListener(LeaderboardView view) {
        this.view = view;
    }
    @Override
    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // Clicks are ignored until drawUrl and entryUrl are both set, because the entry URL is
        // built from them.
        if (view.drawUrl == null || view.entryUrl == null) return;

        // Without entry view enabled, a click only shows a toast.
        if (!view.entryView) {
            Toast.makeText(view.getContext(), R.string.no_other_draw_view, Toast.LENGTH_SHORT).show();
        } else {
            try {
                final JSONObject friend = (JSONObject) view.adapter.getItem(position);
                final String name = friend.getString("name");

                final OwnerDrawFragment drawFragment = new OwnerDrawFragment();
                final Bundle args = new Bundle();
                args.putString("draw_URL", view.drawUrl);
                // The entry URL is the entry path, a slash, then the encoded friend name.
                final String entryUrl = view.entryUrl + "/" + Uri.encode(name, "UTF-8");
                args.putString("entry_URL", entryUrl);
                args.putString("leaderboard_URL", null);
                args.putString("owner_name", name);
                // The draw opens read-only and without its own leaderboard.
                args.putBoolean("editable", false);
                args.putBoolean("show_leaderboard", false);

                // The view's context must be a MainActivity, or the cast below throws.
                drawFragment.setArguments(args);
                ((MainActivity) view.getContext()).pushSecondary(drawFragment);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
