/*
 * Row contract for MultiTypeAdapter: its view type, its own view creation, and whether it is
 * enabled.
 */
package com.rallaren.utils;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItem
{
    int getViewType();
    
    View getView(LayoutInflater inflater, View convertView);

    boolean isEnabled();
}
