/*
 * The callback that AddFriendDialogFragment's listener receives once a friend has been added.
 */
package com.solsabex.lib;

public interface OnFriendAddedListener {
	void onFriendAdded();
}
