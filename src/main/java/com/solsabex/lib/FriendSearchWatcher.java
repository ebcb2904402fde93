package com.solsabex.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

/**
 * Every text change sends a search. If no token is held, the search waits for login.
 */
class FriendSearchWatcher implements TextWatcher {

	final AddFriendDialogFragment dialog;
	final ArrayAdapter<String> adapter;

	FriendSearchWatcher(AddFriendDialogFragment dialog, ArrayAdapter<String> adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void afterTextChanged(Editable s) {
		com.a.a.a.j params = new com.a.a.a.j();
		// The whole current text is the query, including an empty string.
		params.a("q", s.toString());
		dialog.session.getWithParams(MainActivity.baseUrl + "/user/search", params, new FriendSearchResponseHandler(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
