/*
 * Gives callers a plain file path for a picked image Uri so it can be read as a file; null means
 * neither a path nor a copy could be obtained.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoUtils {
    /**
     * 相册返回的Uri转为文件路径：file 直接取路径，content 先查询DATA列，查不到时复制到缓存目录
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // Only the first row's DATA value is used; a null value falls through to the copy
            // step.
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) return path;
            }
        } catch (Exception e) {
            // 没有DATA列时复制文件
        } finally {
            // Closed in finally so the cursor is released on the early return and on the exception
            // path alike.
            if (cursor != null) cursor.close();
        }
        try {
            // The timestamp keeps successive picks from overwriting each other; the .jpg suffix is
            // added whatever the content type is.
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams even when the copy fails; if openInputStream
            // returns null, in.read throws and the catch returns null.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
