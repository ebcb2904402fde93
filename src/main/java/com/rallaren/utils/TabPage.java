/*
 * A titled view supplied as one page of TabPagerAdapter.
 */
package com.rallaren.utils;

import android.view.View;

public interface TabPage {
    
    public String getTitle();
    
    public View getView();

}
