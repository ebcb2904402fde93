/*
 * After a successful friend-add post, this tells the dialog's listener and closes the dialog. A
 * failed post leaves the dialog open.
 */
package com.solsabex.lib;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AddFriendResponseHandler extends AsyncHttpResponseHandler {

	final FriendSearchItemClickListener clickListener;
	
	AddFriendResponseHandler(FriendSearchItemClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onSuccess(String response) {
		this.clickListener.dialog.listener.onFriendAdded();
		this.clickListener.dialog.dismiss();
	}
}
