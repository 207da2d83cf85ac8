/*
 * Keeps the app's local SQLite database of markers, recorded video clips and sport categories,
 * creating all three tables on first open. Every query, insert, update and delete method opens the
 * writable database. Inserts build rows from model objects through ContentValues, and queries read
 * rows back with cursors into new model lists. Video rows are grouped by link_id, video_type and
 * output_id, with sequence giving the clip order, and the video queries and updates select rows by
 * those columns. Markers are filtered by sport id and updated by name.
 */
package com.jaltalia.videoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaltalia.videoeditor.models.SavedCategoriesModel;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sportsvideo.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices that already hold the
     * database; onCreate runs only when no database file exists.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * getAllMarkers reads this table by column position (0 id through 6 marker_category), so
     * inserting or reordering columns here shifts what it reads. marker_name has no unique
     * constraint, so updateMarker changes every row that shares a name.
     */
    private static final String CREATE_TABLE_MARKER = "create table marker(id integer primary key autoincrement, " +
            "marker_name text not null, logo text not null, before_time integer not null, after_time integer not null, byte_array blob, marker_category text not null )";
    /**
     * edited and merged are written from Java booleans as 1 or 0, which is why the readers test
     * merged against 0. marker_id falls back to -1 when insertVideo leaves it out.
     */
    private static final String CREATE_TABLE_VIDEO = "create table video(id integer primary key autoincrement, " +
            "video_name text not null, video_category text not null, video_path text not null, display_name text not null, " +
            "link_id integer, video_type text not null, sport_name text not null, sequence integer, edited boolean default false, output_id integer, merged boolean default false, marker_id integer default -1 )";
    /**
     * sport_id is unique, so inserting a second category with an existing sport_id fails, and
     * db.insert returns -1.
     */
    private static final String CREATE_CATEGORY_TABLE = "create table category(_id integer primary key autoincrement, sport_id text not null unique , sport_name text not null )";


    /**
     * No database is opened here; SQLiteOpenHelper creates or opens the file on the first
     * getWritableDatabase call.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The three tables share no foreign keys, so they can be created in any order; all of them
        // are created in this single call when the file is new.
        sqLiteDatabase.execSQL(CREATE_TABLE_MARKER);
        sqLiteDatabase.execSQL(CREATE_TABLE_VIDEO);
        sqLiteDatabase.execSQL(CREATE_CATEGORY_TABLE);
        Log.e("DATABASECREATED", "done");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("some sql statement to do something");
    }

    /**
     * Removes every row but keeps the table and its schema. tableName must be one of marker, video
     * or category.
     */
    public void deleteTables(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, null, null);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate sport_id.
     */
    public long insertCaregory(SavedCategoriesModel savedCategoriesModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sport_name", savedCategoriesModel.getSportname());
        values.put("sport_id", savedCategoriesModel.getSportid());
        long id = db.insert("category", null, values);
        db.close();
        return id;
    }

    /**
     * Returns an empty list when the table has no rows, because moveToFirst is then false and the
     * loop never runs.
     */
    public List<SavedCategoriesModel> getAllCategories() {
        List<SavedCategoriesModel> savedCategoriesModelList = new ArrayList<SavedCategoriesModel>();
        String selectQuery = "SELECT * FROM category";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                SavedCategoriesModel savedCategoriesModel = new SavedCategoriesModel();
                savedCategoriesModel.setSportid(c.getString(c.getColumnIndex("sport_id")));
                savedCategoriesModel.setSportname(c.getString(c.getColumnIndex("sport_name")));
                savedCategoriesModelList.add(savedCategoriesModel);
            } while (c.moveToNext());
        }
        c.close();
        return savedCategoriesModelList;
    }

    /**
     * marker_category receives the sport id, and getAllMarkers filters on that same value. Returns
     * the new row id, or -1 on failure.
     */
    public long insertMarker(Marker marker) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("marker_name", marker.getName());
        values.put("logo", marker.getUri());
        values.put("before_time", marker.getBeforeTime());
        values.put("after_time", marker.getAfterTime());
        values.put("marker_category", marker.getSport_id());
        values.put("byte_array", marker.getBitmap_array());
        long id = db.insert("marker", null, values);
        db.close();
        return id;
    }

    /**
     * Returns -1 without inserting when the video type resolves to VIDEO_TYPE_NONE. Otherwise it
     * returns the new row id, or -1 when a not-null column such as display_name or sport_name gets
     * a null value.
     */
    public long insertVideo(VideoPath videoParam) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video_name", videoParam.getVideoName());
        values.put("video_category", videoParam.getVideoCategory());
        values.put("video_path", videoParam.getVideoPath());
        values.put("link_id", videoParam.getLinkID());
        values.put("sequence", videoParam.getSequence());
        values.put("edited", videoParam.edited);
        values.put("output_id", videoParam.getOutput_id());
        values.put("merged", videoParam.isMerged());

        // Leaving marker_id out when it is -1 lets the column default, which is also -1, apply;
        // the stored value is the same either way.
        if(videoParam.getMarkerId() != -1)
            values.put("marker_id",videoParam.getMarkerId());

        String videoTypeString = videoParam.getVideoTypeForDb();

        // This check comes after most values are put but before any write, so a typeless video
        // never reaches the table.
        if (videoTypeString.equals(VideoPath.VIDEO_TYPE_NONE))
            return -1;

        values.put("video_type", videoTypeString);
        values.put("display_name", videoParam.getDisplayName());
        values.put("sport_name", videoParam.getSportName());
        long id = db.insert("video", null, values);
        db.close();
        return id;
    }

    /**
     * Returns only markers whose marker_category equals sportId exactly, or an empty list when
     * none match.
     */
    public List<Marker> getAllMarkers(String sportId) {
        List<Marker> markerlist = new ArrayList<Marker>();
        String selectQuery = "SELECT * FROM marker WHERE marker_category = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{sportId});
        Marker marker;
        if (c.moveToFirst()) {
            do {

                // Reads columns by position, so this depends on the column order of
                // CREATE_TABLE_MARKER. A non-numeric time throws NumberFormatException.
                marker = new Marker(c.getString(1), c.getString(2), Integer.parseInt(c.getString(3)), Integer.parseInt(c.getString(4)), c.getBlob(5), c.getString(6));
                // Column 0 is the autoincrement id; later calls can use it to identify this
                // marker.
                marker.setMarker_id(c.getInt(0));
                markerlist.add(marker);
            } while (c.moveToNext());
        }
        c.close();
        return markerlist;
    }

    /**
     * whereClause is a full where clause with ? placeholders, and whereArgs supplies their values. A
     * null clause deletes every video row.
     */
    public void deleteMainVideoPath(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("video", whereClause, whereArgs);
    }

    /**
     * Updates every row whose video_path equals path and returns how many rows changed; 0 means no
     * row had that path.
     */
    public int updateVideoSequence(String path, int value) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sequence", value);
        String where = "video_path = ?";
        return db.update("video", values, where, new String[]{path});
    }

    /**
     * Matches on the three columns together: for example, link_id_current 5, videoType "T" and
     * outputid 2 set video_path to newpath and merged to 1 or 0 on every row with link_id 5,
     * video_type 'T' and output_id 2. All clips in that group end up with the same path.
     */
    public int updateVideoPath(String videoType, int link_id_current, String newpath, int outputid, boolean merged) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video_path", newpath);
        values.put("merged", merged);
        String where = "link_id = ? AND video_type = ? AND output_id =? ";
        return db.update("video", values, where, new String[]{String.valueOf(link_id_current), videoType, String.valueOf(outputid)
        });
    }

    /**
     * Matches one clip position (link_id, sequence, output_id) across every video_type, so rows of
     * different types at the same position are all flagged.
     */
    public int updateVideoEdited(int sequence, int link_id, boolean edit, int outputid) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("edited", edit);
        String where = "link_id = ? AND sequence = ? AND output_id =? ";
        return db.update("video", values, where, new String[]{String.valueOf(link_id), String.valueOf(sequence), String.valueOf(outputid)
        });
    }

    /**
     * GROUP BY collapses the table to one row per distinct sport_name, and the groups are listed
     * by id, highest first.
     */
    public List<VideoPath> getlatestSavedVideosWithSportsName() {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        String selectQuery = "SELECT * FROM video GROUP BY sport_name ORDER BY id DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {

                // link_id is parsed from its string form, so a row with a null link_id throws
                // NumberFormatException here. This applies to every reader in this class.
                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotype = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotype);
                videopath.setOutput_id(c.getInt(c.getColumnIndex("output_id")));
                // Any nonzero stored value counts as merged.
                if (c.getInt(c.getColumnIndex("merged")) == 0)
                    videopath.setMerged(false);
                else
                    videopath.setMerged(true);

                // Rows for which setVideoTypeFromDb leaves getVideoType() null are left out of the
                // result.
                if( videopath.getVideoType() != null)
                    videoPaths.add(videopath);

            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    public List<VideoPath> getAllPathsForMainVideos() {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        // Excludes rows whose video_type is 3, and the final result is sorted by link_id
        // ascending.
        String selectQuery = "SELECT * FROM ( SELECT * FROM video WHERE video_type != 3 ORDER BY video_type ASC ) ORDER BY link_id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {

                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotype = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotype);
                videopath.setOutput_id(c.getInt(c.getColumnIndex("output_id")));
                if (c.getInt(c.getColumnIndex("merged")) == 0)
                    videopath.setMerged(false);
                else
                    videopath.setMerged(true);

                if( videopath.getVideoType() != null)
                    videoPaths.add(videopath);

            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    public List<VideoPath> getAllVideoPathsCategorised(String category) {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        // Same as getAllPathsForMainVideos, narrowed to one video_category passed as a bound
        // argument.
        String selectQuery = "SELECT * FROM ( SELECT * FROM video WHERE video_type != 3 AND video_category = ? ORDER BY video_type ASC ) ORDER BY link_id ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{category});
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {

                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotype = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotype);
                videopath.setOutput_id(c.getInt(c.getColumnIndex("output_id")));
                if (c.getInt(c.getColumnIndex("merged")) == 0)
                    videopath.setMerged(false);
                else
                    videopath.setMerged(true);

                if( videopath.getVideoType() != null)
                    videoPaths.add(videopath);

            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    public List<VideoPath> getAllVideoPathsWithCategory(String videotype, String category) {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        // TRIM is applied to the stored type and to the argument, so whitespace around either
        // value still matches. Unlike the readers above, this method sets neither output_id nor
        // merged and does not drop rows with a null type.
        String selectQuery = "SELECT * FROM video WHERE TRIM(video_type) = ? AND video_category = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{videotype.trim(), category});
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {
                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotypes = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotypes);
                videoPaths.add(videopath);
            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    public List<VideoPath> getLinkedPaths(String videoType, int link_id, int edited, int outputid) {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        // link_id and outputid are ints joined straight into the SQL, and only videoType is bound.
        // ORDER BY sequence returns the clips in playback order, for example sequence 0, 1, 2.
        String selectQuery = "SELECT * FROM video WHERE TRIM(video_type) = ? AND link_id=" + link_id + " AND output_id = "+outputid+" ORDER BY sequence ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{videoType.trim()});
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {
                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotype = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotype);
                // Only this reader fills markerId and sequence, so callers that need clip order or
                // marker links must use it.
                videopath.setMarkerId(c.getInt(c.getColumnIndex("marker_id")));
                videopath.setSequence(c.getInt(c.getColumnIndex("sequence")));
                if(c.getInt(c.getColumnIndex("merged")) == 0)
                    videopath.setMerged(false);
                else
                    videopath.setMerged(true);
                videoPaths.add(videopath);
            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    public List<VideoPath> getAllPathsWithCategory(String category) {
        List<VideoPath> videoPaths = new ArrayList<VideoPath>();
        // Returns every video_type in the category, with no exclusion for type 3 and no null-type
        // filter.
        String selectQuery = "SELECT * FROM video WHERE video_category = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{category});
        VideoPath videopath;
        if (c.moveToFirst()) {
            do {
                videopath = new VideoPath(c.getString(c.getColumnIndex("video_name")), c.getString(c.getColumnIndex("video_category")), c.getString(c.getColumnIndex("video_path")), Integer.parseInt(c.getString(c.getColumnIndex("link_id"))), null, c.getString(c.getColumnIndex("display_name")), c.getString(c.getColumnIndex("sport_name")));
                String videotypes = c.getString(c.getColumnIndex("video_type"));
                videopath.setVideoTypeFromDb(videotypes);
                videoPaths.add(videopath);
            } while (c.moveToNext());
        }
        c.close();
        return videoPaths;
    }

    /**
     * Rows are matched by marker_name, and only the two times and the image bytes change; the
     * name, logo and category stay as inserted. Returns the number of rows updated.
     */
    public int updateMarker(Marker marker) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("before_time", marker.getBeforeTime());
        values.put("after_time", marker.getAfterTime());
        values.put("byte_array", marker.getBitmap_array());
        return db.update("marker", values, "marker_name = ?", new String[]{marker.getName()});
    }

    /**
     * Clears only the marker table, leaving video and category rows in place, and returns the
     * number of marker rows deleted.
     */
    public int removeAllRows()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("marker", null, null);
    }
}
