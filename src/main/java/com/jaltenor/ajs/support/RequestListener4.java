/*
 * Callback receiving an HTTP status, headers and the body as a string.
 */
package com.jaltenor.ajs.support;

import cz.msebera.android.httpclient.Header;

public interface RequestListener4 {
    void onSuccess(int statusCode, Header[] headers, String res);
}
