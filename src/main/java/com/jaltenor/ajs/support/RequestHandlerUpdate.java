/*
 * Issues each GET through one shared AsyncHttpClient, and its handler forwards an answer parsed as
 * a JSON object, together with the status code and headers, to the caller's listener. On failure
 * it only logs the throwable, so the listener is called on success only.
 */
package com.jaltenor.ajs.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Sends GET requests and hands the answer on parsed as a JSON object.
 */
public class RequestHandlerUpdate {
    private static RequestHandlerUpdate instance;
    /**
     * One client serves every caller, so its settings apply to all requests made through this
     * handler.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized RequestHandlerUpdate getInstance() {
        if (instance == null) {
            instance = new RequestHandlerUpdate();
        }
        return instance;
    }

    public void makeRequest(String url, final RequestListenerUpdate listener) {
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Helper.getInstance().customeLog("Fail", "" + throwable);
            }
        });
    }
}
