package com.sonyericsson.insiderapp.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * File helpers for content picked from other apps.
 */
public class FileUtils {

    private static final String TAG = LogHelper.createTag(FileUtils.class);

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    /**
     * Returns the local file path behind a picked image's Uri, or null when the Uri does not
     * resolve to a local file. A file Uri gives its path. A content Uri is resolved through the
     * media store's data column; an image document of the media provider (Android 4.4 and later)
     * is looked up in the media store by its id.
     */
    public static String getPath(Context context, Uri uri) {
        String result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("file".equalsIgnoreCase(scheme)) {
                result = uri.getPath();
            } else if ("content".equalsIgnoreCase(scheme)) {
                if (isDocumentUri(context, uri)) {
                    result = getMediaDocumentPath(context, uri);
                } else {
                    result = getDataColumn(context, uri, null, null);
                }
            }
        }
        return result;
    }

    private static boolean isDocumentUri(Context context, Uri uri) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri);
    }

    /**
     * Document ids of the media provider look like "image:42". Only images are resolved; other
     * documents give null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getMediaDocumentPath(Context context, Uri uri) {
        String result = null;
        if (MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2 && "image".equals(split[0])) {
                result = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[] {
                            split[1]
                        });
            }
        }
        return result;
    }

    /**
     * Reads the data column of the first matching row. Providers without that column, or which
     * refuse the query, give null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        String result = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {
                MediaStore.MediaColumns.DATA
            }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    result = cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "can't resolve path for uri " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
