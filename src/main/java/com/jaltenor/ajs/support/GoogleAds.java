/*
 * Loads AdMob banner and interstitial ads for one Context. A banner is made visible only after its
 * ad loads. caclulateIntersialAds advances a click count kept through Preferance, and when the
 * stored count equals threshold it resets it to zero and calls intersial, which builds a new
 * interstitial and shows it as soon as it finishes loading.
 */
package com.jaltenor.ajs.support;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAds {

    static int count = 0;
    /**
     * With a threshold of 10, stored counts run 0 to 10, so the eleventh call (stored 10) resets
     * the count and requests an interstitial.
     */
    static int threshold = 10;
    Context context;
    InterstitialAd interstitial;

    public GoogleAds(Context context) {
        this.context = context;
    }


    public void bannerAds(final AdView mAdView) {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8FB869176A06B924BBD7D29309E8F4EF")
                .build();

        mAdView.loadAd(adRequest);
        // The listener makes the banner visible only on a successful load, so a failed load leaves
        // it as it was.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }


    public void caclulateIntersialAds() {
        // The stored value, not the static field, drives the check, so the count carries across
        // instances.
        count = Preferance.getAdsClickCount(context);
        if (count == threshold) {
            count = 0;
            Preferance.saveAdsClickCount(context, 0);
            intersial();
        } else {
            count++;
            Preferance.saveAdsClickCount(context, count);

        }

    }

    public void intersial() {
        // Create the interstitial.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8FB869176A06B924BBD7D29309E8F4EF").build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    /**
     * Needs intersial to have run first, since interstitial is null until then; show is skipped if
     * the ad is not loaded.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
