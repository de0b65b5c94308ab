/*
 * Turns a picked picture Uri into a readable file path for decoding. getPath returns file: paths
 * directly, sends document Uris through getDocumentPath and other content Uris through
 * getDataColumn, which reads the media DATA column; any exception on that route just leaves no
 * path. A looked-up path is used only when File.canRead succeeds, and otherwise a content Uri is
 * streamed by copyToCache into one fixed cache file, so each copy replaces the one before.
 */
package cn.alrolix.driver.app.zxing.decode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for decoding a picked picture.
 */
public class Utils {

    /**
     * File path of a picked content Uri (file:, document and media Uris). When the provider gives
     * no path, the content is copied to a file in the cache directory and that path is returned.
     * null if the Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // file: Uris carry their path directly and are returned without the canRead check below.
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Lookup exceptions are swallowed so that the copy into the cache can still be tried.
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if ("content".equalsIgnoreCase(scheme)) {
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            path = null;
        }
        // A path from the provider is kept only if this process can actually read it; otherwise a
        // content Uri falls through to the copy.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        if ("content".equalsIgnoreCase(scheme)) {
            return copyToCache(context, uri);
        }
        // Reached only for schemes other than file and content; returns whatever was resolved,
        // possibly null.
        return path;
    }

    /**
     * Maps a document id to a filesystem path by the provider's authority; unknown authorities
     * give null.
     */
    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // Ids here look like "volume:relative"; only the primary volume maps under the
            // external storage directory, so "primary:DCIM/a.jpg" gives ".../DCIM/a.jpg", while
            // other volumes give null.
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // A "raw:" id carries the path itself after the four-character prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                // Otherwise the id must be numeric: it is appended to the public downloads Uri and
                // resolved through DATA, and a non-numeric id gives null.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // Media ids are "type:rowId"; type picks the media table and rowId is matched against
            // _id.
            String[] split = docId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    /**
     * Queries only the DATA column and returns the first row's value; null when there is no
     * cursor, no row, no such column or any query error, and the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Streams the whole content in 8192-byte chunks into the cache file "scan_picked_image" and
     * returns its absolute path; null if the stream cannot be opened or any read or write fails.
     */
    private static String copyToCache(Context context, Uri uri) {
        File out = new File(context.getCacheDir(), "scan_picked_image");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Errors while closing are ignored and do not change the value already returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
