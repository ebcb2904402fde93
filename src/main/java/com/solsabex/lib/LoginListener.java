/*
 * Two-method callback; neither onSuccess nor onFailure carries any result data.
 */
package com.solsabex.lib;

/**
 * Receives the outcome of a login attempt started by AccountSession or a login task.
 */
public interface LoginListener {
	public void onSuccess();
	public void onFailure();
}
