/*
 * Turns loopj's JSON callbacks into two paths. A JSON object body goes to onData. Everything else
 * goes to onFailure(int, Header[], String, Throwable) with the body as text: an array or
 * plain-text body, any HTTP error, or a JSONException thrown from onData. That onFailure does
 * nothing unless a subclass overrides it.
 */
package com.valnetix.gukedayisheng.api;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of an api call: onData gets the whole answer ({"Meta":...,"Response":...}); every failure
 * (no connection, HTTP error, unreadable body) ends in onFailure(int, Header[], String, Throwable).
 */
public abstract class ApiResponHandler extends JsonHttpResponseHandler {

    public abstract void onData(JSONObject response) throws JSONException;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            onData(response);
        } catch (JSONException e) {
            // A JSONException from reading the answer is reported with the body as text. A
            // subclass therefore sees a badly shaped answer through the same method as a network
            // error.
            onFailure(statusCode, headers, response.toString(), e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Array and plain-text bodies count as failures because onData accepts only an object.
        onFailure(statusCode, headers, response.toString(), new JSONException("not an object"));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onFailure(statusCode, headers, responseString, new JSONException("not an object"));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // errorResponse may be null, so it is converted to text only when present.
        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
