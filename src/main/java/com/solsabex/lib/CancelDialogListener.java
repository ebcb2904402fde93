/*
 * Cancels the add-friend dialog from its negative button by going through the fragment's
 * getDialog.
 */
package com.solsabex.lib;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final AddFriendDialogFragment dialog;

	CancelDialogListener(AddFriendDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.getDialog().cancel();
	}
}
