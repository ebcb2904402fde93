package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

/**
 * Selects the winner's name from a match: the second argument for side "A", the third for side "B".
 */
final class WinnerSelector implements JsonFunction {
    @Override
    public Object apply(View view, Object... params) {
        // Any other argument count gives null. A first argument other than "A" or "B" gives an
        // empty string.
        if (params.length != 3) {
            return null;
        } else if ("A".equals(params[0])) {
            return params[1];
        } else if ("B".equals(params[0])) {
            return params[2];
        } else {
            return "";
        }
    }
}
