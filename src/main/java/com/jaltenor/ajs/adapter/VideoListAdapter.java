/*
 * Binds a list of video entries to a RecyclerView, showing a loading row for each null entry and a
 * title-and-thumbnail row for every other entry. Thumbnail URLs are built by splitting the entry's
 * image URL with getfilepath and getfilename and inserting a size prefix before the file name.
 * Tapping a row first calls the GoogleAds helper. Status "3" entries then report the tap to a
 * remote endpoint through serverRequestVideoView; every other entry starts VideoViewActivity with
 * the entry and its position.
 */
package com.jaltenor.ajs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltenor.ajs.R;
import com.jaltenor.ajs.VideoViewActivity;
import com.jaltenor.ajs.model.ModelVideoList;
import com.jaltenor.ajs.support.GoogleAds;
import com.jaltenor.ajs.support.Helper;
import com.jaltenor.ajs.support.RequestHandlerUpdate;
import com.jaltenor.ajs.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MainViewHolder> {
    /**
     * View-type codes produced by getItemViewType and switched on in onCreateViewHolder: a real
     * entry gets 1 and a null slot gets 0.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    /**
     * Stored by reference, not copied, so positions index straight into the caller's list,
     * including any null entries it holds as loading markers.
     */
    private ArrayList<ModelVideoList> modelVideoLists;
    GoogleAds googleAds;

    public VideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoListItem) {
        this.mContext = context;
        this.modelVideoLists = modelVideoListItem;
        // One helper per adapter, shared by the click handler of every row.
        googleAds = new GoogleAds(mContext);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        // Progress rows have nothing to bind, so only item rows are filled in.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelVideoList modelVideoList = modelVideoLists.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;
            // Underscores in stored names are shown as spaces.
            mholder.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));
            // Spaces are escaped before the URL is split. For example, "img/my pic.jpg" becomes
            // "img/my%20pic.jpg", and Picasso is then asked for "img/200x200_my%20pic.jpg". The
            // same placeholder drawable shows while loading and on error.
            String imgurl = modelVideoList.getImgurl().replace(" ", "%20");
            Picasso.with(mContext).load(getfilepath(imgurl) + "200x200_" + getfilename(imgurl))
                    .placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(mholder.imgThumbVideo);
            Log.d("imgurlimgurl", getfilepath(imgurl) + "200x200_" + getfilename(imgurl));
            // Each bind of a recycled row sets a new listener that replaces the old one, so the
            // closure always refers to the entry now shown.
            mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    // Status "3" entries open their tag as an external link instead of the player
                    if (modelVideoList.getStatus().equals("3")) {
                        // The request runs in the background through the request handler, and the
                        // link below is opened without waiting for its result.
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                        String url = modelVideoList.getTag();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        mContext.startActivity(i);
                    } else {
                        Intent in = new Intent(mContext, VideoViewActivity.class);
                        // The position is the one captured when this row was bound.
                        in.putExtra("array", modelVideoLists.get(position));
                        in.putExtra("position", position);
                        mContext.startActivity(in);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return modelVideoLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot in the list is shown as a progress row.
        return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder vh = null;
        // getItemViewType only produces VIEW_PROG or VIEW_ITEM, so one of the two cases always
        // sets vh.
        switch (viewType) {
            case VIEW_PROG:
                vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                break;
            case VIEW_ITEM:
                vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false));
                break;
        }
        return vh;
    }

    /**
     * Returns the text after the last '/': "img/a.jpg" gives "a.jpg", and a string with no '/' is
     * returned whole. Null input is caught and gives "".
     */
    String getfilename(String name) {
        String fname = "";
        try {
            fname = name.substring(name.lastIndexOf('/') + 1);
        } catch (Exception e) {
            fname = "";
        }
        return fname;
    }

    /**
     * Returns everything up to and including the last '/': "img/a.jpg" gives "img/". A string with
     * no '/' gives "", because lastIndexOf returns -1 and the substring ends at 0.
     */
    String getfilepath(String path) {
        String filepath = "";
        try {
            filepath = path.substring(0, path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }


    /**
     * Common base for both row holders, so the adapter can be typed on one holder class.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View v) {
            super(v);
        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }


    /**
     * Holds the views of one video row. The LinearLayout is the tap target, not the whole item
     * view.
     */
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

    /**
     * Logs the URL, then fires the request only when a network is available. When offline, nothing
     * is sent and nothing is retried.
     */
    public void serverRequestVideoView(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(mContext)) {
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // If the response lacks this key, the JSONException is caught and
                                // printed, so a failed read never reaches the caller.
                                response.getString("sucess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Maps 1 to 12 onto short month names, some of which run to four letters ("June", "July",
     * "Sept"). Any other number gets a fixed fallback text instead of an exception.
     */
    public String getDayName(int month) {
        String dayEng;
        switch (month) {
            case 1:
                dayEng = "Jan";
                break;
            case 2:
                dayEng = "Feb";
                break;
            case 3:
                dayEng = "Mar";
                break;
            case 4:
                dayEng = "Apr";
                break;
            case 5:
                dayEng = "May";
                break;
            case 6:
                dayEng = "June";
                break;
            case 7:
                dayEng = "July";
                break;
            case 8:
                dayEng = "Aug";
                break;
            case 9:
                dayEng = "Sept";
                break;
            case 10:
                dayEng = "Oct";
                break;
            case 11:
                dayEng = "Nov";
                break;
            case 12:
                dayEng = "Dec";
                break;
            default:
                dayEng = "Worng Months";
                break;
        }
        return dayEng;
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp into a month name followed by the day and year.
     * For example, a month part of "03" parses to 3 and becomes "Mar", and "dd, yyyy" is appended
     * after a space. The input is parsed twice, once for each output format.
     */
    String convertDateAndTime(String dt) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormatDay = new SimpleDateFormat("MM");
        SimpleDateFormat outFormatDate = new SimpleDateFormat("dd, yyyy");
        String day = null;
        String date = null;
        try {
            day = outFormatDay.format(inFormat.parse(dt));
            date = outFormatDate.format(inFormat.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getDayName(Integer.parseInt(day)) + " " + date;
    }


}
