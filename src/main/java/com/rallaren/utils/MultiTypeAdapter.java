package com.rallaren.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class MultiTypeAdapter extends ArrayAdapter
{
    private LayoutInflater inflater;
    private int viewTypeCount;
    
    /**
     * Creates a new, empty MultiTypeAdapter for ListItem objects.
     *  
     * @param typeCount Total number of types of items this adapter can create Views for
     * @param context The context used to inflate item views
     */
    public MultiTypeAdapter(int typeCount, Context context)
    {
        // Resource 0 is passed because getView is overridden and ArrayAdapter never inflates.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        viewTypeCount = typeCount;
    }

    public MultiTypeAdapter(int typeCount, Context context, List items)
    {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        viewTypeCount = typeCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        int type = 0;
        try {
            // Must lie in 0..typeCount-1. An out-of-range position falls back to type 0.
            type = ((ListItem)getItem(position)).getViewType();
        } catch (IndexOutOfBoundsException exc) {
        }
        return type;
    }

    /**
     * Each item decides how to build or reuse its view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Call whatever getView this item defines; each class can make up
        // the semantics of this call as needed
        return ((ListItem)getItem(position)).getView(inflater, convertView);
    }
    
    @Override
    public int getViewTypeCount()
    {
        return viewTypeCount;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Items decide their own clickability.
        return ((ListItem)getItem(position)).isEnabled();
    }
}
