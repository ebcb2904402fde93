/*
 * A preference row that, when tapped, opens the account picker of the hosting MainActivity's API
 * client, so its context must be that activity.
 */
package com.solsabex.lib;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class AccountPref extends Preference {

	public AccountPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onClick() {
		MainActivity activity = (MainActivity)getContext();
		activity.getApiClient().showAccountPicker(null);
	}

}
