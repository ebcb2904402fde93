package com.rallaren.utils;

/**
 * Base list item that is always enabled.
 */
public abstract class AbstractListItem implements ListItem
{
    /**
     * Subclasses still supply getViewType and getView.
     */
    public boolean isEnabled()
    {
        return true;
    }
}
