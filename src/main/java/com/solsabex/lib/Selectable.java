/*
 * Lets a list item say whether it can be selected.
 */
package com.solsabex.lib;

public interface Selectable {
    boolean isSelectable();
}
