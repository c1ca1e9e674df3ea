/*
 * Tests VideoViewActivity: the title and related list, the sensor listener it registers, and
 * playback through the ExoMedia VideoView stub, plus a Latest row that opens an external link.
 * Playback is simulated by calling the listeners Robolectric's ShadowVideoView holds, since the
 * shadow plays no media; the stub's wrappers then forward to the screen's ExoMedia listeners.
 * Server-side effects are checked by polling fields of Api.server().
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.row;
import static com.jaltenor.ajs.Api.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenor.ajs.model.ModelVideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    @Test
    public void statusThreeRowReportsAndOpensItsLink() throws Exception {
        Api.server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = main.findViewById(R.id.latest_recycler_view);
        waitForRows(latest, 10);
        final String before = Api.server().field("24", "downloads");
        // The first Latest row, id 24, does not open the video screen: clicking it starts
        // ACTION_VIEW on its promo link and raises its server downloads count by one.
        row(latest, 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://statusapp.example/videostatus/promo"), opened.getData());
        Api.waitFor(() -> !before.equals(Api.server().field("24", "downloads")));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(Api.server().field("24", "downloads")));
    }

    @Test
    public void showsTitleAndRelatedVideosAndOpensOne() throws Exception {
        VideoViewActivity screen = Api.openVideo(2);
        assertEquals("Moonlight", ((TextView) screen.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        waitForRows(related, 4);
        assertEquals("Love Forever", ((TextView) row(related, 0).findViewById(R.id.txtVideoTitle)).getText().toString());
        row(related, 0).performClick();
        // The related row clicked carries id "2" in the "array" extra of the next started
        // activity.
        ModelVideoList next = (ModelVideoList) shadowOf(screen).getNextStartedActivity().getSerializableExtra("array");
        assertEquals("2", next.getId());
    }

    @Test
    public void leavingTheScreenStopsFollowingTheOrientationSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A fake accelerometer is added so the screen has a sensor to follow; it must register
        // exactly one listener and remove it by destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoViewActivity> screen = Api.videoScreen(2);
        assertEquals(1, shadowOf(sensors).getListeners().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void noRelatedVideosSaysSo() throws Exception {
        // Video 3 has no related videos, and the toast appears once the related request returns.
        Api.openVideo(3);
        Api.waitFor(() -> "No any related videos".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playReportsTheViewAndPlaysUntilCompletion() throws Exception {
        VideoViewActivity screen = Api.openVideo(2);
        final String before = Api.server().field("22", "view");
        View thumb = screen.findViewById(R.id.imageViewThumbDetails);
        screen.findViewById(R.id.imgPlayIco).performClick();
        android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) screen.findViewById(R.id.video_view)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(player);
        assertEquals("http://statusapp.example/videostatus/files/video/v22.mp4", shadow.getVideoURIString());
        assertEquals(View.GONE, thumb.getVisibility());
        // Listeners are called through the shadow with a null MediaPlayer; the stub's wrappers
        // ignore that argument, so null is fine.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());
        // Starting playback sends a view report, seen as a change in the server's view field for
        // id 22.
        Api.waitFor(() -> !before.equals(Api.server().field("22", "view")));

        shadow.getOnCompletionListener().onCompletion(null);
        // Completion brings the thumbnail back over the player.
        assertEquals(View.VISIBLE, thumb.getVisibility());

        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.video_view)).getChildAt(1)).getChildAt(0).performClick();
        // Child 1 of video_view is the stub's VideoControls and its child 0 the full-screen
        // button; clicking it requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());

        // An error with what=1 is wrapped by the stub into an Exception for the screen's listener,
        // which shows the failure toast.
        shadow.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());
    }
}
