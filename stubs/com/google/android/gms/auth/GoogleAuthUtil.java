// Plain stand-in for Play services (sign-in and push): the token names the account, in the form
// "google:" + account name, which the stand-in scores service accepts as that account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        // Scope is ignored here; the real call fetches an OAuth token.
        return "google:" + accountName;
    }
}
