// Stand-in for the async HTTP library's JSON response handler: onSuccess(JSONObject) on success;
// onFailure(Throwable, JSONObject) on failure when the body is a JSON object, else
// onFailure(Throwable, String).
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) { }

    public void onFailure(Throwable error, JSONObject errorResponse) { }

    @Override
    void success(byte[] body) {
        String content = text(body);
        Object json = parse(content);
        if (json instanceof JSONObject) {
            onSuccess((JSONObject) json);
        } else {
            // A JSON array, or any other body that is not an object, ends in onFailure here, while
            // the library passes an array to onSuccess(JSONArray).
            onFailure(new JSONException("Response is not a JSON object"), content);
        }
    }

    @Override
    void failure(Throwable error, byte[] body) {
        String content = text(body);
        Object json = parse(content);
        if (json instanceof JSONObject) {
            onFailure(error, (JSONObject) json);
        } else {
            onFailure(error, content);
        }
    }

    private static Object parse(String content) {
        if (content == null || content.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONTokener(content.trim()).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
