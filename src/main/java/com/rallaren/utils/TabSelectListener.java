/*
 * Callback told the text and index of a tab chosen in TabStripView.
 */
package com.rallaren.utils;

public interface TabSelectListener
{
    void onTabSelected(CharSequence text, int index);
}
