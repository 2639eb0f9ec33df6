package com.fenrania.staticPressure.util;

import android.content.Context;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

/**
 * A file picked with ACTION_GET_CONTENT comes back as a content URI: its name is asked from the
 * provider (the URI's path is no file path), its bytes are read through the ContentResolver.
 */
public final class UriFile {

    private static final String TAG = "UriFile";

    private UriFile() {
    }

    /**
     * The document's display name, or the URI's last path segment when the provider gives none
     * (file URIs).
     */
    public static String getName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).trim();
            }
        } catch (Exception e) {
            Log.e(TAG, "getName:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String last = uri.getLastPathSegment();
        return last == null ? null : last.trim();
    }

    /**
     * The file-system path of a picked document, for the transports that open it by path: a file
     * URI's own path, a document on the primary storage, or the provider's data column. Null when
     * the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return uri.getPath();
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
                if (id.length == 2 && "primary".equalsIgnoreCase(id[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + id[1];
                }
            }
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPath:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
