package com.rallaren.utils;

import android.view.View;

/**
 * Returns the first argument that is neither null nor JSONObject.NULL, converted to a string.
 */
final class FirstNotNullFunction implements JsonFunction {
    public Object apply( View v, Object[] args ) { return invoke(v, args); }

    public CharSequence invoke( View v, Object... args )
    {
        for( int i = 0; i < args.length; ++i ) {
            // The second null reference check covers the case where a
            // null is represented as JSONObject.NULL instead of a Java null
            if( args[i] != null && !args[i].equals(null) ) {
                return args[i].toString();
            }
        }
        // All arguments null gives "".
        return "";
    }
}
