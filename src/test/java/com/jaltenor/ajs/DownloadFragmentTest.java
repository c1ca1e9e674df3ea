/*
 * Drives the Downloads tab of MainActivity under Robolectric. It checks that the tab lists only
 * kept videos whose file is on storage, that rows open, share and delete them, and that it falls
 * back to an empty view. Each test first saves a file through the Api helpers, then opens the tab
 * and works the rows of download_recycler_view through Api.row. Api.forgetFileProviderRoots runs
 * before every test.
 */
package com.jaltenor.ajs;

import static com.jaltenor.ajs.Api.assertSendsMoonlight;
import static com.jaltenor.ajs.Api.downloadMoonlight;
import static com.jaltenor.ajs.Api.moonlight;
import static com.jaltenor.ajs.Api.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.ajs.database.Database;
import com.jaltenor.ajs.model.ModelVideoList;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        Api.forgetFileProviderRoots();
    }

    /**
     * Builds MainActivity, switches bottomNavigation to index 3, which MainActivityTest shows
     * holds DownloadFragment, and idles the main looper so the tab change and its fragment
     * transaction run before the caller looks up views.
     */
    private MainActivity openDownloadsTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MainActivity.bottomNavigation.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void listsKeptVideosWhoseFileExistsAndSharesAndDeletesThem() throws Exception {
        // Two kept entries are set up: Moonlight, saved by downloadMoonlight with its file on
        // storage, and id 99, added to the favourites table with no file behind it.
        downloadMoonlight();
        ModelVideoList gone = new ModelVideoList();
        gone.setId("99");
        gone.setName("Gone");
        gone.setVideourl("http://statusapp.example/videostatus/files/video/v99.mp4");
        new Database(org.robolectric.RuntimeEnvironment.getApplication()).addFavouriteStatus(gone);

        MainActivity main = openDownloadsTab();
        RecyclerView list = main.findViewById(R.id.download_recycler_view);
        // One row appears and entry 99 is gone from the database, so opening the tab both hides
        // and drops favourites whose file is missing.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new Database(main).checkFavourite("99"));
        assertEquals("Moonlight", ((TextView) row(list, 0).findViewById(R.id.txtVideoTitle)).getText().toString());

        row(list, 0).performClick();
        // Clicking a row starts an activity carrying the row's ModelVideoList under the "array"
        // extra; id 22 is Moonlight.
        assertEquals("22", ((ModelVideoList) shadowOf(main).getNextStartedActivity().getSerializableExtra("array")).getId());

        row(list, 0).findViewById(R.id.imgShareWhatsappListItem).performClick();
        android.content.Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertSendsMoonlight(sent);

        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm Delete...", ((TextView) confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button cancels: after idling, both the row and the file are still there.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(moonlight().exists());

        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button deletes the file and the favourite record, leaving zero rows, so the
        // empty view relNoFavouriteRecode becomes visible.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(moonlight().exists());
        assertFalse(new Database(main).checkFavourite("22"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.relNoFavouriteRecode).getVisibility());
    }

    @Test
    public void keepsSharesAndDeletesAVideoWhoseAddressHasNoExtension() throws Exception {
        // Item 4 is saved as Video/VideoStatus/Road_Trip with no extension, and both the shared
        // stream and the delete have to work with that bare name.
        Api.download(4);
        File saved = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Road_Trip");
        assertTrue(saved.isFile());
        MainActivity main = openDownloadsTab();
        RecyclerView list = main.findViewById(R.id.download_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.imgShareWhatsappListItem).performClick();
        Uri stream = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("Video/VideoStatus/Road_Trip"));
        row(list, 0).findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
    }

    @Test
    public void showsTheEmptyViewWhenNothingIsKept() {
        MainActivity main = openDownloadsTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.relNoFavouriteRecode).getVisibility());
    }
}
