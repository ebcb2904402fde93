/*
 * Negates a Boolean first argument; a missing argument yields null, and a non-Boolean fails the
 * cast.
 */
package com.rallaren.utils;

import android.view.View;

final class NotFunction implements JsonFunction {
    public Object apply( View v, Object... args)
    {
        if( args.length > 0 ) {
            return !(Boolean)args[0];
        } else {
            return null;
        }
    }
}
