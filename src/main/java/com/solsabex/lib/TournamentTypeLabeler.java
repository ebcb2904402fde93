/*
 * Maps a tournament type code in args[0] to display text and returns it without touching the view.
 * "wta" and "atp" become upper-case and the "ch"/"fut" codes come from string resources. No
 * argument gives "", and unknown codes pass through via toString().
 */
package com.solsabex.lib;

import android.content.Context;
import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

final class TournamentTypeLabeler implements JsonFunction {
    final Context context;

    TournamentTypeLabeler(Context context) {
        this.context = context;
    }

    @Override
    public Object apply(View v, Object... args) {
        String text;
        if (args.length == 0) {
            text = "";
        } else if (args[0].equals("wta"))
            text = "WTA";
        else if (args[0].equals("atp"))
            text = "ATP";
        else if (args[0].equals("chm"))
            text = context.getResources().getString(R.string.event_challenger_men);
        else if (args[0].equals("chw"))
            text = context.getResources().getString(R.string.event_challenger_women);
        else if (args[0].equals("futm"))
            text = context.getResources().getString(R.string.event_futures_men);
        else if (args[0].equals("futw"))
            text = context.getResources().getString(R.string.event_futures_women);
        else text = args[0].toString();
        // An unknown code such as "xyz" comes back unchanged as "xyz".
        return text;
    }
}
