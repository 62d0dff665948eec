package vstc.GENIUS.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 文件 */
public class FileUtils {

    /** 把文字写入 dir 下的 fileName，目录不存在时创建 */
    public static void saveFile(String content, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(new File(folder, fileName));
        try {
            fos.write(content.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}
