/*
 * Uses a text handler, so the response body reaches the listener as the raw string and the caller
 * parses it. The listener is called on success only; on failure the throwable is logged and no
 * callback runs. This class keeps its own client, separate from RequestHandlerUpdate's.
 */
package com.jaltenor.ajs.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Sends GET requests and hands the answer on as an unparsed string.
 */
public class RequestHandlerUpdate4 {
    private static RequestHandlerUpdate4 instance;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized RequestHandlerUpdate4 getInstance() {
        if (instance == null) {
            instance = new RequestHandlerUpdate4();
        }
        return instance;
    }

    public void makeRequest(String url, final RequestListener4 listener) {
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Helper.getInstance().customeLog("Fail", "" + throwable);
            }
        });
    }
}
