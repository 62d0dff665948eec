/*
 * Reads and writes text files in a cameralib folder on external storage, each named by a
 * caller-given name plus ".txt", through two static methods that share the folder path. Both check
 * that external storage is mounted and report failures only by printing stack traces.
 */
package com.example.smartlife.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Fileservice {

	private Context context;

	public Fileservice(Context context) {

		this.context = context;
	}

	public Fileservice() {
	}

	/**
	 * Resolved once when the class loads and reused by both methods.
	 */
	private static String foldername = Environment.getExternalStorageDirectory().getPath() + "/cameralib/";

	public static String getInputstream(String filename) {

		// 获取保存内容的空间
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		FileInputStream inputStream = null;

		File file = new File(foldername, filename + ".txt");

		// 判断SDcard是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			try {
				inputStream = new FileInputStream(file);
				// Reads in 1024-byte chunks until read returns -1, then turns the bytes into text
				// with the platform default charset. If storage is not mounted or the file cannot
				// be opened, nothing is read and an empty string comes back.
				byte[] data = new byte[1024];
				int len;
				while ((len = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, len);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new String(outputStream.toByteArray());
	}

	public static boolean saveContentTosdCard(String Filename, String content) {
		boolean flag = false;
		FileOutputStream f = null;

		File sd = new File(foldername);
		// mkdir makes only the last folder level and its result is ignored; the write below cannot
		// open the file if the folder is still missing.
		sd.mkdir();
		File file = new File(foldername, Filename+ ".txt");

		try {

			// Replaces an existing file with an empty one; this happens before the mounted check
			// below.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// 判断SDcard是否存在
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				try {
					f = new FileOutputStream(file);
					f.write(content.getBytes());
					// flag turns true only after the whole content is written; an unmounted card
					// or a failed open leaves it false.
					flag = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (f != null) {
						f.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

}
