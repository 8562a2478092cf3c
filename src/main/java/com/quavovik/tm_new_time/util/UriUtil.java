/*
 * Turns a Uri into a file-system path where one can be found. File Uris and Uris without a scheme
 * give their path directly. For content Uris, the media DATA column is queried. Any other scheme,
 * and any failure, gives null.
 */
package com.quavovik.tm_new_time.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri 转文件路径
 */
public class UriUtil {

    /**
     * file:// 或无 scheme 取路径；content:// 查媒体库的 _data 列；取不到返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // A Uri without a scheme is treated as a bare path, so "/sdcard/a.jpg" comes back
            // unchanged.
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // try-with-resources closes the cursor even when a read throws. A provider that
            // rejects the DATA projection throws, and that ends in the catch with data still null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
