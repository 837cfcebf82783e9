/*
 * Appends text to files in a crash folder on external storage and reports storage paths. Every
 * file method resolves that folder from Environment.getExternalStorageDirectory and creates it
 * with mkdir when it is missing. The two writers put DataUtils.getData() in front of the file
 * name.
 */
package com.dallavik.ebus.apax.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * 把String转化为文本写入到SDCard里
 * 
 */
public class WriterStrToFile {
	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时,内置ROM也被识别为存在sd卡]
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * 获取SD卡根目录路径
	 */
	public static String getSdCardPath() {
		// When storage is not mounted, the fixed text 不适用 is returned instead of a path.
		String sdpath = "不适用";
		if (isSdCardExist()) {
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdpath;

	}

	/**
	 * 检查SD卡中是否存在文件
	 */
	public static String getDefaultFilePath() {
		File filePath;
		File path = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "crash" + File.separator);
		if (!path.exists()) {
			path.mkdir();
		}
		filePath = new File(path.toString() + File.separator + "textLocation.txt");
		String filepath = "不适用";
		// Returns the path only if textLocation.txt already exists, without the prefix the writers
		// add; otherwise it returns the same fixed text.
		if (filePath.exists()) {
			filepath = filePath.getAbsolutePath();
		}
		return filepath;
	}

	/**
	 * 把字符串追加写入SD卡文件
	 */
	public static void writeFileToSDCard(String str) {
		BufferedWriter bw = null;
		File path, filePath;
		try {
			path = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "crash" + File.separator);
			if (!path.exists()) {
				path.mkdir();
			}
			filePath = new File(path.toString() + File.separator + DataUtils.getData() + "textLocation.txt");
			// FileWriter in append mode keeps earlier content, and each call adds a newline and
			// then the text.
			bw = new BufferedWriter(new FileWriter(filePath, true));
			bw.write("\n" + str);
			bw.flush();
			bw.close();
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers get no signal.
			e.printStackTrace();
		}
	}
	
	/**
	 * 把字符串追加写入SD卡中指定名称的文件
	 */
	public static void writeFileToSDCard(String str,String name) {
		BufferedWriter bw = null;
		File path, filePath;
		try {
			path = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "crash" + File.separator);
			if (!path.exists()) {
				path.mkdir();
			}
			filePath = new File(path.toString() + File.separator + DataUtils.getData() + name);
			bw = new BufferedWriter(new FileWriter(filePath, true));
			// Unlike the one-argument version, this one also writes a trailing newline.
			bw.write("\n" + str + "\n");
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
