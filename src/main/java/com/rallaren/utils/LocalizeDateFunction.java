/*
 * Reformats a yyyy-MM-dd string from the first argument into the device's default date style. It
 * returns null when there is no argument or the text does not parse.
 */
package com.rallaren.utils;

import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class LocalizeDateFunction implements JsonFunction {
    public Object apply( View v, Object[] args ) { return invoke(v, args); }

    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    DateFormat localFormat = SimpleDateFormat.getDateInstance();

    public CharSequence invoke( View v, Object... args )
    {
        if( args.length >= 1 ) {
            try {
                Date date = isoFormat.parse(args[0].toString());
                return localFormat.format(date);
            } catch (ParseException exc) {
            }
        }
        // For a null result, the bound TextView shows an empty string.
        return null;
    }
}
