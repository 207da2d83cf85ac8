/*
 * Names the tables and columns for video, marker, category and trim records as string constants,
 * so code that builds queries or value maps can share one spelling.
 */
package com.jaltalia.videoeditor.database;

public class TableConstants {
    public static final String ID = "id";

    public static final String VIDEO_TABLE_NAME = "video";
    /**
     * Aliases ID, so the video key column is "id", and changing ID changes this too.
     */
    public static final String VIDEO_ID = ID;
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_CATEGORY = "video_category";
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_LINK_ID = "link_id";
    public static final String VIDEO_TYPE = "video_type";
    public static final String VIDEO_DISPLAY_NAME = "display_name";
    public static final String VIDEO_SPORT_NAME = "sport_name";
    public static final String VIDEO_EDITED = "edited";
    public static final String VIDEO_SEQUENCE = "sequence";
    public static final String VIDEO_OUTPUT_ID = "output_id";
    public static final String VIDEO_MERGED="merged";

    public static final String TABLE_NAME = "marker";
    public static final String MARKER_ID = "marker_id";
    public static final String MARKER_NAME = "marker_name";
    public static final String MARKER_CATEGORY = "marker_category";
    public static final String BEFORE_TIME = "before_time";
    public static final String AFTER_TIME = "after_time";
    public static final String BYTE_ARRAY = "byte_array";


    /**
     * SPORT_TABLE_NAME holds "category", and SPORT_NAME holds the same "sport_name" as
     * VIDEO_SPORT_NAME and TRIM_SPORT_NAME. Each is its own literal, so editing one leaves the
     * others unchanged.
     */
    public static final String SPORT_TABLE_NAME = "category";
    public static final String SPORT_ID = "sport_id";
    public static final String SPORT_NAME = "sport_name";

    public static final String TRIM_TABLE_NAME = "trim_videos";
    /**
     * The trim key column is "_id", not the shared ID value "id".
     */
    public static final String CATEGORY_ID = "_id";
    public static final String TRIM_NAME = "name";
    public static final String TRIM_CATEGORY = "category";
    public static final String TRIM_PATH = "path";
    /**
     * TRIM_LINK_ID, TRIM_EDITED and TRIM_SEQUENCE repeat the strings of VIDEO_LINK_ID,
     * VIDEO_EDITED and VIDEO_SEQUENCE as separate literals, not references to them.
     */
    public static final String TRIM_LINK_ID = "link_id";
    public static final String TRIM_SPORT_NAME = "sport_name";
    public static final String TRIM_EDITED = "edited";
    public static final String LOGO_URI="logo";
    public static final String TRIM_SEQUENCE = "sequence";



}
