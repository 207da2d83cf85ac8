/*
 * getPath tries the Uri in a fixed order: the file scheme, then document Uris, then any other
 * content Uri. Document Uris from external storage map to a path under the primary external
 * storage directory. Media document Uris become a MediaStore query by id. getDataColumn runs these
 * queries against the DATA column. Every other case returns null.
 */
package com.jaltalia.videoeditor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file or content Uri into a file path.
 */
public class FileUtils {

    /**
     * Handles file: Uris, MediaStore content: Uris and the documents of the external storage and
     * media providers. Returns null when the Uri has no file path.
     */
    public static String getPath(Context context, Uri uri) {
        // The path of a file Uri is returned unchanged.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id is "<type or volume>:<rest>", e.g. "primary:DCIM/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // The split limit of 2 keeps later colons in the rest, so "primary:a:b" gives
            // "primary" and "a:b". An id with no colon gives one part and returns null.
            if (split.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the "primary" volume is resolved; any other volume id returns null.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // For example, "image:42" queries the Images external table with "_id=?" bound to
                // "42".
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Documents from any other provider return null.
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // With no selection, the query reads the row that the Uri itself names.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            // Only the first row is read. A null cursor or an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // A provider without a DATA column gives index -1, which returns null instead of
                // reading a bad column.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
