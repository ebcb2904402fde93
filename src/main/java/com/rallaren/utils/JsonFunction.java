/*
 * Called from binding expressions with the bound view and the already evaluated arguments.
 */
package com.rallaren.utils;

import android.view.View;

public interface JsonFunction {
    public Object apply( View v, Object... args );
}
