// Stand-in for the async HTTP library's JSON response handler: a(JSONObject) on success;
// a(Throwable, JSONObject) on failure when the body is a JSON object, else a(Throwable, String).
package com.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class i extends f {

    public void a(JSONObject response) { }

    public void a(Throwable error, JSONObject errorResponse) { }

    @Override
    void success(byte[] body) {
        String content = text(body);
        Object json = parse(content);
        if (json instanceof JSONObject) {
            a((JSONObject) json);
        } else {
            a(new JSONException("Response is not a JSON object"), content);
        }
    }

    @Override
    void failure(Throwable error, byte[] body) {
        String content = text(body);
        Object json = parse(content);
        if (json instanceof JSONObject) {
            a(error, (JSONObject) json);
        } else {
            a(error, content);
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
