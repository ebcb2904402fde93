/*
 * Formatter that shows its view only when the first argument equals this instance's side, which is
 * "A" or "B" in DrawHelper. Any other value, null or no argument hides the view with GONE. It
 * always returns null, so its only effect is visibility.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

class ServeIndicatorFunction implements JsonFunction {

	String side;

	public ServeIndicatorFunction (String side) {
		this.side=side;
	}

    public Object apply(View rootView, Object[] objects) {
        return updateServeVisibility(rootView, objects);
    }

	public CharSequence updateServeVisibility(View rootView, Object... objects) {
		if (objects.length > 0) {
			CharSequence serving = (CharSequence) objects[0];
			if (serving != null && serving.equals(side)) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				rootView.setVisibility(View.GONE);
			}
		} else {
			rootView.setVisibility(View.GONE);
		}
		return null;
	}

}
