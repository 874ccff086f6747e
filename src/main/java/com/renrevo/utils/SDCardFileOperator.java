/*
 * Reads and writes images and text at paths given relative to the external storage root; each path
 * is appended to the root's canonical path, so it must begin with a slash. When storage is not
 * mounted or the file cannot be opened, reads return null and writes skip. Writers create the
 * parent folders first through createDirIfNotExist. I/O exceptions are printed and swallowed, so
 * callers only ever see null or false.
 */
package com.renrevo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SD卡文件操作类
 */
public class SDCardFileOperator {

	/**
	 * 读取图片
	 * @param filePath
	 * @return
	 */
	public static Bitmap readImage(String filePath) {
		Bitmap bitmap = null;
		// A null stream here covers both unmounted storage and a missing file, because
		// FileNotFoundException is caught as an IOException.
		FileInputStream fis = getFileInputStream(filePath);
		if ( fis != null ) {
			// decodeStream gives null for data that is not a decodable image, so a null result can
			// also mean a bad file.
			bitmap = BitmapFactory.decodeStream(fis);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	private static FileInputStream getFileInputStream(String filePath) {
		FileInputStream fis = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = android.os.Environment.getExternalStorageDirectory();
				fis = new FileInputStream(dir.getCanonicalPath() + filePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fis;
	}
	
	
	/**
	 * 读取字符串
	 * @param filePath
	 * @return
	 */
	public static String readString(String filePath) {
		String result = null;
		FileInputStream fis = getFileInputStream(filePath);
		if ( fis != null ) {
			// Decodes the text with the platform's default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			try {
				String line;
				// readLine strips line endings and nothing puts them back, so a file holding
				// "a\nb" reads as "ab".
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// After a read error, the text collected so far is still returned.
			result = sb.toString();
		}
		return result;
	}
	
	public static void writeString(String filePath, String str) {
		try {
			// FileWriter opens the file without append, so an existing file is overwritten.
			FileWriter writer = getFileWriter(filePath);
			if(writer != null){
				BufferedWriter out = new BufferedWriter(writer);  
				out.write(str);
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean writeImage(String filePath, Bitmap bitmap) {
		boolean result = false;
		FileOutputStream fos = getFileOutputStream(filePath);
		if ( fos != null ) {
			// Always writes JPEG at quality 100, whatever extension the file name has; a true
			// result only means the output stream opened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}
	
	private static FileWriter getFileWriter(String filePath){
		FileWriter fileWriter = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = android.os.Environment.getExternalStorageDirectory();
				if (createDirIfNotExist(filePath)) {
					fileWriter = new FileWriter(dir.getCanonicalPath() + filePath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return fileWriter;
	}
	
	/**
	 * Checks only the parent of filePath, so pass the full file path; false is returned only when
	 * storage is not mounted or the canonical path cannot be resolved.
	 */
	public static boolean createDirIfNotExist(String filePath) {
		boolean ret = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file;
			try {
				file = new File(android.os.Environment.getExternalStorageDirectory().getCanonicalPath() + filePath);
				if ( !file.getParentFile().exists() ) {
					file.getParentFile().mkdirs();
					ret = true;
				} else {
					ret = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	private static FileOutputStream getFileOutputStream(String filePath) {
		FileOutputStream fos = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = android.os.Environment.getExternalStorageDirectory();
				if (createDirIfNotExist(filePath)) {
					fos = new FileOutputStream(dir.getCanonicalPath() + filePath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fos;
	}
}
