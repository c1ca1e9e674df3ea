/*
 * Lists video statuses whose tag matches the search text passed in the "searchtext" extra, which
 * also becomes the screen title. The results load page by page from a JSON endpoint. onCreate
 * builds the encoded search query, sets up the adapter and an endless-scroll listener, and fires
 * the first request. serverRequest marks the load with an overlay or a trailing null row. Its
 * success callback removes that marker, stores page, total_rec and limit, and appends the parsed
 * results to the list the adapter shows. Scrolling reuses those counters to ask for the next page
 * until every record has been fetched.
 */
package com.jaltenor.ajs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.jaltenor.ajs.adapter.VideoListAdapter;
import com.jaltenor.ajs.model.ModelVideoList;
import com.jaltenor.ajs.support.EndlessRecyclerOnScrollListener;
import com.jaltenor.ajs.support.GoogleAds;
import com.jaltenor.ajs.support.Helper;
import com.jaltenor.ajs.support.RequestHandlerUpdate4;
import com.jaltenor.ajs.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewActivity extends AppCompatActivity {
    /**
     * Overlay covering the screen during the first search request only.
     */
    RelativeLayout rel_screen_loder;
    private RecyclerView search_recycler_view;
    /**
     * The list passed to VideoListAdapter. A trailing null stands for the loading row while
     * another page is fetched.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Values from the most recent reply. At their starting value of 0 the scroll test is 0 > 0, so
     * no page is requested before the first reply.
     */
    private int page = 0;
    private int total_rec = 0;
    private int limit = 0;
    /**
     * fixUrl holds the search query without a page number. URL is rebuilt from it for every page
     * after the first. onCreate replaces both defaults.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=searchstatus";
    private String URL = "http://api.example/videostatus/api/api.php?req=searchstatus";
    private AdView mAdView;
    private GoogleAds googleAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(getApplicationContext());
        googleAds.bannerAds(mAdView);

        ActionBar ab = getSupportActionBar();
        // The same extra is used as the title here and as the tag query below.
        ab.setTitle(getIntent().getStringExtra("searchtext"));
        ab.setDisplayHomeAsUpEnabled(true);

        // The navigation arrow just finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rel_screen_loder = findViewById(R.id.rel_screen_loder);
        // Uri.encode escapes the user's search text, so words with spaces or symbols stay inside
        // the single tag parameter.
        fixUrl = "http://api.example/videostatus/api/api.php?req=searchstatus&tag="+Uri.encode(getIntent().getStringExtra("searchtext"));
        URL = "http://api.example/videostatus/api/api.php?req=searchstatus&tag="+Uri.encode(getIntent().getStringExtra("searchtext"));

        search_recycler_view = findViewById(R.id.search_recycler_view);
        search_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        search_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(this, modelVideoListList);
        search_recycler_view.setAdapter(videoListAdapter);

        // current_page from the listener is not used. Paging follows the page value the server
        // last returned.
        search_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: total_rec 23, limit 10, page 2 gives 23 > 20, so page 3 is fetched.
                // Once page 3 is stored, 23 > 30 is false and scrolling triggers nothing more.
                if(total_rec>(limit*page)) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {

            }
        });

        // The opening request has no page parameter, and its reply fills in the counters.
        serverRequest(URL);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Loads one page of results for URL, but only if Helper reports network access. The
     * pre-request branch and the branch in onSuccess both test the list size: an empty list pairs
     * the overlay with hiding it, and a non-empty list pairs an appended null row with removing
     * the last element.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                if(modelVideoListList.size()==0){
                    rel_screen_loder.setVisibility(View.VISIBLE);
                }else {
                    // placeholder row while the next page loads, removed again on success
                    modelVideoListList.add(null);
                }
                // Redraw so the appended null row appears as a loading row during the wait.
                videoListAdapter.notifyDataSetChanged();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {

                        // With an empty list the overlay was shown and is hidden here. Otherwise
                        // the null row is removed first so the results land after the real rows.
                        if (modelVideoListList.size() == 0) {
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            modelVideoListList.remove(modelVideoListList.size() - 1);
                            videoListAdapter.notifyDataSetChanged();
                        }
                        Helper.getInstance().customeLog("Res ", response.toString());
                        // An empty body changes nothing beyond removing the loading marker.
                        if (!response.toString().equals("")) {

                            try {
                                JSONObject obj = new JSONObject(response);

                                // A missing counter key makes getString throw JSONException. That
                                // skips parsing the results and shows the failure toast.
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));

                                // Counters are kept even when the reply carries no data array.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data"))
                                        dataArray = obj.getJSONArray("data");

                                    // Results are collected here and added together, so an
                                    // exception midway through the array adds none of this page.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<>();

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelVideoList modelVideo = new ModelVideoList();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Each field the item lacks stays an empty string.
                                        String id = "", name = "", imgurl = "", videourl = "", tag = "", downloads = "", view = "", share = "", status = "", datetime = "";

                                        if (c.has("id"))
                                            id = c.getString("id");

                                        if (c.has("name"))
                                            name = c.getString("name");

                                        if (c.has("imgurl"))
                                            imgurl = c.getString("imgurl");
                                        if (c.has("videourl"))
                                            videourl = c.getString("videourl");
                                        if (c.has("tag"))
                                            tag = c.getString("tag");
                                        if (c.has("downloads"))
                                            downloads = c.getString("downloads");
                                        if (c.has("view"))
                                            view = c.getString("view");
                                        if (c.has("share"))
                                            share = c.getString("share");
                                        if (c.has("status"))
                                            status = c.getString("status");
                                        if (c.has("datetime"))
                                            datetime = c.getString("datetime");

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
                                    modelVideoListList.addAll(tempData);
                                    videoListAdapter.notifyDataSetChanged();
                                    // Earlier results remain in the list, so this fires only when
                                    // the search has produced nothing at all.
                                    if (modelVideoListList.isEmpty()) {
                                        Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Covers a body that is not valid JSON or lacks a required key.
                                // Rows already loaded stay visible.
                                Toast.makeText(SearchViewActivity.this, "Failed to load videos", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * True when the system reports an active network. The loader relies on Helper's check instead.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
