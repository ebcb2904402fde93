/*
 * Pairs a view with its tab title, which is given directly or looked up from a string resource
 * through the view's resources.
 */
package com.rallaren.utils;

import android.view.View;

public class ViewTabPage implements TabPage {
    
    private String title;
    private View view;
    
    public ViewTabPage(View view, int titleId) 
    {
        this.view = view;
        // The title is resolved once, at construction.
        this.title = this.view.getResources().getString(titleId);
    }

    public ViewTabPage(View view, String title) 
    {
        this.view = view;
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public View getView()
    {
        return view;
    }
}
