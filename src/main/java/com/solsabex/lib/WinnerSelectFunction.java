package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

final class WinnerSelectFunction implements JsonFunction {

    /**
     * Picks args[1] for "A" and args[2] for "B". Any other value, or fewer than three args, gives
     * null.
     */
    public Object apply(View view, Object ... args) {
        Object result = null;
        if (args.length >= 3) {
            if (args[0].equals("A")) {
                result = args[1];
            } else if (args[0].equals("B")) {
                result = args[2];
            }
        }
        return result;
    }
}
