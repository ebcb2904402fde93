/*
 * Kinds of drawer rows; the items report their ordinal as a view type.
 */
package com.solsabex.lib;

enum DrawerItemType {
    MENU_ENTRY,
    MENU_HEADING,
    MENU_SHARE
}
