/*
 * Joins binding arguments into one string, using the first argument as the delimiter; fewer than
 * three arguments yield an empty string.
 */
package com.rallaren.utils;

import android.view.View;

final class JoinFunction implements JsonFunction {
    public Object apply( View v, Object[] args ) { return invoke(v, args); }

    public CharSequence invoke( View v, Object... args )
    {
        StringBuilder sb = new StringBuilder();
        if( args.length < 3 ) {
            return "";
        }

        String delimiter = args[0].toString();
        // First call doesn't need a lead in delimiter.
        sb.append(args[1]);
        // For the arguments "-", "a", "b" and "c", this builds "a-b-c".
        for( int i = 2; i < args.length; ++i ) {
            sb.append(delimiter).append(args[i]);
        }
        return sb.toString();
    }
}
