/*
 * Shows the detail screen for one video: a thumbnail that turns into an inline ExoMedia player, a
 * row of share buttons, a download button and a horizontal strip of related videos fetched as
 * JSON. The selected video arrives as a serializable "array" extra. onCreate derives a local file
 * name from it, and setDownloadImage checks that name to decide whether the video is already
 * saved, which sets issaved and so decides whether playback streams the URL or opens the local
 * file. Share and download taps start downloads through ManagerDW and record the requested share
 * target in imageAction. The ManagerDW callback registered in videoUpdatemanager then drives the
 * progress bar and carries out that pending share when the file arrives. View, share and download
 * counts are pinged through serverRequestVideoView, and rotation switches the header between
 * inline and fullscreen.
 */
package com.jaltenor.ajs;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;
import com.jaltenor.ajs.database.Database;
import com.jaltenor.ajs.model.ModelVideoList;
import com.jaltenor.ajs.support.GoogleAds;
import com.jaltenor.ajs.support.Helper;
import com.jaltenor.ajs.support.ImageStorage;
import com.jaltenor.ajs.support.ManagerDW;
import com.jaltenor.ajs.support.Preferance;
import com.jaltenor.ajs.support.RequestHandlerUpdate;
import com.jaltenor.ajs.support.RequestHandlerUpdate4;
import com.jaltenor.ajs.support.RequestListener4;
import com.jaltenor.ajs.support.RequestListenerUpdate;
import com.jaltenor.ajs.support.RoundedTransformation;
import com.jaltenor.ajs.support.SharingImage;
import com.jaltenor.ajs.support.SingleMediaScanner;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadStatusListener with empty callbacks. Download feedback actually reaches the
 * UI through the ManagerDW callback in videoUpdatemanager and through the per-request listener
 * built in downloadFileDownloadManager.
 */
public class VideoViewActivity extends AppCompatActivity implements DownloadStatusListener {
    private GoogleAds googleAds;
    private AdView mAdView;
    Database database;
    /**
     * Related videos. The same list instance is handed to the adapter in onCreate, so
     * serverRequest appends to it and then notifies the adapter instead of swapping in a new list.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    private RelatedVideoListAdapter relatedVideoListAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerViewRelated;
    ImageView imageViewThumbDetails, imgDownloadVideoDetails, imgdownloadview, imgCancelDownload;
    private View layoutHeaderContainer;
    private String imagePath = "";
    ProgressBar progressBarRelated;
    /**
     * Share target waiting on a download. Each share button sets a tag such as "share" just before
     * calling ManagerDW, and the completion callback reads it to pick the SharingImage method. The
     * shown code only assigns tags and never clears this field, so it keeps the last target, even
     * across a later plain download.
     */
    private String imageAction = "";
    /**
     * Set to true by setDownloadImage once the derived file exists in the download folder. The
     * play listeners then play the local file instead of streaming and skip the view ping. Nothing
     * in this class sets it back to false.
     */
    boolean issaved = false;
    VideoView video_view;
    /**
     * Last orientation the sensor listener acted on, compared against ActivityInfo constants. It
     * starts at 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so the first upright sensor reading
     * counts as a change.
     */
    private int savedOrientation;
    private OrientationEventListener mOrientationListener;
    NumberProgressBar progressBarDownloadNumber;
    LinearLayout layoutProgress;
    RelativeLayout RRsharedownload;
    public static final String DIRECTORY_DOWNLOAD = "Video" + File.separator + "Video Status App";

    /**
     * Switches the header between inline and fullscreen. Portrait shows the action bar, clears
     * FULLSCREEN, sets FORCE_NOT_FULLSCREEN and gives the header a fixed height. Landscape hides
     * the bar, reverses the two flags and lets the header fill the parent. The header's existing
     * LayoutParams object is modified in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", newConfig.orientation + "");
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            // One flag is cleared before the opposite one is set, so the two conflicting window
            // flags are never set at the same time after this call.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The cast requires the header's parent to be a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            int width = dm.widthPixels;
            // Height is derived from the screen width for a box of roughly 16:9. On a
            // 1080-pixel-wide display, 1080 / 1.78 = 606.7, and the int cast truncates that to 606
            // px.
            params.height = (int) (width / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Treats sensor angles within 45 degrees of 0 as portrait, so 30 and 340 return true while 90
     * and 270 return false. OrientationEventListener reports ORIENTATION_UNKNOWN (-1) when the
     * device lies flat, and since -1 < 45 that also counts as portrait.
     */
    private boolean isPortrait(int currentOrientation) {
        return (currentOrientation < 45 || currentOrientation > 315);
    }

    TextView txtVideoTitleDetails, textView2;
    ImageView imgShareAction, imgInstragramAction, imgFacebookAction, imgHikeAction, imgMessengerAction, imgPlayIco, imgShareWhatsandroid;
    ImageView imgWhtasandroidAction;

    /**
     * The video this screen shows, read from the "array" extra. Every request URL, the local file
     * name, the notification id and the download-event filter are derived from it.
     */
    ModelVideoList modelVideoList;

    /**
     * Binds views and wires every listener inside one try block. An exception at any step stops
     * binding at that point and is swallowed, but videoUpdatemanager after the block still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);


        // This must run before getSupportActionBar below, so the action bar that gets configured
        // is this toolbar.
        setSupportActionBar(toolbar);
        try {

            mAdView = findViewById(R.id.adView);
            googleAds = new GoogleAds(getApplicationContext());
            textView2 = findViewById(R.id.textView2);


            // The banner is requested only when a network exists. Otherwise textView2 is shown in
            // its place.
            if (isNetworkConnected()) {
                googleAds.bannerAds(mAdView);
                textView2.setVisibility(View.GONE);
            } else {
                textView2.setVisibility(View.VISIBLE);
            }
            ActionBar ab = getSupportActionBar();
            ab.setTitle("");

            ab.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });


            database = new Database(VideoViewActivity.this);

            // The extra "array" must hold a ModelVideoList. The related-list adapter and the
            // completion notifications in this file put the model under that key.
            modelVideoList = (ModelVideoList) getIntent().getSerializableExtra("array");
            try {

                // Builds the local name from the display name plus the URL's extension. A URL
                // ending in "/clips/my clip.mp4" with the name "Sunset/Beach" gives the extension
                // ".mp4" and the file name "Sunset_Beach.mp4". Both '/' and the platform separator
                // are replaced so the name cannot create subfolders. A last segment with no dot
                // adds no extension, and any exception leaves downloadImageFileName at its initial
                // value.
                String videoFileName = getfilename(modelVideoList.getVideourl());
                String extension = videoFileName.lastIndexOf(".") < 0 ? "" : videoFileName.substring(videoFileName.lastIndexOf("."));
                downloadImageFileName = (modelVideoList.getName() + extension).replace('/', '_').replace(File.separatorChar, '_');
            } catch (Exception ex) {

            }

            sharingImage = new SharingImage(VideoViewActivity.this);


            // Only this horizontal manager is attached, so related items scroll sideways.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(VideoViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
            recyclerViewRelated.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(VideoViewActivity.this);
            recyclerViewRelated.setLayoutManager(horizontalLayoutManager);
            relatedVideoListAdapter = new RelatedVideoListAdapter(VideoViewActivity.this, modelVideoListList);
            recyclerViewRelated.setAdapter(relatedVideoListAdapter);
            layoutProgress = findViewById(R.id.layoutProgress);


            RRsharedownload = findViewById(R.id.RRsharedownload);


            progressBarDownloadNumber = findViewById(R.id.progressBarDownloadNumber);
            imgCancelDownload = findViewById(R.id.imgCancelDownload);


            // setStatusBarColor exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
            // added and translucent status cleared for the colour to show.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }
            layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);

            imageViewThumbDetails = findViewById(R.id.imageViewThumbDetails);
            imgDownloadVideoDetails = findViewById(R.id.imgDownloadVideoDetails);
            imgdownloadview = findViewById(R.id.imgdownloadview);


            imgShareWhatsandroid = findViewById(R.id.imgShareWhatsandroid);

            // This relies on database, modelVideoList and downloadImageFileName being set above.
            // It fixes issaved before any play listener is attached.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);


            imgPlayIco = findViewById(R.id.imgPlayIco);
            video_view = findViewById(R.id.video_view);


            txtVideoTitleDetails = findViewById(R.id.txtVideoTitleDetails);

            // Underscores in names are shown as spaces, the same treatment the related-list
            // adapter applies.
            txtVideoTitleDetails.setText(modelVideoList.getName().replace("_", " "));


            imgWhtasandroidAction = findViewById(R.id.imgWhtasandroidAction);


            imgInstragramAction = findViewById(R.id.imgInstragramAction);
            imgFacebookAction = findViewById(R.id.imgFacebookAction);
            imgMessengerAction = findViewById(R.id.imgMessengerAction);
            imgHikeAction = findViewById(R.id.imgHikeAction);
            imgShareAction = findViewById(R.id.imgShareAction);


            progressBarRelated = findViewById(R.id.progressBarRelatednew);

            if (isNetworkConnected()) {
                progressBarRelated.setVisibility(View.VISIBLE);
            } else {
                progressBarRelated.setVisibility(View.GONE);
            }
            // The related query passes the current video's tag and id. Uri.encode escapes the tag
            // because it is free text that may contain spaces or '&'.
            serverRequest("http://api.example/videostatus/api/api.php?req=relatedstatus&tag=" + Uri.encode(modelVideoList.getTag()) + "&id=" + modelVideoList.getId());
            // Cancel deletes the partly written file, refreshes the icons, then reads the
            // ManagerDW download id that Preferance stores under this video id. A stored 0 is
            // treated as nothing to cancel, so the progress row stays as it is. Otherwise the
            // transfer is cancelled and the notification keyed by the video id parsed as an int is
            // removed; that is the same key the completion notifications in this file use. The
            // share row returns after 200 ms.
            imgCancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File despath = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                    if (despath != null) {
                        if (despath.exists()) {
                            despath.delete();
                        }
                    }
                    setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
                    int id = Preferance.getDownloadFileValue(VideoViewActivity.this, modelVideoList.getId());
                    if (id != 0) {
                        ManagerDW.getInstance().cancleSpecifiedFile(id);
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancel(Integer.parseInt(modelVideoList.getId()));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutProgress.setVisibility(View.GONE);
                                RRsharedownload.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }

                }
            });
            // Only spaces are escaped to %20 before URLs go to Picasso, the player and ManagerDW;
            // other reserved characters pass through unchanged.
            String imgurl = modelVideoList.getImgurl().replace(" ", "%20");
            Picasso.with(this).load(imgurl).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(imageViewThumbDetails);

            // The play icon calls googleAds.caclulateIntersialAds() first and then either streams
            // or plays the saved file. Pausing and then calling reset clears the previous source
            // before setVideoURI. start is deferred to OnPreparedListener because playback can
            // begin only after preparation. The view-count ping is sent only for streamed
            // playback.
            imgPlayIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (issaved == false) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=viewstatus&id=" + modelVideoList.getId());
                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(modelVideoList.getVideourl().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);

                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();
                            }
                        });
                    } else {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }

                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        // The saved copy is played from its plain filesystem path, with spaces
                        // escaped the same way as the remote URL.
                        File despath = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);

                        Uri uri = Uri.parse(despath.toString().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);

                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();
                            }
                        });
                    }
                }
            });

            // On a playback error this logs, shows a toast, calls onBackPressed to leave the
            // screen, and restores the thumbnail and play icon. Any exception inside the handler
            // is swallowed.
            video_view.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        imageViewThumbDetails.setVisibility(View.VISIBLE);
                        imgPlayIco.setVisibility(View.VISIBLE);
                        video_view.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {

                    }


                    return false;
                }
            });
            // At the end of playback the thumbnail and play icon come back so a tap can replay.
            // Each replay goes through reset before the URI is set again.
            video_view.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    imageViewThumbDetails.setVisibility(View.VISIBLE);
                    imgPlayIco.setVisibility(View.VISIBLE);
                    video_view.setVisibility(View.INVISIBLE);
                }
            });
            // The fullscreen control requests the opposite fixed orientation from the current
            // configuration. The resulting configuration change drives the header switch in
            // onConfigurationChanged.
            video_view.getVideoControls().setOnScreenChangeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int value = getResources().getConfiguration().orientation;
                    if (value == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (value == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });

            // Releases the orientation fixed by the fullscreen control once the device is
            // physically turned. Trace: savedOrientation starts as LANDSCAPE, so an upright
            // reading of 10 sets it to PORTRAIT and requests USER. The user taps fullscreen, which
            // requests LANDSCAPE. Turning the device to 90 is not portrait while the saved value
            // is PORTRAIT, so the saved value becomes LANDSCAPE and USER is requested again,
            // handing rotation back to the device.
            mOrientationListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    boolean flagPortrait = isPortrait(orientation);
                    if (!flagPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else if (flagPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            };
            // The listener is enabled only when the sensor can report angles; otherwise only the
            // fullscreen control changes orientation. onDestroy disables it.
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
            // The thumbnail tap runs the same play logic as the play icon, so both entry points
            // behave identically.
            findViewById(R.id.imageViewThumbDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (issaved == false) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=viewstatus&id=" + modelVideoList.getId());
                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(modelVideoList.getVideourl().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);

                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();
                            }
                        });
                    } else {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }

                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        File despath = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);

                        Uri uri = Uri.parse(despath.toString().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);

                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();
                            }
                        });
                    }
                }
            });

            // Every share button follows one pattern. Without storage permission it only requests
            // the permission and stops, so the user must tap again after granting. Otherwise it
            // pings the share count, hands the model to SharingImage, and shares the saved file if
            // it exists. If not, it records the target in imageAction and starts a ManagerDW
            // download whose completion callback performs the share.
            imgShareWhatsandroid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        sharingImage.inilizeOnShare(modelVideoList);
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "whatsapp";
                                ManagerDW dm = ManagerDW.getInstance();
                                dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    }
                }
            });
            // A second button with the same target and flow as imgShareWhatsandroid; only the
            // order of the ping and the SharingImage initialisation differs.
            imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "whatsapp";
                                ManagerDW dm = ManagerDW.getInstance();
                                dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    }
                }
            });
            // Same share flow, wrapped in a try that swallows every exception, so a failing share
            // or download call ends without any message.
            imgInstragramAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "instagram";
                                    ManagerDW dm = ManagerDW.getInstance();
                                    dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                }
                            }
                        }


                    } catch (Exception e) {

                    }


                }
            });
            // Same share flow and silent catch, with its own tag and SharingImage method.
            imgFacebookAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "facebook";
                                    ManagerDW dm = ManagerDW.getInstance();
                                    dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                }
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            });
            // Same share flow and silent catch.
            imgMessengerAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    // This tag is spelled exactly as in the completion branches of
                                    // videoUpdatemanager. A mismatch would make the download
                                    // finish without sharing.
                                    imageAction = "messagner";
                                    ManagerDW dm = ManagerDW.getInstance();
                                    dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            });
            // Same share flow and silent catch.
            imgHikeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "hike";
                                    ManagerDW dm = ManagerDW.getInstance();
                                    dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                }
                            }

                        }

                    } catch (Exception ex) {

                    }
                }
            });
            // The generic share button follows the same flow. It records the tag "share", which
            // the completion callback maps to generalShare.
            imgShareAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.generalShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "share";
                                    ManagerDW dm = ManagerDW.getInstance();
                                    dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                }
                            }

                        }


                    } catch (Exception ex) {

                    }

                }
            });


            // Pings the download count, then downloads only if the file is not already saved; when
            // it exists, nothing else happens. Without a network it shows a toast and starts
            // nothing. This path leaves imageAction untouched, so completion only refreshes the
            // icons unless an earlier share tap left a tag.
            imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);


                        if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                        } else {
                            if (isNetworkConnected()) {
                                layoutProgress.setVisibility(View.VISIBLE);
                                RRsharedownload.setVisibility(View.GONE);


                                ManagerDW dm = ManagerDW.getInstance();
                                dm.callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                                Toast.makeText(VideoViewActivity.this, "Download Process", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(VideoViewActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            });

            // Opens the saved file in an external player through a FileProvider content URI with a
            // read grant. The authority string must match the provider declared for the app.
            // getUriForFile throws IllegalArgumentException for paths outside the provider's
            // configured roots; that and any other failure is swallowed by the outer catch.
            imgdownloadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();


                        Intent i = new Intent();
                        File despath = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);

                        Uri uri = FileProvider.getUriForFile(VideoViewActivity.this.getApplicationContext(), "com.jaltenor.ajs.provider", despath);
                        i.setAction(Intent.ACTION_VIEW);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setDataAndType(uri, "video/mp4");
                        try {
                            VideoViewActivity.this.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(VideoViewActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();

                        }


                    } catch (Exception e) {

                    }


                }
            });

            // Re-checks the saved state after all listeners are wired, so the icons and issaved
            // match the folder contents at the end of setup.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
        } catch (Exception e) {

        }
        // This call sits outside the try, so the status callback is registered even when view
        // binding failed part-way.
        videoUpdatemanager();
    }


    /**
     * Registers again on every resume. The callback then points at this instance after another
     * instance of this screen, such as one opened from the related strip, has made its own
     * registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoUpdatemanager();
    }

    /**
     * Registers the static ManagerDW status callback. Each event carries the video id, and the UI
     * of this screen reacts only when that id equals its own video's id, so downloads of other
     * videos leave it unchanged.
     */
    void videoUpdatemanager() {
        ManagerDW.getInstance();
        ManagerDW.setDownloadStatusIndicationInterface(new ManagerDW.DownloadStatusIndication() {
            @Override
            public void onDownloadUpdate(String id, String downloadid, int progress) {
                // Every progress event re-sets the max to 100 and reveals the progress row. A
                // download started elsewhere for the same video therefore also shows progress
                // here.
                if (id.equals(modelVideoList.getId())) {
                    layoutProgress.setVisibility(View.VISIBLE);
                    RRsharedownload.setVisibility(View.GONE);
                    progressBarDownloadNumber.setMax(100);
                    progressBarDownloadNumber.setProgress(progress);
                    progressBarDownloadNumber.getProgress();
                }
            }

            @Override
            public void onDownloadComplete(String id, String downloadid) {
                // Both SingleMediaScanner and MediaScannerConnection.scanFile receive the finished
                // file so media apps can list it. This runs before the id check and always uses
                // this screen's file name.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName);
                new SingleMediaScanner(VideoViewActivity.this, file);
                MediaScannerConnection.scanFile(VideoViewActivity.this, new String[]{file.toString()}, null, null);
                if (id.equals(modelVideoList.getId())) {
                    setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
                    layoutProgress.setVisibility(View.GONE);
                    RRsharedownload.setVisibility(View.VISIBLE);
                    String filename = downloadImageFileName;
                    // The pending share runs only when the file is present. imageAction picks the
                    // SharingImage method, and an unmatched tag lets the download complete without
                    // sharing.
                    if (file.exists()) {
                        if (imageAction.equals("share")) {
                            sharingImage.generalShare(ImageStorage.getDownloadedImage(filename));
                        } else if (imageAction.equals("whatsapp")) {
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(filename));
                        } else if (imageAction.equals("hike")) {
                            sharingImage.hikeShare(ImageStorage.getDownloadedImage(filename));
                        } else if (imageAction.equals("messagner")) {
                            sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(filename));
                        } else if (imageAction.equals("instagram")) {
                            sharingImage.instagramShare(ImageStorage.getDownloadedImage(filename));
                        } else if (imageAction.equals("facebook")) {
                            sharingImage.facebookShare(ImageStorage.getDownloadedImage(filename));
                        }
                    }
                }
            }
        });
    }


    /**
     * The request code used by every storage permission request here and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * A grant does nothing further, so the action that asked for permission is not retried. A
     * denial, or an empty result array as delivered for an interrupted request, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                } else {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Returns true whenever an active network exists, without checking its connected state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The empty interface callbacks; progress for requests in this file comes through the listener
     * attached to each DownloadRequest.
     */
    @Override
    public void onDownloadComplete(int id) {

    }

    @Override
    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

    }


    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

    }

    /**
     * Queues a ThinDownloadManager request that writes to Video/VideoStatus/ under
     * downloadImageFileName, with low priority, a default retry policy and the video id as
     * download context. Progress goes to notification id 0. Completion replaces it with a
     * notification keyed by the video id.
     */
    private void downloadFileDownloadManager(String URL) {
        final NotificationManager mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(VideoViewActivity.this);
        mBuilder.setContentTitle("Picture Download")
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.image_roteate);
        ImageStorage.createDir();
        layoutProgress.setVisibility(View.VISIBLE);
        RRsharedownload.setVisibility(View.GONE);

        //create retry policy
        RetryPolicy retryPolicy = new DefaultRetryPolicy();

        File filesDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/");
        Uri downloadUri = Uri.parse(URL);
        Uri destinationUri = Uri.parse(filesDir + "/" + downloadImageFileName);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                .setRetryPolicy(retryPolicy).setDownloadContext(modelVideoList.getId())
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        layoutProgress.setVisibility(View.GONE);
                        RRsharedownload.setVisibility(View.VISIBLE);
                        progressBarDownloadNumber.setMax(0);
                        progressBarDownloadNumber.setProgress(0);
                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName);
                        new SingleMediaScanner(VideoViewActivity.this, file);

                        String filename = getfilename(modelVideoList.getVideourl());
                        if (ImageStorage.checkifImageExistsInDownload(filename)) {
                            if (imageAction.equals("share")) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(filename));
                            } else if (imageAction.equals("whatsapp")) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(filename));
                            } else if (imageAction.equals("hike")) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(filename));
                            } else if (imageAction.equals("messagner")) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(filename));
                            } else if (imageAction.equals("instagram")) {
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(filename));
                            } else if (imageAction.equals("facebook")) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(filename));
                            }
                        }
                        // The timestamp makes the action and data unique, so Intent.filterEquals
                        // treats each intent as distinct, and it also serves as the request code.
                        // FLAG_UPDATE_CURRENT therefore refreshes only this PendingIntent and
                        // never the extras of an earlier notification.
                        long when = System.currentTimeMillis();
                        Intent intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
                        intent.setAction("myString" + when);
                        intent.setData(Uri.parse("mystring" + when));
                        intent.putExtra("array", modelVideoList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // cancelAll removes the progress notification 0 before the completion
                        // notification is posted; it also clears any other notification of this
                        // app.
                        mNotifyManager.cancelAll();
                        PendingIntent Pintent = PendingIntent.getActivity(VideoViewActivity.this, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder mBuilder2 = new NotificationCompat.Builder(VideoViewActivity.this);
                        mBuilder2.setContentTitle("" + modelVideoList.getName())
                                .setContentText("Download complete")
                                .setSmallIcon(R.drawable.ic_notication)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                .setContentIntent(Pintent)
                                .setProgress(0, 0, false).setAutoCancel(true);


                        NotificationManager mNotifyManager2 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the video id parsed as an int, matching the id
                        // the cancel button removes. A non-numeric id throws NumberFormatException
                        // here.
                        mNotifyManager2.notify(Integer.parseInt(modelVideoList.getId()), mBuilder2.build());
                        setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                        // The percentage from 0 to 100 is mirrored into both the on-screen bar and
                        // the progress notification.
                        progressBarDownloadNumber.setMax(100);
                        progressBarDownloadNumber.setProgress(progress);
                        progressBarDownloadNumber.getProgress();
                        mBuilder.setProgress(100, progress, false);

                        mNotifyManager.notify(0, mBuilder.build());

                    }
                });
        ThinDownloadManager downloadManager = new ThinDownloadManager(10);
        int downloadStatus = downloadManager.query(Integer.parseInt(modelVideoList.getId()));
        // the request is only queued when the manager does not know it yet
        if (downloadStatus == ThinDownloadManager.STATUS_NOT_FOUND) {
            downloadId = downloadManager.add(downloadRequest);
        }
    }

    /**
     * The id returned by ThinDownloadManager.add. It keeps its previous value when the query finds
     * the request already known.
     */
    int downloadId;

    /**
     * The constructor runs on the thread that creates the task: it ensures the folder exists and
     * shows the progress row. onPostExecute runs on the main thread after doInBackground finishes.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {


        private DownloadFile() {
            ImageStorage.createDir();
            layoutProgress.setVisibility(View.VISIBLE);
            RRsharedownload.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected String doInBackground(String... Url) {

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Mirrors the completion branch in downloadFileDownloadManager. It hides progress, scans
         * the file, runs the pending share, and posts a completion notification keyed by the video
         * id that reopens this screen with the same model.
         */
        @Override
        protected void onPostExecute(String s) {
            layoutProgress.setVisibility(View.GONE);
            RRsharedownload.setVisibility(View.VISIBLE);
            progressBarDownloadNumber.setMax(0);
            progressBarDownloadNumber.setProgress(0);
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName);
            new SingleMediaScanner(VideoViewActivity.this, file);

            String filename = getfilename(modelVideoList.getVideourl());
            if (ImageStorage.checkifImageExistsInDownload(filename)) {
                if (imageAction.equals("share")) {
                    sharingImage.generalShare(ImageStorage.getDownloadedImage(filename));
                } else if (imageAction.equals("whatsapp")) {
                    sharingImage.whatsappShare(ImageStorage.getDownloadedImage(filename));
                } else if (imageAction.equals("hike")) {
                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(filename));
                } else if (imageAction.equals("messagner")) {
                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(filename));
                } else if (imageAction.equals("instagram")) {
                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(filename));
                } else if (imageAction.equals("facebook")) {
                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(filename));
                }
            }
            long when = System.currentTimeMillis();
            Intent intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
            intent.setAction("myString" + when);
            intent.setData(Uri.parse("mystring" + when));
            intent.putExtra("array", modelVideoList);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent Pintent = PendingIntent.getActivity(VideoViewActivity.this, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(VideoViewActivity.this);
            mBuilder.setContentTitle("" + modelVideoList.getName())
                    .setContentText("Download complete")
                    .setSmallIcon(R.drawable.ic_notication)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(Pintent)
                    .setProgress(0, 0, false).setAutoCancel(true);


            NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.notify(Integer.parseInt(modelVideoList.getId()), mBuilder.build());
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

            super.onPostExecute(s);
        }
    }

    /**
     * The name of the saved video inside the download folder. Existence checks, the cancel delete,
     * local playback, the view intent and the download calls all use it. As a field initializer it
     * runs when the activity is constructed, before onCreate assigns the real name.
     */
    private String downloadImageFileName = "";

    /**
     * Toggles the two icons from the folder contents. When the file is present, the view icon
     * shows, the download icon hides, issaved becomes true and database.addFavouriteStatus records
     * the model. When it is absent, the icons are reversed. A URL whose derived name is empty
     * skips the toggle entirely, leaving the icons as inflated.
     */
    void setDownloadImage(ImageView imgdownload, ImageView imgdownloadview) {
        try {
            String filename = getfilename(modelVideoList.getVideourl());
            if (!filename.equals("")) {

                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                    imgdownloadview.setVisibility(View.VISIBLE);
                    imgdownload.setVisibility(View.INVISIBLE);
                    issaved = true;
                    // This runs on every check that finds the file, including after each
                    // completion, so the same model can be passed to addFavouriteStatus more than
                    // once.
                    database.addFavouriteStatus(modelVideoList);

                } else {
                    imgdownloadview.setVisibility(View.INVISIBLE);
                    imgdownload.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the last path segment, but only for strings longer than 4 characters. "a/b/c.mp4"
     * gives "c.mp4". "x.mp4" has no slash, so lastIndexOf gives -1, the substring starts at 0 and
     * the whole "x.mp4" is returned. "ab" returns the initial value. A null argument throws at
     * length(), outside the try.
     */
    String getfilename(String filename) {
        String fileName1 = "";
        if (filename.length() > 4) {
            try {
                fileName1 = filename.substring(filename.lastIndexOf('/') + 1);
            } catch (Exception ex) {
            }

        }
        return fileName1;
    }


    /**
     * Created in onCreate. Each share or download tap calls inilizeOnShare with the model before
     * any share method runs.
     */
    SharingImage sharingImage;

    /**
     * Feeds the related strip. Non-null entries become item rows and null entries become progress
     * rows. serverRequest only adds new models, so in the shown code every row is an item.
     */
    public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.MainViewHolder> {

        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private Context mContext;
        private ArrayList<ModelVideoList> modelVideoLists;
        Activity activity;

        /**
         * The context is cast to Activity because it is used for inflation, Picasso and starting
         * activities. A non-Activity context throws ClassCastException.
         */
        public RelatedVideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoListArrayList) {
            this.activity = (Activity) context;
            this.modelVideoLists = modelVideoListArrayList;
        }

        @Override
        public int getItemCount() {
            return modelVideoLists.size();
        }

        @Override
        public int getItemViewType(int position) {
            return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        /**
         * Only item rows are bound; progress rows keep their inflated state.
         */
        @Override
        public void onBindViewHolder(RelatedVideoListAdapter.MainViewHolder holder, final int position) {
            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelVideoList modelVideoList = modelVideoLists.get(position);
                final ItemViewHeader mholder = (ItemViewHeader) holder;
                mholder.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));

                Transformation transformation = new RoundedTransformation(15, 5);

                String imgurl = modelVideoList.getImgurl().replace(" ", "%20");
                // Loads a prefixed thumbnail from the same directory as the full image. For
                // "thumbs/cover.jpg", getfilepath gives "thumbs/", getfilename gives "cover.jpg",
                // and Picasso loads "thumbs/200x200_cover.jpg". Failures fall back to the default
                // drawable.
                Picasso.with(activity).load(getfilepath(imgurl) + "200x200_" + getfilename(imgurl)).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).transform(transformation).into(mholder.imgThumbVideo);

                // Pauses the current player first. A status of "3" treats the tag field as a URI
                // opened with ACTION_VIEW after a download ping. Any other status opens a new
                // instance of this screen with the tapped model and its position.
                mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        googleAds.caclulateIntersialAds();
                        video_view.pause();
                        if (modelVideoList.getStatus().equals("3")) {
                            serverRequestVideoView("http://api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                            String url = modelVideoList.getTag();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            activity.startActivity(i);
                            activity.overridePendingTransition(-300, -300);
                        } else {
                            Intent in = new Intent(activity, VideoViewActivity.class);
                            in.putExtra("array", modelVideoLists.get(position));
                            in.putExtra("position", position);
                            activity.startActivity(in);
                            activity.overridePendingTransition(-300, -300);
                        }
                    }
                });


            }


        }


        /**
         * Only the two view types produced by getItemViewType are handled; any other value leaves
         * the holder null.
         */
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int ViewType) {
            RelatedVideoListAdapter.MainViewHolder vh = null;
            switch (ViewType) {
                case VIEW_ITEM:
                    View v = LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, viewGroup, false);
                    vh = new ItemViewHeader(v);
                    break;

                case VIEW_PROG:
                    View v2 = LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, viewGroup, false);
                    vh = new ProgressViewHolder(v2);
                    break;
            }
            return vh;
        }

        /**
         * Unlike the activity's version this has no length guard. A string without '/' is returned
         * whole, and a null argument is caught, returning the initial value.
         */
        String getfilename(String name) {
            String fname = "";
            try {
                fname = name.substring(name.lastIndexOf('/') + 1);

            } catch (Exception ex) {

            }
            return fname;
        }

        /**
         * Keeps everything up to and including the last '/'. Without a slash, lastIndexOf gives -1
         * and substring(0, 0) yields no directory prefix. A null argument is caught and its stack
         * trace printed.
         */
        String getfilepath(String path) {
            String filepath = "";
            try {
                filepath = path.substring(0, path.lastIndexOf('/') + 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return filepath;
        }


        /**
         * A common base type, so onCreateViewHolder can return either holder kind.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View view) {
                super(view);
            }
        }

        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
            }
        }

        public class ItemViewHeader extends MainViewHolder {
            public TextView txtVideoTitle;
            ImageView imgThumbVideo;
            LinearLayout layoutItemClicked;

            public ItemViewHeader(View view) {
                super(view);

                txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
                imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
                layoutItemClicked = view.findViewById(R.id.layoutItemClicked);


            }
        }


    }


    /**
     * Loads related videos once Helper reports a network. The spinner is hidden as soon as any
     * response arrives. A JSON object with a "data" array becomes one ModelVideoList per element,
     * which is appended to the shared list before the adapter is notified. A JSON error is
     * printed, and any other exception is swallowed, leaving the list as it was.
     */
    public void serverRequest(String URL) {
        try {
            if (URL != "") {
                Helper.getInstance().customeLog("Restorent", URL);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    if (isNetworkConnected()) {
                        progressBarRelated.setVisibility(View.VISIBLE);
                    }
                    RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                    handler.makeRequest(URL, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {

                            progressBarRelated.setVisibility(View.GONE);
                            Helper.getInstance().customeLog("Res ", response.toString());
                            if (!response.toString().equals("")) {
                                try {

                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("data")) {
                                        JSONArray dataArray = new JSONArray();
                                        if (obj.has("data")) {
                                            dataArray = obj.getJSONArray("data");
                                        }

                                        ArrayList<ModelVideoList> tempData = new ArrayList<>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            ModelVideoList modelVideo = new ModelVideoList();
                                            JSONObject c = dataArray.getJSONObject(i);
                                            String id = "";
                                            String name = "";
                                            String imgurl = "";
                                            String videourl = "";
                                            String tag = "";
                                            String downloads = "";
                                            String view = "";
                                            String share = "";
                                            String status = "";
                                            String datetime = "";


                                            // Every key is optional, and a missing key leaves that
                                            // field as its initial string. getString coerces
                                            // numbers, so {"id": 7, "name": "a_b"} yields id "7"
                                            // and name "a_b", shown in the strip as "a b".
                                            if (c.has("id")) {
                                                id = c.getString("id");
                                            }
                                            if (c.has("name")) {
                                                name = c.getString("name");
                                            }
                                            if (c.has("imgurl")) {
                                                imgurl = c.getString("imgurl");
                                            }
                                            if (c.has("videourl")) {
                                                videourl = c.getString("videourl");
                                            }
                                            if (c.has("tag")) {
                                                tag = c.getString("tag");
                                            }
                                            if (c.has("downloads")) {
                                                downloads = c.getString("downloads");
                                            }
                                            if (c.has("view")) {
                                                view = c.getString("view");
                                            }
                                            if (c.has("share")) {
                                                share = c.getString("share");
                                            }
                                            if (c.has("status")) {
                                                status = c.getString("status");
                                            }
                                            if (c.has("datetime")) {
                                                datetime = c.getString("datetime");
                                            }


                                            modelVideo.setId(id);
                                            modelVideo.setName(name);
                                            modelVideo.setImgurl(imgurl);
                                            modelVideo.setVideourl(videourl);
                                            modelVideo.setTag(tag);
                                            modelVideo.setDownloads(downloads);
                                            modelVideo.setView(view);
                                            modelVideo.setShare(share);
                                            modelVideo.setStatus(status);
                                            modelVideo.setDatetime(datetime);


                                            tempData.add(modelVideo);
                                        }


                                        // Results are appended, never replacing existing entries,
                                        // so repeated calls accumulate items.
                                        modelVideoListList.addAll(tempData);
                                        relatedVideoListAdapter.notifyDataSetChanged();

                                        // The empty check runs after the append. When results did
                                        // arrive, the spinner was already hidden when the response
                                        // was received.
                                        if (modelVideoListList.isEmpty()) {
                                            progressBarRelated.setVisibility(View.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();

                                        }


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * A fire-and-forget statistics ping for views, shares and downloads. The response is only
     * logged, and "sucess" is read and discarded, so a missing key only prints a JSONException. No
     * UI changes, and with no network the request is skipped silently.
     */
    public void serverRequestVideoView(String URL) {
        try {
            if (URL != "") {
                Helper.getInstance().customeLog("REGISTER", URL);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                    handler.makeRequest(URL, new RequestListenerUpdate() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                            if (response.toString() != "") {
                                try {
                                    response.getString("sucess");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Disables the sensor listener before super.onDestroy, so its callbacks stop calling
     * setRequestedOrientation on a finished activity.
     */
    @Override
    protected void onDestroy() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

}
