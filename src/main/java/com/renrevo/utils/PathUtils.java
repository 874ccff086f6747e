/*
 * Makes timestamped picture file names under two fixed folders relative to the external storage
 * root. getFilePath joins a prefix, a DateHelper timestamp and an optional .jpg, and the other
 * methods choose the folder and prefix. getFile also makes sure the parent folder exists and
 * places the path under external storage. Photo names end in .jpg, while temporary names have no
 * extension.
 */
package com.renrevo.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PathUtils {
	/**
	 * 图片存储路径
	 */
	public static final String SDCARD_PHOTO_PATH = "/XJY/xjyPhoto/";
	/**
	 * 临时图片存储路径
	 */
	public static final String SDCARD_TMP_PATH = "/XJY/tmp/";
	
	public static File getPictureFile() {
		return getFile(SDCARD_PHOTO_PATH + "pic_", true);
	}
	
	public static File getPictureTmpFile() {
		return getFile(SDCARD_TMP_PATH + "tmp_pic_", false);
	}
	
	public static String getPictureFilePath() {
		return getFilePath(SDCARD_PHOTO_PATH + "pic_", true);
	}
	
	public static String getPictureTmpFilePath() {
		return getFilePath(SDCARD_TMP_PATH + "tmp_pic_", false);
	}
	
	/**
	 * 保存图片到系统目录下
	 * @return
	 */
	public static String getSavePictureFilePath() {
		return getFilePath(SDCARD_PHOTO_PATH + "xjy_save_", true);
	}
	/**
	 * 保存图片到系统目录下
	 * @return  绝对路径
	 */
	public static String getSavePictureFileAbsolutePath()
	{
		// Stays null when external storage is not mounted or its canonical path cannot be read.
		String filePath=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File tempFile=null;
			try {
				// The relative path starts with a slash, so plain concatenation gives the storage
				// root followed by /XJY/xjyPhoto/xjy_save_, the timestamp and .jpg.
				tempFile = new File(android.os.Environment.getExternalStorageDirectory().getCanonicalPath()+getSavePictureFilePath());
				filePath=tempFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}
	/**
	 * 获得存储文件
	 * @param filePathPrefix
	 * @return
	 */
	public static File getFile(String filePathPrefix, boolean showSuffix) {
		File fileDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String filePath = getFilePath(filePathPrefix, showSuffix);
			// Only the parent folders are created; the returned File points at a file that does
			// not exist yet, and null is returned when storage is unmounted or the folder step
			// reports false.
			if ( SDCardFileOperator.createDirIfNotExist(filePath) ) {
				fileDir = new File(android.os.Environment.getExternalStorageDirectory(), filePath);
			}
		}
		return fileDir;
	}
	
	/**
	 * 获得存储文件路径
	 * @param filePathPrefix
	 * @return
	 */
	public static String getFilePath(String filePathPrefix, boolean showSuffix) {
		// For example, prefix "/XJY/tmp/tmp_pic_" with showSuffix false gives that prefix plus the
		// timestamp and no extension; nothing on disk is touched here.
		String filePath = filePathPrefix + DateHelper.dateTimetoStringSimpleDateTime(new Date()) + (showSuffix ? ".jpg" : "");
		return filePath;
	}
}
