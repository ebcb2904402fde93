/*
 * Builds the add-friend dialog: a search box whose every edit queries the server and refills a
 * list of names, and a list whose taps add that user as a friend. The caller must set the listener
 * beforehand, because a successful add reports to it.
 */
package com.solsabex.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solsabex.solsabex.R;

public class AddFriendDialogFragment extends DialogFragment {

	AccountSession session;
	OnFriendAddedListener listener;

	void setListener(OnFriendAddedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.add_friend_dialog, null);

		// Must be assigned before the setText below, since the watcher that setText triggers reads
		// session.
		session = ((MainActivity) getActivity()).getApiClient();
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setView(dialogView);
	    builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));

		ListView listView = (ListView) dialogView.findViewById(R.id.listView);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.friend_item);
		listView.setAdapter(adapter);
	    EditText editText = (EditText) dialogView.findViewById(R.id.editText);
	    editText.addTextChangedListener(new FriendSearchWatcher(this, adapter));
	    // Setting the text after the watcher is attached fires afterTextChanged, so an empty-query
	    // search runs as soon as the dialog is built.
	    editText.setText("");
	    
	    listView.setOnItemClickListener(new FriendSearchItemClickListener(this));
	    
	    return builder.create();
	}
}
