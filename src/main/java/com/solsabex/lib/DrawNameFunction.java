/*
 * Formatter that maps a draw code to a label by its suffix. Codes ending MS, WS, MD or WD give
 * "Main Draw", codes ending in those plus Q give "Qualifying", and MIX gives "Mixed Doubles". A
 * null or unmatched code gives "", and any argument count other than one gives null.
 */
package com.solsabex.lib;

import android.view.View;

import com.rallaren.utils.JsonFunction;

final class DrawNameFunction implements JsonFunction {
    @Override
    public Object apply(View view, Object[] objects) {
        return formatDrawName(view, objects);
    }

    public CharSequence formatDrawName(View view, Object... objects) {
        String drawName;
        if (objects.length != 1) {
            return null;
        }
        drawName = (String) objects[0];
        if (drawName == null) {
            return "";
        }

        if (drawName.endsWith("MS") || drawName.endsWith("WS")) {
            return "Main Draw";
        }

        if (drawName.endsWith("MSQ") || drawName.endsWith("WSQ")) {
            return "Qualifying";
        }

        if (drawName.endsWith("MIX")) {
            return "Mixed Doubles";
        }

        if (drawName.endsWith("MD") || drawName.endsWith("WD")) {
            return "Main Draw";
        }

        if (drawName.endsWith("MDQ") || drawName.endsWith("WDQ")) {
            return "Qualifying";
        }

        return "";
    }
}
