/*
 * Draw game screen for another user's entry, titled from the "owner_name" argument; for example,
 * owner "x" gives "x's Draw".
 */
package com.solsabex.lib;

import android.os.Bundle;

public class OwnerDrawFragment extends DrawGameFragment {

    private String ownerName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; this fragment must be created with arguments, or
        // getArguments() is null and this throws.
        ownerName = getArguments().getString("owner_name");
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getEntryName() {
        return ownerName + "'s Draw";
    }
}
