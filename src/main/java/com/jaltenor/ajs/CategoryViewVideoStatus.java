/*
 * Shows a scrolling list of video statuses for one category, taken from the intent extras "catid"
 * and "catname", and loads it page by page from a JSON endpoint. onCreate builds the
 * category-filtered query, connects the list adapter and an endless-scroll listener, then starts
 * the first request. serverRequest does all the loading. Before each request it shows either a
 * full-screen loader or a trailing null placeholder row. Its success callback removes that marker,
 * stores the paging counters page, total_rec and limit, and appends the parsed items to the list
 * the adapter draws from. The scroll listener reads those counters to decide whether another page
 * is due.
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

public class CategoryViewVideoStatus extends AppCompatActivity {
    private String catid = "";
    private String catname = "";
    private RecyclerView category_recycler_view;
    /**
     * The same list object is given to VideoListAdapter, and each add or remove here is followed
     * by notifyDataSetChanged. A null entry is the loading row appended while a later page is in
     * flight.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Paging counters copied from the latest successful reply. All three start at 0, so before any
     * reply the scroll test total_rec > limit*page reads 0 > 0 and asks for nothing.
     */
    private int page = 0;
    private int total_rec = 0;
    private int limit = 0;
    /**
     * fixUrl keeps the category-filtered base query, and URL holds the address of the latest
     * request. onCreate replaces both defaults, and each further page is built from fixUrl plus a
     * page parameter.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist";
    private String URL = "http://api.example/videostatus/api/api.php?req=statuslist";
    private GoogleAds googleAds;
    private AdView mAdView;
    /**
     * Full-screen loading overlay, shown only while the first page loads into an empty list.
     */
    RelativeLayout rel_screen_loder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_video_status);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView);
        googleAds = new GoogleAds(getApplicationContext());
        googleAds.bannerAds(mAdView);

        // Both extras are optional. Without them catid and catname stay empty strings, so the
        // title is blank and the query carries an empty category_id.
        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("catid"))
            catid = getIntent().getExtras().getString("catid");

        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("catname"))
            catname = getIntent().getExtras().getString("catname");

        ActionBar ab = getSupportActionBar();
        ab.setTitle(catname);
        ab.setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow only finishes this activity; it starts no parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rel_screen_loder = findViewById(R.id.rel_screen_loder);
        // Uri.encode escapes catid so that spaces or '&' in it cannot split the query string.
        fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist&category_id="+Uri.encode(catid);
        URL = "http://api.example/videostatus/api/api.php?req=statuslist&category_id="+Uri.encode(catid);

        category_recycler_view = findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        category_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(this, modelVideoListList);
        category_recycler_view.setAdapter(videoListAdapter);

        // onLoadMore ignores its current_page argument. The next page number comes from the page
        // field of the server's last reply.
        category_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: total_rec 45, limit 10, page 4 gives 45 > 40, so page 5 is requested.
                // After page 5 arrives, 45 > 50 fails and no more requests are made.
                if(total_rec>(limit*page)) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {

            }
        });

        // The first request has no page parameter, so the server chooses the starting page, and
        // its reply sets the counters that later scrolling relies on.
        serverRequest(URL);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page from URL and appends its items. No request is made if Helper reports no
     * network. The size check before the request and the one in onSuccess must agree: an empty
     * list shows the overlay and has it hidden again, while a non-empty list gets a null row
     * appended and then has its last element removed.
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
                // Refresh now so the placeholder row is drawn while the reply is awaited.
                videoListAdapter.notifyDataSetChanged();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {

                        // Size 0 means this was the first load with the overlay showing. Otherwise
                        // the last element is the null row added above, and it is removed before
                        // the new items are appended.
                        if (modelVideoListList.size() == 0) {
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            modelVideoListList.remove(modelVideoListList.size() - 1);
                            videoListAdapter.notifyDataSetChanged();
                        }
                        Helper.getInstance().customeLog("Res ", response.toString());
                        // An empty body leaves both the list and the counters unchanged.
                        if (!response.toString().equals("")) {

                            try {
                                JSONObject obj = new JSONObject(response);

                                // getString throws JSONException when page, total_rec or limit is
                                // absent. The catch below then shows a toast, and none of the
                                // items are read.
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));

                                // The counters above are updated even when the reply has no data
                                // array.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data"))
                                        dataArray = obj.getJSONArray("data");

                                    // Items are gathered in tempData and appended with one addAll.
                                    // A JSONException partway through the array therefore adds
                                    // none of this page's items.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<>();

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelVideoList modelVideo = new ModelVideoList();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // A field missing from an item stays an empty string in
                                        // the model.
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
                                    // Earlier pages stay in the list, so this is true only when
                                    // nothing has loaded at all, for example when the first reply
                                    // holds an empty data array.
                                    if (modelVideoListList.isEmpty()) {
                                        Toast.makeText(CategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reached on a malformed body or a missing counter field. The
                                // placeholder has already been removed, so the list shows only the
                                // rows loaded so far.
                                Toast.makeText(CategoryViewVideoStatus.this, "Failed to load videos", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true when the system reports an active network. serverRequest uses Helper's own
     * check instead.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
