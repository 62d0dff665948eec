package vstc.GENIUS.content;

import android.os.Environment;

/** 公共常量 */
public class ContentCommon {

	/** 临时图片（摄像机截图）目录 */
	public static final String BASE_SDCARD_TEMP = Environment.getExternalStorageDirectory().getPath() + "/eye4/temp/";
}
