/*
 * Shows the bound view for true and removes it from layout for false; any other value changes
 * nothing.
 */
package com.rallaren.utils;

import android.view.View;

final class SetVisibleFunction implements JsonFunction {
    public Object apply( View v, Object... args ) {
        if( args[0] instanceof Boolean ) {
            if( (Boolean)args[0] ) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        return null;
    }
}
