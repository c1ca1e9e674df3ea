/*
 * Callback receiving an HTTP status, headers and the body as JSON.
 */
package com.jaltenor.ajs.support;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface RequestListenerUpdate {
    void onSuccess(int statusCode, Header[] headers, JSONObject res);
}
