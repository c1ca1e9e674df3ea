/*
 * Stand-in for Google's ad service (play-services-ads): the callback told when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
