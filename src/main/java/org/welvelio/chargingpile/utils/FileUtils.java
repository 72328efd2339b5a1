/*
 * File helpers used by the image-upload screens. They turn a picker Uri into a file path, take the
 * name from a path, read a file into bytes and join two byte arrays.
 */
package org.welvelio.chargingpile.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/** 路径最后一个“/”之后的部分 */
	public static String getFileName(String path) {
		// A path without a slash is returned whole, because lastIndexOf gives -1 and the substring
		// starts at 0; "/a/b.jpg" gives "b.jpg".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 读取整个文件，读不到时为null */
	public static byte[] getBytes(String path) {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Lengths 3 and 2 give a 5-byte array, with second starting at index 3.
	 */
	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** file:// 取其路径；content:// 查询媒体库的 _data 列 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Only the first row is read, and the cursor is always closed once the query has
			// returned one.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		// Other schemes, a null cursor or an empty result all give null.
		return null;
	}
}
