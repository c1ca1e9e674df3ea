/*
 * Stand-in for Google's ad service (play-services-ads), which can't be had here: an ad request.
 * With no ad network behind it, the test devices it names change nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
