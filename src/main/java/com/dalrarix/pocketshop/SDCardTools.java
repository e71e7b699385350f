/*
 * Wraps external-storage access: it checks that storage is mounted, reports free space in whole
 * megabytes, and builds directories under the storage root plus COMPANY_NAME, creating them on
 * demand. Crash logs get one subfolder per day, named by StringUtil.ToStringData, and
 * comparisonFile removes every other day's folder. Other helpers delete files recursively and
 * recycle bitmaps.
 */
package com.dalrarix.pocketshop;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SDCardTools {

	/**
	 * Ends with a slash so a subfolder name can be appended directly, giving root/jjxc/Image for
	 * PRODUCTS_IMAGE_NAME.
	 */
	public static final String COMPANY_NAME = "jjxc/";
	public static final String RECORD_NAME = "Record";// 录音
	public static final String PRODUCTS_IMAGE_NAME = "Image";// 图片
	private static String TAG = "SDCardTools";
	private static final long SD_MIN_AVAILALE = 100;
	private static boolean LocalImagesucceed = true;
	private static String CRASH_NAME = "Crash";// 保存日志

	/**
	 * Function: 判断是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Function: 判断是否已插入SDCard
	 * 
	 * @return
	 */
	public static boolean isSDcard() {
		boolean isSDcard = false;
		if (isSDcardExist()) {
			isSDcard = true;
		}
		return isSDcard;
	}

	/**
	 * Function: 获取SD卡剩余容量（单位MB）
	 * 
	 * @return
	 */
	public static long getSDAvailaleSize() {
		long nAvailaBlock;

		// Free space is available blocks times block size, reduced to megabytes by integer
		// division. For example, 25,600 blocks of 4,096 bytes is 104,857,600 bytes, or exactly 100
		// MB. Unmounted storage reports 0.
		if (isSDcard()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());

			// 获取SDCard上BLOCK总数
			long nTotalBlocks = statfs.getBlockCount();

			// 获取SDCard上每个block的SIZE
			long nBlocSize = statfs.getBlockSize();

			// 获取可供程序使用的Block的数量
			nAvailaBlock = statfs.getAvailableBlocks();

			// 获取剩下的所有Block的数量(包括预留的一般程序无法使用的块)
			long nFreeBlock = statfs.getFreeBlocks();

			// 计算SDCard 剩余大小MB
			return nAvailaBlock * nBlocSize / 1024 / 1024;
		} else {
			return 0;
		}

	}

	/**
	 * Function: 删除商店具体的缓存图片
	 * 
	 * @param imageID
	 */
	public static void deleteImage(String imageID) {
		// Resolving the folder first also creates the Image directory as a side effect, even when
		// imageID is null.
		String mFilePath = isCacheFileIsExit(PRODUCTS_IMAGE_NAME);

		if (imageID != null) {

			File file = new File(mFilePath + "/" + imageID);
			Log.i(TAG, "the file : " + file);
			// Only an existing regular file is removed; a directory with that name is left alone.
			if (file.exists() && !file.isDirectory()) {
				Log.i(TAG, "the image " + imageID + " haved delete");
				try {
					// 删除以前其他缓存图片
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Function: 判断商品缓存图片文件夹是否存在，不存在创建，并返回路径
	 * 
	 * @return
	 */
	public static String isCacheFileIsExit(String CacheFileFix) {

		// Returns an empty string, not null, when storage is not mounted; otherwise the folder is
		// created if missing.
		String filePath = "";
		if (isSDcard()) {
			filePath = getFilePath(CacheFileFix);
		}
		return filePath;
	}

	/**
	 * 判断外部存储器空间是否可用
	 * 
	 * @return boolean
	 */
	public static boolean isAvailaleDir() {

		boolean isAvailale = true;

		// Unmounted storage reports 0 MB and always fails this check. For example, 99 MB is below
		// the 100 MB minimum and returns false.
		if (getSDAvailaleSize() < SD_MIN_AVAILALE) {
			Log.e(TAG, "当前SD卡的目录" + getSDAvailaleSize());
			isAvailale = false;
		}
		return isAvailale;
	}

	/**
	 * 递归清理全部路径文件
	 */
	public static void clearFile(File mFile) {
		File[] flist = null;
		// listFiles() returns null for a plain file or an unreadable directory, so nothing is
		// deleted in that case. Subdirectories are emptied but kept, and mFile itself is never
		// deleted.
		if (null != (flist = mFile.listFiles())) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					clearFile(flist[i]);
				} else {
					flist[i].delete();
				}
			}
		}
		Log.i(TAG, "after claer this file size:" + mFile.length());
	}

	/**
	 * 将使用过的Bitmap给recyle
	 * 
	 */
	public static void onDestroy(ArrayList<Bitmap> ArrayListBitmap) {
		// Null and already recycled entries are skipped, so a second call on the same list
		// recycles nothing. The list itself is not cleared.
		if (ArrayListBitmap != null) {
			for (int i = 0; i < ArrayListBitmap.size(); i++) {
				if (ArrayListBitmap.get(i) != null
						&& !ArrayListBitmap.get(i).isRecycled()) {

					// 回收
					ArrayListBitmap.get(i).recycle();
				}
			}
		}

	}

	/**
	 * Function: 获取路径文件
	 */
	public static String getFilePath(String CacheFileFix) {

		String rootpath = Environment.getExternalStorageDirectory().toString();
		String filePath = rootpath + "/" + COMPANY_NAME + CacheFileFix;
		File file = new File(filePath);

		if (!file.exists()) {
			file.mkdirs(); // 没有则创建此文件夹
		}
		return filePath;
	}

	/**
	 * Function: 获取崩溃日志文件
	 */
	public static String getFilePath() {

		String rootpath = Environment.getExternalStorageDirectory().toString();
		// One folder per day: the Crash folder followed by the yyyy-MM-dd date, created if
		// missing.
		String filePath = rootpath + "/" + COMPANY_NAME + CRASH_NAME + "/"
				+ StringUtil.ToStringData(new Date(System.currentTimeMillis()));
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs(); // 没有则创建此文件夹
		}
		return filePath;
	}

	/**
	 * Function: 根据文件路径递归删除文件
	 * 
	 * @param path
	 * @return
	 */
	private static boolean delAllFile(String path) {
		// Deletes children before their directory, since a non-empty directory cannot be deleted.
		// Returns true whenever the path existed, whether or not each delete succeeded.
		boolean flag = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {

				if (file.isFile()) {
					file.delete();

				} else {
					File[] tempList = file.listFiles();
					for (File f : tempList) {
						delAllFile(f.getPath());
					}
					file.delete();
				}

				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Function: 对日志文件夹对比删除以前的文件夹
	 */
	public static void comparisonFile() {
		// getFilePath() creates today's crash folder, and the last path segment is today's date.
		// Every other entry in the Crash folder, files included, is then deleted recursively, so
		// only today's logs remain.
		String rootPath = getFilePath();
		if (rootPath != null && rootPath.indexOf("/") >= 0) {
			String currentTimeStr = rootPath.substring(rootPath
					.lastIndexOf("/") + 1, rootPath.length());

			String crashDirPath = Environment.getExternalStorageDirectory()
					.toString() + "/" + COMPANY_NAME + CRASH_NAME;

			File crashDir = new File(crashDirPath);

			File[] crashFiles = crashDir.listFiles();
			for (File f : crashFiles == null ? new File[0] : crashFiles) {
				if (!f.getName().equals(currentTimeStr)) {
					delAllFile(f.getPath());
				}
			}
		}
	}

	/**
	 * 获取相机照片路径
	 */
	public static String getCamarePath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().getAbsoluteFile();// 获取根目录
		}
		// Returns the absolute storage root, or null when storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}

}
