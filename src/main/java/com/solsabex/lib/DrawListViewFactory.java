/*
 * Builds a DrawListView with its default adapter and draw_line_item layout.
 */
package com.solsabex.lib;

import android.content.Context;

public class DrawListViewFactory {
    public DrawListView createDrawListView(Context context) {
        return new DrawListView(context);
    }
}
