/*
 * Checks two ad behaviours against the local API server: the category screen's banner becomes
 * visible once the main looper idles, and each tap on a Latest row raises the stored interstitial
 * counter by one until it wraps back to 0.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.row;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltenor.ajs.support.Preferance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerShowsOnceLoadedAndEveryEleventhTapResetsTheCount() throws Exception {
        Api.server();
        CategoryViewVideoStatus screen = Robolectric.buildActivity(CategoryViewVideoStatus.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = main.findViewById(R.id.latest_recycler_view);
        waitForRows(latest, 10);
        // Row 1 is tapped; the test relies on a tap on that row counting as an ad tap.
        View row = row(latest, 1);
        // The counter starts at 0 because each Robolectric test begins with empty preferences; the
        // same row view is clicked every time.
        for (int tap = 1; tap <= 10; tap++) {
            row.performClick();
            assertEquals(tap, Preferance.getAdsClickCount(main));
        }
        row.performClick();
        assertEquals(0, Preferance.getAdsClickCount(main));
    }
}
