/*
 * Keeps favourite video entries in one SQLite table managed through SQLiteOpenHelper, with one row
 * per entry keyed by its id. addFavouriteStatus writes every ModelVideoList field plus a favourite
 * flag of "1". checkFavourite looks up a row by id and flag, and deleteFavouriteStatus removes
 * rows by id. getAllFavouriteStatus reads every row back but returns only entries whose downloaded
 * video file still exists in external storage, deleting the others as it goes and asking the media
 * scanner to scan each expected path.
 */
package com.jaltenor.ajs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.jaltenor.ajs.model.ModelVideoList;

import java.io.File;
import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 8;

    // Database Name
    private static final String DATABASE_NAME = "PandeVideoStatus";

    // Bookmark table name
    private static final String TABLE_BOOKMARK = "bookmark";

    // Bookmark Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMAGE_URL = "imgurl";
    private static final String KEY_VIDEO_URL = "videourl";
    private static final String KEY_TAG = "tag";
    private static final String KEY_DOWNLOAD = "downloads";
    private static final String KEY_VIEW = "view";
    private static final String KEY_SHARE = "share";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DATE_TIME = "datetime";
    /**
     * Stored as TEXT; addFavouriteStatus always writes "1", and checkFavourite requires that
     * value.
     */
    private static final String KEY_IS_FAVOURITE = "is_fav";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT except id, which is the integer primary key, so the table holds at
        // most one row per id.
        String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + TABLE_BOOKMARK + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_IMAGE_URL + " TEXT,"
                + KEY_VIDEO_URL + " TEXT,"
                + KEY_TAG + " TEXT,"
                + KEY_DOWNLOAD + " TEXT,"
                + KEY_VIEW + " TEXT,"
                + KEY_SHARE + " TEXT,"
                + KEY_STATUS + " TEXT,"
                + KEY_DATE_TIME + " TEXT,"
                + KEY_IS_FAVOURITE + " TEXT" + ")";
        db.execSQL(CREATE_TABLE_BOOKMARK);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        // Any version change therefore discards every saved favourite; the table comes back empty.
        onCreate(db);
    }

    //-------------------------------------START FAVOURITE----------------------------------------


    public void addFavouriteStatus(ModelVideoList modelVideoList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Because id is the primary key, inserting an id that is already stored conflicts.
        // SQLiteDatabase.insert then returns -1 and keeps the existing row instead of throwing.
        values.put(KEY_ID, modelVideoList.getId()); // Status id
        values.put(KEY_NAME, modelVideoList.getName());
        values.put(KEY_IMAGE_URL, modelVideoList.getImgurl());
        values.put(KEY_VIDEO_URL, modelVideoList.getVideourl());
        values.put(KEY_TAG, modelVideoList.getTag());
        values.put(KEY_DOWNLOAD, modelVideoList.getDownloads());
        values.put(KEY_VIEW, modelVideoList.getView());
        values.put(KEY_SHARE, modelVideoList.getShare());
        values.put(KEY_STATUS, modelVideoList.getStatus());
        values.put(KEY_DATE_TIME, modelVideoList.getDatetime());
        values.put(KEY_IS_FAVOURITE, "1"); // 1 marks a favourite


        // Inserting Row
        db.insert(TABLE_BOOKMARK, null, values);
        // Closing ends the helper's shared connection; the next getWritableDatabase or
        // getReadableDatabase call opens it again.
        db.close(); // Closing database connection
    }

    /**
     * Synchronized, so calls on the same instance run one at a time. The context is used only for
     * the media scanner.
     */
    public synchronized ArrayList<ModelVideoList> getAllFavouriteStatus(Context context) {
        ArrayList<ModelVideoList> arrayStatuses = new ArrayList<ModelVideoList>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;
        // Opened writable because rows whose files are missing are deleted during the loop.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String downloadImageFileName = "";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        // looping through all rows; entries whose downloaded file is gone are removed
        if (cursor.moveToFirst()) {
            do {
                ModelVideoList modelVideoList = new ModelVideoList();
                modelVideoList.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                modelVideoList.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                modelVideoList.setImgurl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
                modelVideoList.setVideourl(cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL)));
                modelVideoList.setTag(cursor.getString(cursor.getColumnIndex(KEY_TAG)));
                modelVideoList.setDownloads(cursor.getString(cursor.getColumnIndex(KEY_DOWNLOAD)));
                modelVideoList.setView(cursor.getString(cursor.getColumnIndex(KEY_VIEW)));
                modelVideoList.setShare(cursor.getString(cursor.getColumnIndex(KEY_SHARE)));
                modelVideoList.setStatus(cursor.getString(cursor.getColumnIndex(KEY_STATUS)));
                modelVideoList.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME)));
                String videoFileName = getfilename(modelVideoList.getVideourl());
                // The extension keeps its dot and is taken from the video URL's file name; a file
                // name with no '.' gives no extension.
                String extension = videoFileName.lastIndexOf(".") < 0 ? "" : videoFileName.substring(videoFileName.lastIndexOf("."));
                // The expected file name is the entry name plus the extension of the video URL.
                // For example, name "Song" with video URL "v/clip.mp4" gives "Song.mp4".
                downloadImageFileName = modelVideoList.getName() + extension;
                // Looks for the file in the "Video/VideoStatus" folder under the external storage
                // root.
                File despath = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                if (despath.exists()) {
                    arrayStatuses.add(modelVideoList);
                    MediaScannerConnection.scanFile(context, new String[]{despath.toString()}, null, null);
                } else {
                    // Removes the row for this id, so the entry is dropped from storage and not
                    // only from the returned list.
                    deleteFavouriteStatus(modelVideoList.getId());
                    MediaScannerConnection.scanFile(context, new String[]{despath.toString()}, null, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return favourite list
        return arrayStatuses;
    }


    public Boolean checkFavourite(String sid) {
        boolean ischeck = false;
        // A null id answers false without opening the database.
        if (sid == null) {
            return false;
        }
        SQLiteDatabase db = this.getReadableDatabase();
        // The literal 1 matches the stored text "1", because SQLite applies the column's TEXT
        // affinity when comparing.
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " where " + KEY_ID + "=?" +
                " and " + KEY_IS_FAVOURITE + "=1";
        // The id is bound as a query argument rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{sid});
        if (cursor.getCount() > 0) {
            ischeck = true;
        }
        cursor.close();
        return ischeck;
    }

    public void deleteFavouriteStatus(String status_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this id and does nothing if none exists. The connection is left
        // open.
        db.delete(TABLE_BOOKMARK, KEY_ID + " = ?",
                new String[]{String.valueOf(status_id)});
    }

    /**
     * Strings of four characters or fewer give "". Longer ones give the text after the last '/',
     * or the whole string when there is no '/'. For example, "v/a.mp4" gives "a.mp4".
     */
    String getfilename(String filename) {
        String fileName = "";
        if (filename.length() > 4) {
            try {
                fileName = filename.substring(filename.lastIndexOf('/') + 1);
            } catch (Exception e) {
                fileName = "";
            }
        }
        return fileName;
    }


    //-------------------------------------END FAVOURITE----------------------------------------

}
