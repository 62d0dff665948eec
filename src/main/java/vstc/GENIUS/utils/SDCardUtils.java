/*
 * Static helpers for external storage: a mounted check, the storage directory, byte counts for any
 * path read through StatFs, and saving a Bitmap to a file. The size methods share one pattern:
 * bytes equal block count times block size. When StatFs throws, for example on a path that does
 * not exist, they return -1, or null for the array form. The private constructor throws, so the
 * class cannot be instantiated, not even through reflection.
 */
package vstc.GENIUS.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 操作SDCard的工具类
 */
public final class SDCardUtils {

    /**
     * Prevent Instantiation
     */
    private SDCardUtils() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * 判断SDCard是否存在
     *
     * @return 是否存在
     */
    public static boolean isSDCardEnable() {

        // True only for MEDIA_MOUNTED. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // therefore gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    /**
     * 获取SDCard的目录路径功能
     */
    public static File getSDCartFile() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 获取外部存储目录的绝对路径
     */
    public static String getSDCartPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取SD卡的完整空间大小，返回字节数
     */
    public static long getAllBlockSize(String filePath) {
        try {
            StatFs fileStats = new StatFs(filePath);
            long blockSize = fileStats.getBlockSize();
            long blockCount = fileStats.getBlockCount();
            // Both values are longs before multiplying, so 2^21 blocks of 4096 bytes give 8 GiB
            // (2^33) without int overflow.
            return blockCount * blockSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取SD卡的可用空间大小，返回字节数
     */
    public static long getAvailableBlocks(String filePath) {

        try {
            StatFs sf = new StatFs(filePath);
            long blockSize = sf.getBlockSize();
            long freeBlocks = sf.getAvailableBlocks();
            // Available blocks are those usable by apps, which can be fewer than all free blocks
            // on the file system.
            return freeBlocks * blockSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取已经使用的大小
     */
    public static long getAlreadyBlock(String filePath) {
        try {
            StatFs sf = new StatFs(filePath);
            long blockSize = sf.getBlockSize();
            long size = sf.getBlockCount();
            long freeBlocks = sf.getAvailableBlocks();
            // Used is total minus available, so blocks reserved for the system count as used here.
            return (size - freeBlocks) * blockSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取SDCard的基本状态信息
     *
     * @param filePath {@link Environment#getDataDirectory()}
     *                 {@link Environment#getRootDirectory()}
     */
    public static long[] getBlockSizeInfos(String filePath) {
        try {
            StatFs fileStats = new StatFs(filePath);
            long blockSize = fileStats.getBlockSize();
            long size = fileStats.getBlockCount();
            long freeBlocks = fileStats.getAvailableBlocks();
            // Array order is total, available and used bytes, matching the three single-value
            // methods above.
            return new long[]{blockSize * size, blockSize * freeBlocks,
                    (size - freeBlocks) * blockSize};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存Bitmap到SDCard中
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String path,
                                          Bitmap.CompressFormat format, int quality) {
        FileOutputStream fos;

        try {
            // Creates or overwrites the file at path. The parent directory must already exist;
            // otherwise FileOutputStream throws, and the exception is only printed.
            fos = new FileOutputStream(path);
            if (fos != null) {
                bitmap.compress(format, quality, fos);
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
