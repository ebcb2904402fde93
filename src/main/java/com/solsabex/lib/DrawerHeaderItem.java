/*
 * A drawer heading row that cannot be selected and reports the MENU_HEADING ordinal as its view
 * type.
 */
package com.solsabex.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallaren.utils.AbstractListItem;
import com.solsabex.solsabex.R;

public class DrawerHeaderItem extends AbstractListItem implements Selectable {
    final MainActivity activity;
    int titleResId;

    public DrawerHeaderItem(MainActivity activity, int textResId) {
        this.activity = activity;
        this.titleResId = textResId;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View convertView) {
        // A recycled view is reused as it is, but the title is set every time because the view may
        // still show another heading.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.drawer_header_item, null);
        }
        final TextView labelText = (TextView) convertView.findViewById(R.id.menu_title);
        labelText.setText(titleResId);
        return convertView;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getViewType() {
        // Tied to the enum's ordinal, so reordering DrawerItemType changes this value.
        return DrawerItemType.MENU_HEADING.ordinal();
    }
}
