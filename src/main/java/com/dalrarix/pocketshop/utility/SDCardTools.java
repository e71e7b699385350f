/*
 * Manages the app's folders on external storage. It checks that storage is mounted and has enough
 * free space, writes downloaded bitmaps as JPEG files into an image folder, reads them back, and
 * empties image and crash-log folders. Every folder path is the external storage root plus
 * COMPANY_NAME plus a subfolder, and getFilePath creates that folder on demand, so the save, read
 * and delete methods share one layout. Saving runs isAvailaleDir, then getFilePath, then an
 * ImageTools file name. Reading and deleting go through isCacheFileIsExit, which yields an empty
 * path when storage is not mounted.
 */
package com.dalrarix.pocketshop.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.dalrarix.pocketshop.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

public class SDCardTools {
	/**
	 * Ends with a slash, so appending a subfolder name such as PRODUCTS_IMAGE_NAME gives a nested
	 * path without another separator.
	 */
	public static final String COMPANY_NAME = "pocketpad/";
	public static final String PRODUCTS_IMAGE_NAME = "Image";
	private static String TAG = "SDCardTools";
	/**
	 * Compared in megabytes with getSDAvailaleSize. Saving is refused when less than 100 MB is
	 * free, or when storage is unmounted and the size reads as 0.
	 */
	private static final long SD_MIN_AVAILALE = 100;//本地SD卡最小空间(MB)
	public static final String RECORD_NAME = "Record";
	private static boolean LocalImagesucceed = true;//是否成功保存图片
	private static String CRASH_NAME = "Crash"; //崩溃日志路径
	
	/**
	 * 判断sd卡是否存在
	 * boolean
	 */
	public static boolean isSDcardExist() {
		// True only in the mounted read/write state; read-only or removed storage counts as
		// absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
	}
	
	/**
	 * Gives the same result as isSDcardExist.
	 */
	public static boolean isSDcard() {
		boolean isSDcard = false;
		if (isSDcardExist()) {
			isSDcard =  true;
		}
		return isSDcard;
		
	}
	
    /**
     * 获取sd可用空间大小
     * long
     */
    public static long getSDAvailaleSize(){
          if (isSDcard()) {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs statfs = new StatFs(path.getPath());
            long blockCount = statfs.getBlockCount();
            long nBlocSize = statfs.getBlockSize();
            long nAvailaBlock = statfs.getAvailableBlocks();
            long freeBlocks = statfs.getFreeBlocks();
            // Usable bytes are available blocks times block size, truncated to whole megabytes.
            // For example, 51200 blocks of 4096 bytes give 209715200 bytes, which is 200 MB.
            return (nAvailaBlock * nBlocSize) / 1024 / 1024; 
          }

        // Unmounted storage reports zero, which makes isAvailaleDir return false.
        return 0;
    }
    
    
	 /**
    * 保存网络上获得URI 拿到的图片到SD 卡中 
    *
    * @param uri
    *            String 
    * @param Bitmap_img
    *            Bitmap
    */
   public static Bitmap SaveUrlImage(String uri, Bitmap Bitmap_img) {
	   // A file is written only when at least SD_MIN_AVAILALE megabytes are free; otherwise
	   // nothing is written and the bitmap is still returned.
	   if (!isAvailaleDir()) {
		   Log.e(TAG, "内存卡数据不足   请更换内存或者清除数据........");
	   }else {			  
			   String mFilePath = getFilePath(PRODUCTS_IMAGE_NAME);			 
			   String mChangeUri = ImageTools.changeImageName(uri);//转换后的uri
			   // When no file name can be derived from the uri, every file inside the image folder
			   // is deleted (subfolders are kept) and nothing is saved.
			   if (mChangeUri == null) {
				   	File mFile = new File(isCacheFileIsExit(SDCardTools.PRODUCTS_IMAGE_NAME));
				   clearFile(mFile);
				   Log.e(TAG, "图片类型发生错误！");				   			   
			   }else {
				   //如果生成相应文件夹路径，则保存相应图片
				   File mImageFile = new File(mFilePath,mChangeUri);
				    OutputStream os = null;//输出流	
				    // A file that already exists with this name is never overwritten, so a cached
				    // image keeps its first saved content.
				    if (!mImageFile.exists()) {
					
					try {
						os = new FileOutputStream(mImageFile);
					} catch (FileNotFoundException e) {					
						e.printStackTrace();
					}
						// Storage is checked again just before writing. If opening the file
						// failed, os is null and the write is skipped.
						if (os != null && SDCardTools.isSDcard()) {
							// Written at JPEG quality 100 under the name built from the uri, which
							// getSDImage rebuilds the same way to read it back.
							Bitmap_img.compress(Bitmap.CompressFormat.JPEG, 100, os);
						    try {
							   os.flush();
						   } catch (IOException e) {
							   e.printStackTrace();					
						   }finally{
							   // Closing sits in finally, so the file handle is released even when
							   // flush fails.
							   try {
								   if (os != null) {
									os.close();	
									}
							   } catch (IOException e) {					
									e.printStackTrace();
							   }
						   }					
					   }
				    }
					Log.i(TAG,uri+">>>>>>>>>>>>>>>>>>>>>>>   已经存在SD卡");
		}
	   }
    
	   // The caller's bitmap is returned unchanged, whether or not it was written.
	   return Bitmap_img;
   }
   
   
   /**
    *根据商品名保存网络上获得URI 拿到的图片到SD 卡中 
    *
    * @param proName
    *            String 
    * @param Bitmap_img
    *            Bitmap
    */
   public static Bitmap SaveProductUrlImage(String proName, Bitmap Bitmap_img) {
	   // Same flow as SaveUrlImage, but the file name comes from the product name, so
	   // getProductSDImage must be given the same proName to find it.
	   if (!isAvailaleDir()) {
		   Log.e(TAG, "内存卡数据不足   请更换内存或者清除数据........");
	   }else {			  
			   String mFilePath = getFilePath(PRODUCTS_IMAGE_NAME);
			   //根据商品名获取图片名称
			   String mChangeUri = ImageTools.getImageName(proName);
			   if (mChangeUri == null) {
				   	File mFile = new File(isCacheFileIsExit(SDCardTools.PRODUCTS_IMAGE_NAME));
				   clearFile(mFile);
				   Log.e(TAG, "图片类型发生错误！");				   			   
			   }else {
				   //如果生成相应文件夹路径，则保存相应图片
				   File mImageFile = new File(mFilePath,mChangeUri);
				    OutputStream os = null;//输出流	
				    if (!mImageFile.exists()) {
					
					try {
						os = new FileOutputStream(mImageFile);
					} catch (FileNotFoundException e) {					
						e.printStackTrace();
					}
						if (os != null && SDCardTools.isSDcard()) {
							Bitmap_img.compress(Bitmap.CompressFormat.JPEG, 100, os);
						    try {
							   os.flush();
						   } catch (IOException e) {
							   e.printStackTrace();					
						   }finally{
							   try {
								   if (os != null) {
									os.close();	
									}
							   } catch (IOException e) {					
									e.printStackTrace();
							   }
						   }					
					   }
				    }
					Log.i(TAG,proName+">>>>>>>>>>>>>>>>>>>>>>>   已经存在SD卡");
		}
	   }
    
	   return Bitmap_img;
   }
	
	
	
	
    /**
     * 得到SD的图片对象
     * @param url
     *            String
     * @return SoftReference
     */	
	public static SoftReference<Bitmap> getSDImage(String url) {
		SoftReference<Bitmap> softReference;
		 // 判断有无缓存目录，无则建之
		String mFilePath = isCacheFileIsExit(PRODUCTS_IMAGE_NAME);		
		// Rebuilds the name SaveUrlImage wrote under, so a uri saved there is found here.
		String mImageName = ImageTools.changeImageName(url);//获取要取得的图片路径名称
		//如果存在相应路径，生成SD图像对象
		File mfile = new File(mFilePath+"/"+mImageName);
		
		//存在返回SD图片，否则返回null
		if (mfile.exists()) {
			//返回已经存在的SD图片对象
			softReference = new SoftReference<Bitmap>(BitmapFactory
					.decodeFile(mFilePath + "/" + mImageName));
		} else {
			softReference = null;	
		}		
		// Null means no cached file exists. A non-null reference can still hold null if the file
		// cannot be decoded, and the garbage collector may clear its bitmap later.
		return softReference;
	}
	
	
	
	public static SoftReference<Bitmap> getProductSDImage(String proName) {
		SoftReference<Bitmap> softReference = null;
		// A null product name skips the lookup and returns null.
		if (proName != null) {
			 // 判断有无缓存目录，无则建之
			String mFilePath = isCacheFileIsExit(PRODUCTS_IMAGE_NAME);		
			String mImageName = ImageTools.getImageName(proName);//获取要取得的图片路径名称
			//如果存在相应路径，生成SD图像对象
			File mfile = new File(mFilePath+"/"+mImageName);
			
			//存在返回SD图片，否则返回null
			if (mfile.exists()) {
				//返回已经存在的SD图片对象
				softReference = new SoftReference<Bitmap>(BitmapFactory
						.decodeFile(mFilePath + "/" + mImageName));
			}						
		}	
		return softReference;
	}
	
	
	
	
    /**
     * 删除SD中的Image
     * void
     */
    public static void deleteImage(String fileName) {    	
		//判断图片所在的路径是否存在
		String mFilePath = isCacheFileIsExit(PRODUCTS_IMAGE_NAME);
		// fileName is the stored file's own name inside the image folder, not a uri. Directories
		// and missing files are left alone.
		if (fileName != null) {			
			//存在则删除相关路径下的图片
			 File file = new File(mFilePath+ "/" + fileName);
			 Log.i(TAG, "the file : " + file);      
		     if (file.exists() && !file.isDirectory()) {  
		    	 Log.i(TAG, "the image " + fileName + " haved delete");
		         try {
                        file.delete();
                } catch (Exception e) {
                        e.printStackTrace();
                }
		   } 	
		}
	
    }
    
    
   /**
    * 判断SD中是否已经存在该路径,存在则不做处理，否则生成相应文件夹
    */
	public static String isCacheFileIsExit(String data) {
		String mFilePath = "";
		// The path stays empty when storage is not mounted; otherwise getFilePath creates the
		// folder if needed.
		if (isSDcard()) {
			mFilePath = getFilePath(data);			
		}
		return mFilePath;
	}
	
	
	
	/**保存的最小空间是否足够(本地路径)
	 *@return 
	 */
	public static boolean isAvailaleDir() {
		if (getSDAvailaleSize() < SD_MIN_AVAILALE) {			
			// Calls getSDAvailaleSize a second time, so a new StatFs query runs just for this
			// message.
			Log.e(TAG, "当前SD卡的目录" + getSDAvailaleSize());
			return false;
		}
		return true;
		
	}
	 

	 /**
	  * 递归删除目录下的所有文件
	  * @param file
	  */
	 public static void clearFile(File file) {
			
				File[] flist = file.listFiles();
				// listFiles gives null when file is not a directory or cannot be read; in that
				// case nothing is deleted.
				if (flist == null) {
				}else {
					// Files are deleted and subfolders are emptied recursively, but the folders
					// themselves stay in place.
					for (int i = 0; i < flist.length; i++) {
					      if (flist[i].isDirectory()) {
					    	  clearFile(flist[i]);
					      }else {
						      flist[i].delete();
					      }
					}
				}
				Log.i(TAG, "after claer this file size:"+file.length());
			

			
		}
	 
	 
	 
	 /**
	  * Recycles each bitmap in the list that is non-null and not yet recycled, and leaves the list
	  * entries in place; a null list does nothing. A recycled bitmap can no longer be drawn.
	  */
	 public static void onDestroy(ArrayList<Bitmap> ArrayListBitmap) {
		if (ArrayListBitmap != null) {
			

				for (int i = 0; i < ArrayListBitmap.size(); i++) {
					if (ArrayListBitmap.get(i) == null || ArrayListBitmap.get(i).isRecycled()) {					
					}
					else {
						ArrayListBitmap.get(i).recycle();
					}
				}
			
		}else {
			return;
		}
		
	}
	 
	 
		/**
	     * 判断SD中是否已经存在该路径,存在则不做处理，否则生成相应文件夹
	     */
		public static String getFilePath(String type) {
			String mRootPath = Environment.getExternalStorageDirectory().toString();
			// For type Image this yields the storage root followed by /pocketpad/Image.
			String mFile = mRootPath +"/" + COMPANY_NAME +type;
			File mPath = new File(mFile);
			if (!mPath.exists()) {
				// mkdirs also creates any missing parent folders. Its result is not checked, so
				// the path is returned even if creation failed.
				mPath.mkdirs();
			}

			return mFile;
		}
		
		
		
		
		
		/**
	     * 判断SD中是否已经存在该路径,存在则不做处理，否则生成相应文件夹
	     */
		public static String getFilePath() {
			String mRootPath = Environment.getExternalStorageDirectory().toString();
			// Crash folders are named from the current time via StringUtil.ToStringData, so each
			// distinct name gets its own folder under Crash.
			String mFile = mRootPath +"/" + COMPANY_NAME +CRASH_NAME+"/"+StringUtil.ToStringData(new Date(System.currentTimeMillis()));
			File mPath = new File(mFile);
			if (!mPath.exists()) {
				mPath.mkdirs();
			}

			return mFile;
		}
		
	 
	/**
	 * 删除文件夹下的所有文件
	 * @param path
	 * @return
	 */
	private static boolean delAllFile(String path) {
		boolean flag = false;
		if (path == null) {
			return flag;
		}
		File file = new File(path);
		// Returns true for any non-null path, whether or not the deletions succeed.
		flag = true;
		File[] tempList = file.listFiles();
		File temp = null;
		// Like clearFile, this empties subfolders but keeps the folders themselves.
		for (int i = 0; i < tempList.length; i++) {
			temp = tempList[i];
			if (temp.isFile()) {
				temp.delete();
			} else {
				delAllFile(temp.getPath());
			}
		}	     			
		return flag;		
	}
	
	
	/**检查崩溃日志的新旧文件，删除旧文件
	 * 
	 */
	public static void comparisonFile() {
		// Calling getFilePath() creates the current crash folder first, so that folder exists and
		// is spared below.
		String mFilePath = getFilePath();		
		if (mFilePath != null && mFilePath.indexOf("/") >= 0 ) {
			// The last path segment is the current folder's name, which each entry under Crash is
			// compared against.
			String mThisFileName = mFilePath.substring(mFilePath.lastIndexOf("/")+1,mFilePath.length());
			String mRootPath = Environment.getExternalStorageDirectory().toString();
			String mRootFile = mRootPath +"/" + COMPANY_NAME +CRASH_NAME;		
			File rootPath = new File(mRootFile);
			File[] files = rootPath.listFiles();		
			// Each entry other than today's folder is emptied; today's folder is kept.
			for (File file : files == null ? new File[0] : files) {
				if (!file.getName().equals(mThisFileName)) {
					delAllFile(file.getPath());
				}
			}					
		}
		
		
	}
	
	
	/**获取拍照路径
	 * 
	 */
	public static String getCamarePath() {
		// Null unless storage is mounted, because sdDir is only set in that case.
		File sdDir = null;  
		 boolean sdCardExist = Environment.getExternalStorageState().equals(  
		     android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在  
		 if (sdCardExist) {  
		    // The absolute path of the external storage root.
		    sdDir = Environment.getExternalStorageDirectory().getAbsoluteFile();  
		 }  
		return sdDir == null ? null : sdDir.toString();
	}
  
  
}
