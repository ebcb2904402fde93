/*
 * Row-binding function that sets a view's background from a tournament type code in args[0]. "wta"
 * and "atp" use the color resources directly. The "ch" and "fut" codes use translucent drawables
 * prebuilt from the same two colors, and any other code falls back to bg_color.
 */
package com.solsabex.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.rallaren.utils.JsonFunction;
import com.solsabex.solsabex.R;

final class TournamentTypeBackgrounder implements JsonFunction {
    final Context context;
    final Drawable wtaBackground;
    final Drawable atpBackground;
    final Drawable wtaDimBackground;
    final Drawable atpDimBackground;

    TournamentTypeBackgrounder(Context context) {
        this.context = context;
        // Masking with 0xFFFFFF keeps the RGB and OR-ing sets a new alpha: 0xFF112233 becomes
        // 0xAA112233 (alpha 170 of 255). The dim variants use 0x77 (119), so they are more
        // transparent.
        this.wtaBackground =
                new ColorDrawable((context.getResources().getColor(
                        R.color.wta_color) & 0xFFFFFF) | 0xAA000000);
        this.atpBackground =
                new ColorDrawable((context.getResources().getColor(
                        R.color.atp_color) & 0xFFFFFF) | 0xAA000000);
        this.wtaDimBackground =
                new ColorDrawable((context.getResources().getColor(
                        R.color.wta_color) & 0xFFFFFF) | 0x77000000);
        this.atpDimBackground =
                new ColorDrawable((context.getResources().getColor(
                        R.color.atp_color) & 0xFFFFFF) | 0x77000000);
    }

    @Override
    public Object apply(View v, Object... args) {
        // Nothing is touched without an argument; the return value is always null.
        if (args.length == 0) return null;
        if (args[0].equals("wta"))
            v.setBackgroundResource(R.color.wta_color);
        else if (args[0].equals("atp"))
            v.setBackgroundResource(R.color.atp_color);
        else if (args[0].equals("chw"))
            v.setBackgroundDrawable(wtaBackground);
        else if (args[0].equals("chm"))
            v.setBackgroundDrawable(atpBackground);
        else if (args[0].equals("futw"))
            v.setBackgroundDrawable(wtaDimBackground);
        else if (args[0].equals("futm"))
            v.setBackgroundDrawable(atpDimBackground);
        else
            v.setBackgroundResource(R.color.bg_color);
        return null;
    }
}
