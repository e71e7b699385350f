package com.dalrarix.pocketshop.camera;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * 根据给定的路径获取相应的文件
	 */
	public static File getFile(String filePath)
	{
		File file = null;
		// A null or empty path gives null, and so does a path to nothing that exists.
		if(TextUtils.isEmpty(filePath))
		{
			file = null;
		} else
		{
			file = new File(filePath);
			if(file == null || !file.exists())
			{
				file = null;
			}
		}
		return file;
	}

	/**
	 * 根据文件获取uri
	 */
	public static Uri getFileUri(File file)
	{
		// Null unless the file exists. The URI is the absolute path with a file scheme prefixed.
		return (file != null && file.exists()) ? Uri.parse("file://" + file.getAbsolutePath()) : null;
	}
}
