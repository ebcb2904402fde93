/*
 * Returns the first argument, the tie-break score, only when the second, the set score, is "6".
 * For example, ("5","6") gives "5" and ("5","7") gives "". Fewer than two arguments give null.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

final class TieBreakFunction implements JsonFunction {

    public Object apply(View view, Object[] objects) {
        return formatTieBreak(view, objects);
    }

    public CharSequence formatTieBreak(View view, Object... objects) {
        CharSequence result = null;
        if (objects.length > 1) {
            result = (CharSequence) objects[0];
            CharSequence winScore = (CharSequence) objects[1];
            if (!winScore.equals("6")) {
                result = "";
            }
        }
        return result;
    }

}
