/*
 * Shows a two-column grid of categories fetched as JSON from a fixed endpoint, with
 * pull-to-refresh. onCreateView builds the grid and adapter over the shared gsCategories list and
 * starts the first load, and onRefresh clears the list and loads again. serverRequest shows a
 * full-screen loader when the list is empty, or appends a null loading row when it is not, and its
 * response callback removes that marker, parses each element of the "data" array into a GSCategory
 * and appends them. listLoad ties each response to the load that started it, so a response from
 * before a later clear is dropped.
 */
package com.jaltenor.ajs.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltenor.ajs.R;
import com.jaltenor.ajs.adapter.CategoryAdapter;
import com.jaltenor.ajs.model.GSCategory;
import com.jaltenor.ajs.support.Helper;
import com.jaltenor.ajs.support.RequestHandlerUpdate4;
import com.jaltenor.ajs.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * newInstance stores the caller's tag under this key in the fragment's arguments bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView category_recycler_view;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backs both the adapter and the span lookup; a null entry stands for the loading row at the
     * end of the list.
     */
    private ArrayList<GSCategory> gsCategories = new ArrayList<GSCategory>();
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * onRefresh copies this address back into URL before reloading.
     */
    private String fixUrl = "http://status-api.example/videostatus/api/api.php?req=cactegory";
    private String URL = "http://status-api.example/videostatus/api/api.php?req=cactegory";
    /**
     * Set once a pull starts a reload; while it is true serverRequest appends no loading row, and
     * a response arriving on an empty list resets it.
     */
    private boolean isPullRefresh = false;
    // Counts the loads that start from an empty list; an answer to an older one is stale.
    private int listLoad = 0;
    /**
     * Full-screen loader, shown while a load runs on an empty list and hidden when its response
     * arrives.
     */
    RelativeLayout rel_screen_loder;

    public static CategoryFragment newInstance(String tagName) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);

        fixUrl = "http://status-api.example/videostatus/api/api.php?req=cactegory";
        URL = "http://status-api.example/videostatus/api/api.php?req=cactegory";
        category_recycler_view = rootView.findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        // Two spans per row, and the lookup gives each category one span, so categories sit two to
        // a row while a null loading row takes both spans.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // a null entry is the loading row and takes the full width
                return (gsCategories.get(position) != null ? 1 : 2);
            }
        });
        category_recycler_view.setLayoutManager(gridLayoutManager);
        categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
        category_recycler_view.setAdapter(categoryAdapter);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the layout is attached; the first load shows the full-screen
        // loader rather than the swipe spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Emptying the list first sends serverRequest down its fresh-load branch, which shows the
        // loader and advances listLoad.
        gsCategories.clear();
        serverRequest(URL);
        categoryAdapter.notifyDataSetChanged();

        return rootView;
    }

    public CategoryFragment() {
    }

    ////// method For internet //////////
    public void serverRequest(String URL) {

        // An empty address starts no load.
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            // Without a network nothing is shown or requested, and the list stays as it was.
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {

                // An empty list means a fresh load, so listLoad advances and every request still
                // outstanding becomes stale; otherwise a null loading row is appended unless a
                // pull refresh is running.
                if (gsCategories.size() == 0) {
                    listLoad++;
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(View.VISIBLE);

                } else {

                    if (!isPullRefresh) {
                        gsCategories.add(null);
                    }
                }
                categoryAdapter.notifyDataSetChanged();


                // The counter is captured at request time. For example, the first load sets
                // listLoad to 1; a pull clears the list and starts load 2, so the answer to load 1
                // sees 1 != 2 and returns without touching the list.
                final int load = listLoad;
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The list was cleared again since this request, so its answer is dropped.
                        if (load != listLoad) {
                            return;
                        }
                        // On an empty list this is the first answer, so the loader and pull state
                        // are reset; otherwise the last entry is taken to be the null loading row
                        // appended above and removed.
                        if (gsCategories.size() == 0) {
                            isPullRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            gsCategories.remove(gsCategories.size() - 1);
                        }
                        Helper.getInstance().customeLog("Res ", response.toString());
                        // An empty body leaves the list unchanged.
                        if (!response.toString().equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);

                                // A body without a "data" key adds nothing.
                                if (obj.has("data")) {

                                    JSONArray dataArray = new JSONArray();

                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }

                                    // Each field is read as a string, and one missing from an
                                    // element keeps GSCategory's default; items are gathered first
                                    // so the list is extended and the adapter notified once.
                                    ArrayList<GSCategory> tempData = new ArrayList<GSCategory>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        GSCategory gsCategory = new GSCategory();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        if (c.has("category_id")) {
                                            gsCategory.setCategory_id(c.getString("category_id"));
                                        }
                                        if (c.has("category_name")) {
                                            gsCategory.setCategory_name(c.getString("category_name"));
                                        }
                                        if (c.has("category_image")) {
                                            gsCategory.setCategory_image(c.getString("category_image"));
                                        }
                                        if (c.has("category_order")) {
                                            gsCategory.setCategory_order(c.getString("category_order"));
                                        }
                                        if (c.has("category_status")) {
                                            gsCategory.setCategory_status(c.getString("category_status"));
                                        }

                                        tempData.add(gsCategory);
                                    }
                                    gsCategories.addAll(tempData);
                                    categoryAdapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                // Since addAll runs only after the loop, a malformed element drops
                                // the whole batch, including items parsed before it.
                                e.printStackTrace();
                                Toast.makeText(swipeRefreshLayout.getContext(), "Failed to load categories", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            }
        }
    }
    @Override
    public void onRefresh() {
        if (isNetworkConnected()) {
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            URL=fixUrl;
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            isPullRefresh = true;
        } else {
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True whenever the system reports an active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
