package com.rallaren.utils;

import android.view.View;

final class TextOrGoneFunction implements JsonFunction {
    public Object apply( View v, Object[] args ) { return invoke(v, args); }
    
    public CharSequence invoke( View v, Object... args )
    {
        //Hides the view for null or empty text and shows it otherwise;
        //the text is returned for display.
        CharSequence text = null;
        if( args.length > 0 ) {
            // The argument must be a CharSequence. A JSON number or JSONObject.NULL throws
            // ClassCastException, caught by the caller.
            text = (CharSequence)args[0];
            if( text == null || text.length() == 0 ) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }
        return text;
    }
}
