/*
 * A drawer entry row that shows a title and a left icon from resource ids. It carries a label and
 * a Class returned by getType, and it highlights itself when it is the activity's current menu
 * item.
 */
package com.solsabex.lib;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rallaren.utils.AbstractListItem;
import com.solsabex.solsabex.R;

/**
 * Pairs a menu item with the icon and title res ids.
 */
public class DrawerMenuItem extends AbstractListItem {
    private int textResId;
    private int iconResId;
    String label;
    Class type;
    final MainActivity activity;

    public DrawerMenuItem(MainActivity activity, Class type, int textId, String label, int iconId) {
        this.activity = activity;
        this.type = type;
        this.textResId = textId;
        this.iconResId = iconId;
        this.label = label;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View convertView) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
        }
        final TextView itemText = (TextView) convertView.findViewById(R.id.menu_item);
        itemText.setText(textResId);
        itemText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        // The -1 check comes first so that an empty selection never indexes the menu array. The
        // match is by identity: for example, currentMenu 2 highlights only the item stored at
        // index 2.
        itemText.setBackgroundResource((activity.currentMenu > -1 && activity.getMenuItems()[activity.currentMenu] == this) ? R.color.menu_selected_color : android.R.color.transparent);

        return convertView;
    }

    @Override
    public int getViewType() {
        return DrawerItemType.MENU_ENTRY.ordinal();
    }

    public Class getType() {
        return type;
    }


}
