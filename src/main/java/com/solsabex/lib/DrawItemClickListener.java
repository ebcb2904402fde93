/*
 * Draw row tap handler: it casts the tapped adapter item to a JSONObject and asks MainActivity to
 * open that match, passing false.
 */
package com.solsabex.lib;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class DrawItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final DrawFragment fragment;

    DrawItemClickListener(DrawFragment drawFragment) { fragment = drawFragment; }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        JSONObject item = (JSONObject) adapterView.getItemAtPosition(position);
        ((MainActivity) fragment.getActivity()).openMatch(item, false);
    }
}
