/*
 * Builds one ACTION_SEND intent for a video file and either pins it to a fixed app package or
 * wraps it in a chooser. The file is exposed through FileProvider under the authority
 * com.jaltenor.ajs.provider, and read permission on that URI is granted to the receiver. A video
 * set through inilizeOnShare adds its name as text, and it stays set for every later share from
 * the same instance.
 */
package com.jaltenor.ajs.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.jaltenor.ajs.model.ModelVideoList;

import java.io.File;

/**
 * Sends a downloaded video to one sharing app, or to any app the user picks.
 */
public class SharingImage {
    private Context context;
    private ModelVideoList modelVideoList;

    public SharingImage(Context context) {
        this.context = context;
    }

    public void inilizeOnShare(ModelVideoList modelVideoList) {
        this.modelVideoList = modelVideoList;
    }

    public void whatsappShare(File file) {
        shareWithApp(file, "com.whatsapp", "WhatsApp");
    }

    public void instagramShare(File file) {
        shareWithApp(file, "com.instagram.android", "Instagram");
    }

    public void facebookShare(File file) {
        shareWithApp(file, "com.facebook.katana", "Facebook");
    }

    public void fbmessagnerShare(File file) {
        shareWithApp(file, "com.facebook.orca", "Messenger");
    }

    public void hikeShare(File file) {
        shareWithApp(file, "com.bsb.hike", "Hike");
    }

    public void generalShare(File file) {
        // No catch here: the chooser itself handles the case where no app accepts the intent.
        context.startActivity(Intent.createChooser(shareIntent(file), "Share video via"));
    }

    /**
     * When no activity in the given package accepts the intent, startActivity throws
     * ActivityNotFoundException, and a toast naming the app shows instead.
     */
    private void shareWithApp(File file, String packageName, String appName) {
        Intent intent = shareIntent(file);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Helper.getInstance().customeToast(context, appName + " is not installed");
        }
    }

    private Intent shareIntent(File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, "com.jaltenor.ajs.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (modelVideoList != null) {
            // A name such as Moon_light becomes "Moon light" in the shared text.
            intent.putExtra(Intent.EXTRA_TEXT, modelVideoList.getName().replace("_", " "));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
