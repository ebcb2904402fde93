/*
 * Returns the second argument when the first is "A" and the third when it is "B". Any other value,
 * or fewer than three arguments, gives null.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

final class WinnerSelectFunction implements JsonFunction {

    public Object apply(View view, Object ... args) {
        Object result = null;
        if (args.length >= 3) {
            if ("A".equals(args[0])) {
                result = args[1];
            } else if ("B".equals(args[0])) {
                result = args[2];
            }
        }
        return result;
    }
}
