/*
 * Fetches pages of video records as JSON from a remote status-list request and shows them in a
 * RecyclerView through VideoListAdapter, appending each new page as the user scrolls toward the
 * end. onCreateView wires the views and starts the first load. The scroll listener asks
 * serverRequest for the next page while total_rec exceeds limit*page, and onRefresh empties the
 * list and reloads from page one. All paths share modelVideoListList, which the adapter also
 * holds, the paging counters copied from each response, and listLoad, which lets answers to loads
 * started before the latest emptying be ignored. A floating button appears once the list is
 * scrolled past the third item and smooth-scrolls back to the top.
 */
package com.jaltenor.ajs.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltenor.ajs.MainActivity;
import com.jaltenor.ajs.R;
import com.jaltenor.ajs.adapter.VideoListAdapter;
import com.jaltenor.ajs.model.ModelVideoList;
import com.jaltenor.ajs.support.EndlessRecyclerOnScrollListener;
import com.jaltenor.ajs.support.Helper;
import com.jaltenor.ajs.support.RequestHandlerUpdate4;
import com.jaltenor.ajs.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener, so the swipe gesture on swipeRefreshLayout arrives in
 * onRefresh below.
 */
public class LatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Bundle key under which newInstance stores the tag name.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView latest_recycler_view;
    private LinearLayoutManager mLayoutManager;
    FloatingActionButton fabGoToTop;
    RelativeLayout rel_screen_loder;

    private SwipeRefreshLayout swipeRefreshLayout;

    private VideoListAdapter videoListAdapter;
    /**
     * Backing list handed to the adapter and edited in place, so every change here is followed by
     * notifyDataSetChanged; a null entry at the end stands for a page still being fetched.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Paging state copied from the last parsed response: page is the page just received, limit its
     * size and total_rec the server's total; all three start at 0 until the first answer arrives.
     */
    private int page = 0;
    private int total_rec = 0;
    private int limit = 0;
    /**
     * fixUrl is the base request that page numbers are appended to; URL holds the last request
     * built from it.
     */
    private String fixUrl = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
    private String URL = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
    /**
     * Set by onRefresh and cleared only when a load that began on an empty list succeeds; while it
     * is true, serverRequest appends no trailing null entry.
     */
    private boolean isPullRefresh = false;
    // Counts the loads that start from an empty list; an answer to an older one is stale.
    private int listLoad = 0;

    /**
     * Builds the fragment with the tag name in its arguments bundle, which the system keeps when
     * it re-creates the fragment.
     */
    public static LatestFragment newInstance(String tagName)
    {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);
        // Both URLs are reset on every view creation, so a re-created view loads from the base
        // request rather than from the page last asked for.
        fixUrl = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
        URL = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
        latest_recycler_view = rootView.findViewById(R.id.latest_recycler_view);
        latest_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        latest_recycler_view.setLayoutManager(mLayoutManager);
        // The adapter is given modelVideoListList itself, which every later step edits before
        // notifying it.
        videoListAdapter = new VideoListAdapter(getActivity(), modelVideoListList);
        latest_recycler_view.setAdapter(videoListAdapter);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        fabGoToTop = rootView.findViewById(R.id.fabGoToTop);
        fabGoToTop.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs once the layout is attached, leaving the swipe spinner off; the
        // full-screen loader shows the first load instead.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // One scroller is reused for every tap; asking it for its snap preference during the
        // scroll also hides the button, and SNAP_TO_START lines item 0 up with the top edge.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity())
        {
            @Override protected int getVerticalSnapPreference() {

                fabGoToTop.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Brings the bottom navigation back into view before the list scrolls to position
                // 0.
                MainActivity.bottomNavigation.restoreBottomNavigation(true);
                smoothScroller.setTargetPosition(0);
                mLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        latest_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int current_page)
            {

                // Requests more only while records remain: with total_rec 45, limit 10 and page 4,
                // 45 > 40 fetches page 5; after page 5, 45 > 50 fails and loading stops. Before
                // any response all three are 0, so 0 > 0 blocks a request.
                if(total_rec>limit*page) {

                    // The next page comes from the page number the server last reported, not from
                    // the listener's current_page.
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }

            }

            @Override
            public void onFirstVisibleItem(int pos)
            {
                // The button shows once the first visible position reaches 3; at position 2 or
                // above the top of the list it is hidden.
                if (pos >= 3)
                {
                    fabGoToTop.setVisibility(View.VISIBLE);
                }
                else
                {
                    fabGoToTop.setVisibility(View.GONE);
                }
            }

        });


        // The list field outlives the view, so it is emptied first; an empty list makes
        // serverRequest take its first-load path with the full-screen loader.
        modelVideoListList.clear();
        serverRequest(URL);
        videoListAdapter.notifyDataSetChanged();
        return rootView;
    }

/**
 * Starts one request and arranges for its answer to be appended: on an empty list it shows the
 * full-screen loader and starts a new load generation, otherwise it appends a null placeholder
 * row. Without a network nothing happens, and only a success callback is handled. The parameter
 * hides the URL field inside this method.
 */
public void serverRequest(String URL)
        {

    if(URL!=""){
        Helper.getInstance().customeLog("Restorent", URL);
        if (Helper.getInstance().isNetworkAvailable(getActivity()))
        {

            // If Screen Opens First Time, Show The Loader.
            if (modelVideoListList.size() == 0)
            {
                // Only this path advances the generation, so any request still pending from before
                // the list was emptied now carries an older number.
                listLoad++;

               swipeRefreshLayout .setRefreshing(false );

                rel_screen_loder.setVisibility(View.VISIBLE);

            }
            else
            {
                if (!isPullRefresh)
                {
                    // The null marks a trailing loading row; on a non-empty list onSuccess removes
                    // the last item, counting on this placeholder being last.
                    modelVideoListList.add(null);
                }

            }

            videoListAdapter.notifyDataSetChanged();

            // Captured per request so onSuccess can compare it with the generation current when
            // the answer arrives.
            final int load = listLoad;
            RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
            handler.makeRequest(URL, new RequestListener4()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // The list was cleared again since this request, so its answer is dropped.
                    if (load != listLoad) {
                        return;
                    }

                    // If Screen Opens Up From 1st Time, Don't Remove Any Item.
                    if (modelVideoListList.size() == 0)
                    {
                        // Only an answer arriving on an empty list ends the pull-refresh state, so
                        // placeholders resume for later pages.
                        isPullRefresh = false;
                        swipeRefreshLayout .setRefreshing(false);
                        rel_screen_loder.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Drops the last item, the null placeholder appended when this page was
                        // requested.
                        modelVideoListList.remove(modelVideoListList.size() - 1);
                        videoListAdapter.notifyDataSetChanged();
                    }
                    Helper.getInstance().customeLog("Res ",response.toString());
                    // An empty body leaves the list and the paging counters as they were.
                    if (!(response.toString().equals("")))
                    {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Counters arrive as strings and are updated before the items are
                            // read, so onLoadMore sees the new page even when no data array
                            // follows.
                            page = Integer.parseInt(obj.getString("page"));
                            total_rec = Integer.parseInt(obj.getString("total_rec"));
                            limit = Integer.parseInt(obj.getString("limit"));
                            // Without a data array the counters still change but no rows are
                            // added.
                            if (obj.has("data")) {

                                JSONArray dataArray = new JSONArray();
                                if (obj.has("data")) {
                                    dataArray = obj.getJSONArray("data");
                                }
                                // Rows are gathered first and appended with one addAll, so the
                                // adapter is notified once per page.
                                ArrayList<ModelVideoList> tempData = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    ModelVideoList modelVideo = new ModelVideoList();
                                    JSONObject c = dataArray.getJSONObject(i);
                                    // Each field defaults to an empty string, so a record missing
                                    // a key still becomes a row with blanks.
                                    String id = "";
                                    String name= "";
                                    String imgurl= "";
                                    String videourl= "";
                                    String tag= "";
                                    String downloads= "";
                                    String view= "";
                                    String share= "";
                                    String status= "";
                                    String datetime= "";

                                    if (c.has("id"))
                                    {
                                        id = c.getString("id");
                                    }
                                    if (c.has("name"))
                                    {
                                        name= c.getString("name");
                                    }
                                    if (c.has("imgurl"))
                                    {
                                        imgurl= c.getString("imgurl");
                                    }
                                    if (c.has("videourl"))
                                    {
                                        videourl= c.getString("videourl");
                                    }
                                    if (c.has("tag"))
                                    {
                                        tag= c.getString("tag");
                                    }

                                    if (c.has("downloads"))
                                    {
                                        downloads= c.getString("downloads");
                                    }
                                    if (c.has("view"))
                                    {
                                        view= c.getString("view");
                                    }
                                    if (c.has("share"))
                                    {
                                        share= c.getString("share");
                                    }

                                    if (c.has("status"))
                                    {
                                        status= c.getString("status");
                                    }
                                    if (c.has("datetime"))
                                    {
                                        datetime= c.getString("datetime");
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
                                    Log.d("SSSSSSSSSSSS", ""+imgurl);


                                }
                                modelVideoListList.addAll(tempData);
                                videoListAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            // A malformed body or record abandons the whole page: rows already
                            // parsed stay in tempData and are never shown, the placeholder is
                            // already gone and any counters read before the error keep their new
                            // values.
                            Toast.makeText(swipeRefreshLayout.getContext(), "Failed to load videos", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });

        }
    }

 }

    // Called When Pull To Refresh Is Called.

    @Override
    public void onRefresh()
    {

        // Clearing first makes serverRequest see an empty list, advance listLoad and so ignore
        // answers to page loads still pending.
        if (isNetworkConnected()) {
            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();
            // Back to the base request, so page one is fetched again.
            URL = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            // Set after the request starts, so it only affects later serverRequest calls.
            isPullRefresh = true;
        } else {
            // Without a network the list is still emptied and the user is told; nothing is
            // requested.
            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }

        // Runs on both branches, so the swipe spinner is dismissed at once and progress shows
        // through the full-screen loader instead.
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * True whenever the system reports an active network; getActiveNetworkInfo gives null when
     * there is none.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }
}
