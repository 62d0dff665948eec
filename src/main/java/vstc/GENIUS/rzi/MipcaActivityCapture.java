/*
 * Converts a picked image Uri to a filesystem path. File URIs are read directly; any other URI is
 * queried through the content resolver for the DATA column.
 */
package vstc.GENIUS.rzi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** 扫码页的工具：把相册返回的 Uri 转成文件路径 */
public class MipcaActivityCapture {

	/** file:// 直接取路径，content:// 查媒体库的 _data 列；查不到返回 null */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		// Any RuntimeException from the query or the cursor yields null. The finally block closes
		// the cursor on every exit path, including the early return.
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
