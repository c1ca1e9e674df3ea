/*
 * Static helpers shared by the Robolectric tests. Asynchronous work is awaited by polling a
 * condition while idling the main looper, so callbacks posted by the HTTP client run on the test
 * thread. Screens are reached the way a user reaches them: start MainActivity, wait for ten Latest
 * rows, scroll to a row, click it, and build the next activity from the intent that click started.
 * The download helpers grant storage permission first, then wait for the downloaded icon to
 * appear.
 */
package com.jaltenor.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.api.StatusApiServer;

/**
 * Test helpers: the stand-in web API, started once, waiting on the main looper for its answers,
 * opening screens from the app's own lists, and downloading a video through its screen.
 */
final class Api {
    private Api() {
    }

    /**
     * Every helper calls this before use; an IOException from start fails the test as an
     * AssertionError instead of a checked exception.
     */
    static StatusApiServer server() {
        try {
            return StatusApiServer.start(80);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Idles the main looper until the condition holds, for up to ten seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time; each pass idles the looper, then sleeps 10 ms so
        // background HTTP threads can post their answers.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs anything posted by the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality, not at least: a list that overshoots the count, such as ten rows plus
                // a trailing progress row, keeps the wait going until it times out.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Counts every recorded request whose text contains part, so a prefix such as req=cactegory
     * matches each page and variant of that request.
     */
    static int requestsLike(String part) {
        int n = 0;
        for (String request : server().requests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /**
     * Pulls to refresh twice before the first answer is in: the list ends with its first page
     * once, and holds no more for a second after both answers.
     */
    static void refreshTwice(SwipeRefreshLayout.OnRefreshListener screen, final RecyclerView list, final String request, final int rows) throws Exception {
        // Taking the count first means only these two refreshes are measured, not earlier traffic.
        final int before = requestsLike(request);
        screen.onRefresh();
        screen.onRefresh();
        // Waits until both requests have reached the server and at least rows items show, then
        // watches for one more second; a duplicate first page from the second refresh would push
        // the count above rows and fail the assertion.
        waitFor(() -> requestsLike(request) == before + 2 && list.getAdapter().getItemCount() >= rows);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rows, list.getAdapter().getItemCount());
        }
    }

    /**
     * Scrolls the list to that row and lets it lay out.
     */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // a second frame lays out again what the first one's scroll callbacks changed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so scrollTo
     * must bring the row on screen first, or the test ends with a NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        scrollTo(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts the app, taps that row of Latest and opens the video screen that the tap starts.
     */
    static VideoViewActivity openVideo(int position) throws Exception {
        return videoScreen(position).get();
    }

    /**
     * The video screen is built from the exact intent the click started, so it gets the same
     * extras the app sends; setup runs create, start and resume.
     */
    static ActivityController<VideoViewActivity> videoScreen(int position) throws Exception {
        server();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView latest = main.findViewById(R.id.latest_recycler_view);
        waitForRows(latest, 10);
        row(latest, position).performClick();
        // getNextStartedActivity consumes the intent it returns, so a second call gives the next
        // one or null.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VideoViewActivity.class, opened).setup();
    }

    static String title(RecyclerView list, int position) {
        // The cast expects txtVideoTitle to be a TextView in the row layout.
        return ((TextView) row(list, position).findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    /** Where the Moonlight video is saved; external storage is a new folder in each test. */
    static File moonlight() {
        return new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Moonlight.mp4");
    }

    /**
     * FileProvider keeps its roots in a static cache, while each test has its own external
     * storage folder: forget the last test's roots.
     */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by reflection, so a FileProvider without a field named
        // sCache fails here with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void grantStorage() {
        // Granting the permission on the shadow application makes permission checks pass without a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Downloads the Moonlight video (Latest row 2) from its screen, and gives that screen back. */
    static VideoViewActivity downloadMoonlight() throws Exception {
        return download(2);
    }

    static VideoViewActivity download(int position) throws Exception {
        grantStorage();
        final VideoViewActivity screen = openVideo(position);
        // The click starts the download; the wait then allows up to ten seconds for the downloaded
        // icon to become visible.
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        Api.waitFor(() -> screen.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Checks only the intent's shape: action, type, read grant, provider authority and a path
     * ending in the Moonlight file. The target package is not checked.
     */
    static void assertSendsMoonlight(Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jaltenor.ajs.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("Video/VideoStatus/Moonlight.mp4"));
    }
}
