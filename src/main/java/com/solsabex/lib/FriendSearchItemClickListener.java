/*
 * Adds the tapped search result as a friend by posting to a friends URL built from that name. The
 * response handler then notifies the listener and closes the dialog.
 */
package com.solsabex.lib;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class FriendSearchItemClickListener implements AdapterView.OnItemClickListener {

	final AddFriendDialogFragment dialog;

	FriendSearchItemClickListener(AddFriendDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override public void onItemClick(AdapterView parent, View v, int position, long id) {
		String friendName = parent.getAdapter().getItem(position).toString();
		String url = MainActivity.baseUrl + "/user/friends/" + Uri.encode(friendName, "UTF-8");
		dialog.session.post(url, null, new AddFriendResponseHandler(this));
	}
}
