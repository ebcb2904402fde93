/*
 * Callback that receives a match and a side object and returns a boolean.
 */
package com.solsabex.lib;

import org.json.JSONObject;

public interface MatchResultListener {

	boolean onMatchResult(JSONObject match, JSONObject side);
	
}
