/*
 * Handler that makes its PreferenceListFragment bind its preference screen to the list view when a
 * message with what 0 arrives; any other message is ignored. The fragment posts these messages so
 * binding runs on a later looper pass rather than inside the calling method.
 */
package com.rallaren.utils;

import android.os.Handler;
import android.os.Message;

class PreferenceHandler extends Handler {
    final PreferenceListFragment fragment;

    PreferenceHandler(final PreferenceListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 0: {
                this.fragment.bindListView();
            }
        }
    }
}
