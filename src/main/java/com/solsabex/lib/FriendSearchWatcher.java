/*
 * Runs a user search on each edit of the friend search box, sending the full text as parameter q.
 * The reply handler then refills the adapter. Only afterTextChanged does any work.
 */
package com.solsabex.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import com.loopj.android.http.RequestParams;

class FriendSearchWatcher implements TextWatcher {

	final AddFriendDialogFragment dialog;
	final ArrayAdapter<String> adapter;

	FriendSearchWatcher(AddFriendDialogFragment dialog, ArrayAdapter<String> adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	@Override
	public void afterTextChanged(Editable s) {
		RequestParams params = new RequestParams();
		// An empty box still sends a search, with an empty q.
		params.put("q", s.toString());
		dialog.session.getWithParams(MainActivity.baseUrl + "/user/search", params, new FriendSearchResponseHandler(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
