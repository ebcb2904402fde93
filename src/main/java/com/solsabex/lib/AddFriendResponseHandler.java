package com.solsabex.lib;

class AddFriendResponseHandler extends com.a.a.a.f {

	final FriendSearchItemClickListener clickListener;
	
	AddFriendResponseHandler(FriendSearchItemClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void a(String response) {
		// listener must be non-null here.
		this.clickListener.dialog.listener.onFriendAdded();
		this.clickListener.dialog.a();
	}
}
