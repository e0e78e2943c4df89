/*
 * Holds one parsed server reply. parserResponse takes its status and message from the JSON "Meta"
 * object and keeps the "Response" payload only when that status is 0.
 */
package com.valnetix.gukedayisheng.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData implements Serializable {

    public int status;
    public String message;
    public Object response;

    public ResponseData(String message, int status, Object response) {
        this.message = message;
        this.status = status;
        this.response = response;
    }

    public static ResponseData parserResponse(JSONObject jsonResonse)
            throws JSONException {
        String message = null;
        int status = 0;
        Object response;
        JSONObject meta = jsonResonse.getJSONObject("Meta");
        message = meta.getString("Message");
        status = meta.getInt("Status");
        // A nonzero status leaves response null, so callers check status first. With org.json, a
        // missing Meta, Message, Status key, or Response key when status is 0, throws
        // JSONException.
        if (status == 0) {
            response = jsonResonse.get("Response");
        } else
            response = null;
        return new ResponseData(message, status, response);
    }
}
