// Plain stand-in for Play services (sign-in and push): the sign-in failure type.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
