/*
 * Exercises downloading, viewing, playing and sharing a video from VideoViewActivity under
 * Robolectric, with storage permission, connectivity and the server driven through the Api
 * helpers. Downloads run off the main thread, so tests poll with Api.waitFor or alternate real
 * sleeps with main-looper idling until the UI settles. Side effects are checked in three places:
 * the file under Video/VideoStatus, the favourites table in Database, and request counts or fields
 * read back from Api.server().
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.assertSendsMoonlight;
import static com.jaltenor.ajs.Api.downloadMoonlight;
import static com.jaltenor.ajs.Api.grantStorage;
import static com.jaltenor.ajs.Api.moonlight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaltenor.ajs.database.Database;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Api.forgetFileProviderRoots();
    }

    @Test
    public void downloadSavesTheFileWithProgressAndKeepsAFavourite() throws Exception {
        // Permission is granted first so the click goes straight to downloading instead of asking
        // for WRITE_EXTERNAL_STORAGE, as the third test shows it does otherwise.
        grantStorage();
        final VideoViewActivity screen = Api.openVideo(2);
        // The server's downloads count for id 22 is read before the click so the test can expect
        // exactly one more afterwards.
        String before = Api.server().field("22", "downloads");
        final NumberProgressBar bar = screen.findViewById(R.id.progressBarDownloadNumber);
        final AtomicBoolean partway = new AtomicBoolean();
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutProgress).getVisibility());
        // Each poll latches partway to true once it sees the bar strictly between 0 and 100;
        // compareAndSet(false, x) cannot turn a true back to false, so one mid-download sample is
        // enough. Polling stops when the view button appears.
        Api.waitFor(() -> {
            partway.compareAndSet(false, bar.getProgress() > 0 && bar.getProgress() < 100);
            return screen.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE;
        });
        assertTrue(partway.get());
        assertEquals(100, bar.getProgress());
        // 262144 bytes is the full length the test expects, so a truncated write fails here.
        assertEquals(262144, moonlight().length());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
        // A finished download also records the video as a favourite, which is what the Downloads
        // tab lists.
        assertTrue(new Database(screen).checkFavourite("22"));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(Api.server().field("22", "downloads")));
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesThePartialFile() throws Exception {
        grantStorage();
        final VideoViewActivity screen = Api.openVideo(2);
        final NumberProgressBar bar = screen.findViewById(R.id.progressBarDownloadNumber);
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Cancelling after some progress ensures a partial file exists, which the next assertion
        // checks.
        Api.waitFor(() -> bar.getProgress() > 0);
        assertTrue(moonlight().exists());
        screen.findViewById(R.id.imgCancelDownload).performClick();
        // Ten rounds of a 100 ms real sleep and a 100 ms looper idle let the background download
        // see the cancel on its own thread and let the UI updates it posts run on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(moonlight().exists());
        assertTrue(bar.getProgress() < 100);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertFalse(new Database(screen).checkFavourite("22"));
    }

    @Test
    public void refusedPermissionAndNoNetworkDownloadNothing() throws Exception {
        VideoViewActivity screen = Api.openVideo(2);
        int reports = Api.requestsLike("req=downlodsstatus");
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Without a grant the click asks for permission with request code 3; answering that code
        // with a denial gives the toast.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We Need Permission to this action", ShadowToast.getTextOfLatestToast());

        grantStorage();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no network; the 300 ms sleep gives any
        // stray background download time to start before the file and the downlodsstatus report
        // count are checked.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(ShadowToast.showedToast("No Network Present"));
        Thread.sleep(300);
        assertFalse(moonlight().exists());
        assertEquals(reports, Api.requestsLike("req=downlodsstatus"));
    }

    @Test
    public void viewOpensTheFileThroughTheProvider() throws Exception {
        VideoViewActivity screen = downloadMoonlight();
        screen.findViewById(R.id.imgdownloadview).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The URI goes through the app's FileProvider authority rather than a file: path.
        assertEquals("com.jaltenor.ajs.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("Video/VideoStatus/Moonlight.mp4"));

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves a started intent, which drives the screen into its no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.imgdownloadview).performClick();
        assertEquals("No any suitable app found to play video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playUsesTheDownloadedFile() throws Exception {
        VideoViewActivity screen = downloadMoonlight();
        screen.findViewById(R.id.imgPlayIco).performClick();
        ViewGroup player = screen.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf((android.widget.VideoView) player.getChildAt(0));
        // Once downloaded, play hands the local file path, not the server URL, to the
        // android.widget.VideoView that the ExoMedia stub keeps as child 0 of video_view.
        assertEquals(moonlight().getPath(), shadow.getVideoURIString());
    }

    @Test
    public void shareButtonsSendTheDownloadedFileToTheirApps() throws Exception {
        VideoViewActivity screen = downloadMoonlight();
        int reports = Api.requestsLike("req=sharestatus&id=22");
        int[] buttons = {R.id.imgShareWhatsandroid, R.id.imgWhtasandroidAction, R.id.imgInstragramAction, R.id.imgFacebookAction,
                R.id.imgMessengerAction, R.id.imgHikeAction};
        // Parallel to buttons: the package each share intent must be addressed to.
        String[] packages = {"com.whatsapp", "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.bsb.hike"};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            assertSendsMoonlight(sent);
        }
        screen.findViewById(R.id.imgShareAction).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsMoonlight((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        // Six direct shares plus the chooser each send one sharestatus report, so the count must
        // rise by seven; the reports go out in the background, hence the wait.
        Api.waitFor(() -> Api.requestsLike("req=sharestatus&id=22") == reports + 7);
    }

    @Test
    public void shareBeforeDownloadDownloadsThenSends() throws Exception {
        grantStorage();
        final VideoViewActivity screen = Api.openVideo(2);
        screen.findViewById(R.id.imgShareWhatsandroid).performClick();
        // Right after the click the file is either absent or not yet full length, so the share
        // cannot have used a finished file.
        assertFalse(moonlight().exists() && moonlight().length() == 262144);
        // The test waits for the share intent, which follows the download the click started, then
        // checks that the file is complete.
        Api.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertSendsMoonlight(sent);
        assertEquals(262144, moonlight().length());
    }
}
