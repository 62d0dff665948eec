/*
 * File helpers: write UTF-8 text to a file, locate an account's cached head image, and shrink a
 * picture referenced by a Uri into a JPEG beside it. For content Uris, scal first resolves a file
 * path through the media store, then decodes, scales and writes.
 */
package vstc.GENIUS.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 文件 */
public class FileUtils {

    /** 把文字写入 dir 下的 fileName，目录不存在时创建 */
    public static void saveFile(String content, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If the folder still cannot be created, the FileOutputStream below throws
            // FileNotFoundException.
            folder.mkdirs();
        }
        // An existing file is overwritten, not appended to. close runs in finally even when the
        // write fails.
        FileOutputStream fos = new FileOutputStream(new File(folder, fileName));
        try {
            fos.write(content.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }

    /** 帐号头像的本地缓存文件：缓存目录下 head/<帐号>.jpg */
    public static File getUserHeadCache(Context context, String name) {
        // Uses the internal cache directory when external storage is unavailable and
        // getExternalCacheDir returns null.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "head");
        dir.mkdirs();
        return new File(dir, name + ".jpg");
    }

    /** 把 uri 指向的图片缩到边长不超过 480 存成 JPEG，返回缩好的文件；不是图片时返回原文件 */
    public static File scal(Uri uri) throws IOException {
        String path = uri.getPath();
        // Content Uris are looked up for their DATA column path. If the query returns no row, the
        // Uri's own path is kept.
        if ("content".equals(uri.getScheme())) {
            Cursor c = vstc.GENIUS.BaseApplication.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
            }
            if (c != null) {
                c.close();
            }
        }
        File src = new File(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return src;
        }
        // The rate is capped at 1, so small images keep their size. For example, 1920x1080 gives
        // 0.25 and scales to 480x270.
        float rate = Math.min(1f, 480f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel for very thin images.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * rate)),
                Math.max(1, (int) (bitmap.getHeight() * rate)), true);
        // The output sits beside the source with a "scal_" prefix, and a later call for the same
        // file overwrites it.
        File out = new File(src.getParentFile(), "scal_" + src.getName());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
