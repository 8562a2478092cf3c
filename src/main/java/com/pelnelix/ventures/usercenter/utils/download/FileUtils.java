/*
 * Builds and clears the per-ad directory under the app's internal files directory. getFilePath and
 * clearFilePath share getDir, so files written through the first are removed by the second.
 */
package com.pelnelix.ventures.usercenter.utils.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 启动广告文件的本地路径: files/&lt;包名&gt;/start/&lt;广告id&gt;/&lt;类型&gt;_&lt;文件名&gt;.
 * 只取地址的文件名, 所以相对地址和补全了域名的地址对应同一个文件
 */
public class FileUtils {

    public static String getFilePath(Context context, String pkg, String url, int id, int advType) {
        // Example: pkg p, id 5, type 2 and url /a/b.jpg give files/p/start/5/2_b.jpg.
        return new File(getDir(context, pkg, id), advType + "_" + Uri.parse(url).getLastPathSegment()).getAbsolutePath();
    }

    /**
     * 删除某个广告id的全部文件
     */
    public static void clearFilePath(Context context, String pkg, int id) {
        File dir = getDir(context, pkg, id);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the direct entries of the directory are deleted, .tmp files included, so
                // the delete below works only if no subdirectory is left.
                file.delete();
            }
        }
        dir.delete();
    }

    static File getDir(Context context, String pkg, int id) {
        return new File(context.getFilesDir(), pkg + "/start/" + id);
    }
}
