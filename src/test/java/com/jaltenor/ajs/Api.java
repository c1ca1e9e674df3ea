package com.jaltenor.ajs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.api.StatusApiServer;

/**
 * Test helpers: the stand-in web API, started once, and waiting on the main looper for its answers.
 */
final class Api {
    private Api() {
    }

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
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    static int requestsLike(String part) {
        int n = 0;
        for (String request : server().requests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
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

    static View row(RecyclerView list, int position) {
        scrollTo(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtVideoTitle)).getText().toString();
    }
}
