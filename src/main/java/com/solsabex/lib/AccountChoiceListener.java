/*
 * Handles a tap in the account picker built by AccountSession.showAccountPicker: the last entry
 * opens the email/password login screen, and any other entry starts a Google token login for that
 * account name.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class AccountChoiceListener implements DialogInterface.OnClickListener {
	final AccountSession session;
	final String[] names;
	final LoginListener callback;

	AccountChoiceListener(AccountSession session, String[] names, LoginListener callback) {
		this.session = session;
		this.names = names;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == names.length - 1) {
			LoginFragment fragment = new LoginFragment();
			session.activity.pushFragment(fragment);
		} else {
			GoogleLoginTask task = new GoogleLoginTask(session, callback);
			task.execute(new String[] { names[which] });
		}
	}
}
