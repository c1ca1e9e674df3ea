/*
 * Lists saved videos from the local Database as a vertical list and lets the user open, delete or
 * share each one. onCreateView builds the adapter over modelVideoListList, and
 * refreshDownloadManagerFragment reloads that list from getAllFavouriteStatus and toggles an
 * empty-state view. The inner adapter binds each entry's title and thumbnail; a tap opens
 * VideoViewActivity, delete asks for confirmation and then removes the database row, the list
 * entry and the video file under the external "Video/VideoStatus" folder, and share hands the
 * stored file to SharingImage. Stored file names are rebuilt from the entry's name plus its video
 * URL's extension.
 */
package com.jaltenor.ajs.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jaltenor.ajs.R;
import com.jaltenor.ajs.VideoViewActivity;
import com.jaltenor.ajs.database.Database;
import com.jaltenor.ajs.model.ModelVideoList;
import com.jaltenor.ajs.support.GoogleAds;
import com.jaltenor.ajs.support.ImageStorage;
import com.jaltenor.ajs.support.SharingImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadFragment extends Fragment {
    private RecyclerView download_recycler_view;
    private DownloadVideoListAdapter downloadVideoListAdapter;
    private LinearLayoutManager mLayoutManager;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The adapter receives this same list instance, so the delete handler edits it directly and
     * the adapter sees the change.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();
    /**
     * Empty-state view, visible whenever the list has no entries.
     */
    RelativeLayout relNoFavouriteRecode;
    Database database;
    GoogleAds googleAds;
    ProgressDialog pDialog;
    public static DownloadFragment newInstance(String tagName) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, container, false);

        googleAds=new GoogleAds(getActivity());
        relNoFavouriteRecode=rootView.findViewById(R.id.relNoFavouriteRecode);

        database=new Database(getActivity());
        download_recycler_view=rootView.findViewById(R.id.download_recycler_view);
        download_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        download_recycler_view.setLayoutManager(mLayoutManager);
        downloadVideoListAdapter=new DownloadVideoListAdapter(getActivity(),modelVideoListList);
        download_recycler_view.setAdapter(downloadVideoListAdapter);

        // Runs after the database and adapter exist; it would skip its work with no adapter, and
        // it reads the database.
        refreshDownloadManagerFragment();
        if (modelVideoListList.isEmpty())
        {
            relNoFavouriteRecode.setVisibility(View.VISIBLE);

        }
        else
        {
            relNoFavouriteRecode.setVisibility(View.GONE);

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the list with every record from the database, notifies the adapter and sets the
     * empty-state view; before onCreateView has made the adapter it does nothing.
     */
    public void refreshDownloadManagerFragment() {

        if (modelVideoListList != null && downloadVideoListAdapter != null) {
            modelVideoListList.clear();
            modelVideoListList.addAll(database.getAllFavouriteStatus(getActivity()));
            downloadVideoListAdapter.notifyDataSetChanged();

            if (modelVideoListList.isEmpty())
            {
                relNoFavouriteRecode.setVisibility(View.VISIBLE);

            }
            else
            {
                relNoFavouriteRecode.setVisibility(View.GONE);

            }
        }
    }

    public class DownloadVideoListAdapter extends RecyclerView.Adapter<DownloadVideoListAdapter.MainViewHolder> {
        private Context mContext;
        private ArrayList<ModelVideoList> modelVideoLists;
        /**
         * A null entry would bind the progress layout; the list here is filled only from database
         * results.
         */
        private final int VIEW_ITEM = 1, VIEW_PROG = 0;
        SharingImage sharingImage;

        public DownloadVideoListAdapter(Context context, ArrayList<ModelVideoList> tempData) {
            mContext = context;
            modelVideoLists = tempData;
            sharingImage=new SharingImage(mContext);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            // Progress rows get no data bound.
            if (holder.getItemViewType() == VIEW_ITEM) {

                final ModelVideoList modelVideoList = modelVideoLists.get(position);
                ItemViewHeader mholder = (ItemViewHeader) holder;

                mholder.txtVideoTitle.setText(modelVideoList.getName());
                String imgurl=modelVideoList.getImgurl().replace(" ","%20");
                Picasso.with(mContext).load(getfilepath(imgurl)+"200x200_" + getfilename1(imgurl)).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(mholder.imgThumbVideo);
                Log.d("imgurlimgurl",""+imgurl);
                mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        googleAds.caclulateIntersialAds();
                        Intent in = new Intent(mContext, VideoViewActivity.class);
                        // The entry goes into the Intent as an extra, so ModelVideoList is
                        // Serializable or Parcelable, along with its position in this list.
                        in.putExtra("array", modelVideoLists.get(position));
                        in.putExtra("position", position);
                        mContext.startActivity(in);
                    }
                });
                mholder.imgDeleteVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        googleAds.caclulateIntersialAds();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Confirm Delete...");
                        alertDialog.setMessage("Are you sure you want delete this?");
                        alertDialog.setIcon(R.mipmap.ic_delete);
                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // position is fixed at bind time; the database row goes first, and
                                // the model is kept so the file name can still be built once the
                                // entry is removed.
                                ModelVideoList model = modelVideoListList.get(position);
                                database.deleteFavouriteStatus(model.getId());
                                modelVideoListList.remove(position);
                                downloadVideoListAdapter.notifyDataSetChanged();
                                notifyItemRemoved(position);
                                // Stays empty if building the name throws, for example on a null
                                // video URL.
                                String downloadImageFileName = "";
                                try {
                                    String videoFileName = getfilename(model.getVideourl());
                                    // The file on disk is named after the model name plus the
                                    // video URL's extension. For example, name "Song" with
                                    // ".../clip.mp4" gives "Song.mp4". A URL segment without a '.'
                                    // gives no extension.
                                    String extension = videoFileName.lastIndexOf(".") < 0 ? "" : videoFileName.substring(videoFileName.lastIndexOf("."));
                                    downloadImageFileName=model.getName()+extension;
                                } catch (Exception e) {

                                }
                                File videoDir = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus");
                                File despath = new File(Environment.getExternalStorageDirectory(),   "Video/VideoStatus/"+ downloadImageFileName);
                                // Deletes only a file whose canonical path lies under the folder.
                                // An empty name resolves to the folder itself, which lacks the
                                // trailing separator, so nothing is deleted; a name such as "../a"
                                // resolves outside and is skipped too.
                                if (despath != null && isInsideFolder(videoDir, despath)) {
                                    if (despath.exists()) {
                                        despath.delete();
                                    }
                                }
                                // Shows the empty-state view once the last entry is gone.
                                if (modelVideoListList.size() == 0) {
                                    relNoFavouriteRecode.setVisibility(View.VISIBLE);
                                } else {
                                    relNoFavouriteRecode.setVisibility(View.GONE);

                                }
                                notifyDataSetChanged();
                            }
                        });
                        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        alertDialog.show();
                    }
                });
                mholder.imgShareWhatsappListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            googleAds.caclulateIntersialAds();
                            // Sharing looks up the file by the model name plus the URL's
                            // extension, as it was saved. Any failure is swallowed, so nothing
                            // visible happens.
                            ModelVideoList model = modelVideoListList.get(position);
                            String videoFileName = getfilename(model.getVideourl());
                            String downloadImageFileName=model.getName()+(videoFileName.lastIndexOf(".") < 0 ? "" : videoFileName.substring(videoFileName.lastIndexOf(".")));

                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                        }catch (Exception e)
                        {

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
            // A null entry selects the progress layout, any other entry the video row.
            return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these two values, so vh is always set for types it
            // produced.
            MainViewHolder vh = null;
            switch (viewType) {
                case VIEW_ITEM:
                    View v2 = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false);
                    vh = new ItemViewHeader(v2);
                    break;
                case VIEW_PROG:
                    View v3 = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                    vh = new ProgressViewHolder(v3);
                    break;
            }
            return vh;
        }

        /**
         * Common base so either layout can be returned; binding casts to ItemViewHeader only for
         * VIEW_ITEM rows.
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
         * Holds the row's title, thumbnail, click area and its share and delete icons, which are
         * made visible for this list.
         */
        public class ItemViewHeader extends MainViewHolder {
            public TextView txtVideoTitle;
            ImageView imgThumbVideo,imgShareWhatsappListItem,imgDeleteVideo;
            LinearLayout layoutItemClicked;

            public ItemViewHeader(View view) {
                super(view);
                txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
                imgThumbVideo=view.findViewById(R.id.imgThumbVideo);
                imgShareWhatsappListItem=view.findViewById(R.id.imgShareWhatsappListItem);
                imgDeleteVideo=view.findViewById(R.id.imgDeleteVideo);
                layoutItemClicked=view.findViewById(R.id.layoutItemClicked);
                imgShareWhatsappListItem.setVisibility(View.VISIBLE);
                imgDeleteVideo.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Appending the separator keeps a sibling such as "VideoStatus2" from matching; when a
         * path cannot be resolved the answer is false, so nothing is deleted.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String folderPath = folder.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(folderPath);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Returns the text after the last '/', so ".../clip.mp4" gives "clip.mp4", and a string
         * with no '/' comes back whole. Input of four characters or fewer gives "", and a null
         * argument throws before the try, which the delete and share handlers catch.
         */
        String getfilename(String  filename)
        {
            String fileName1 = "";
            if (filename.length() > 4) {
                try {
                    fileName1 = filename.substring(filename.lastIndexOf('/') + 1);
                } catch (Exception e) {

                }

            }
            return fileName1;
        }

        /**
         * Same last-segment extraction with no length check; a null argument is caught and gives
         * "".
         */
        String getfilename1(String name)
        {
            String fname="";
            try {
                fname=  name.substring(name.lastIndexOf('/') + 1);
            }
            catch (Exception e) {
            }
            return fname;
        }
        String getfilepath(String path)
        {
            String filepath="";
            try {
                filepath= path.substring(0, path.lastIndexOf('/') + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return filepath;
        }
    }
}
