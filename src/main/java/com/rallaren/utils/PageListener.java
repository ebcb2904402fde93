/*
 * Callback that receives page positions on adapter changes and scrolls.
 */
package com.rallaren.utils;

public interface PageListener {
    void onPageChanged(int position);

    void onPageScrolled(int position);
}
