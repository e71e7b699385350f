/*
 * Loads bitmaps for list and grid screens, checking an SD-card cache first and downloading only on
 * a miss. Each loader asks SDCardTools for a cached copy, and only when that misses, the url is
 * non-empty and Mytools reports a network, fetches it by HTTP GET, decodes it and, if isSave is
 * set, writes it back to the card. The overloads differ in cache key and fallback: the plain url
 * version uses add_cleck offline and otherwise returns a reference to null on failure, while the
 * others substitute the arrow or logo_symbol bitmap. The static flag LocalImagesucceed is written
 * by each network attempt and read right after it to decide on saving. The two thread methods run
 * on ThreadPoolManager, fill a caller-owned map for the visible positions and post
 * LISTVIEW_REAFRESH to the handler after each load.
 */
package com.dalrarix.pocketshop.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dalrarix.pocketshop.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片读取工具类
 * 加载图片  从网络上加载图片 SD卡   图片存储
 *
 **/
public class ImageTools {

    /**
     * Outcome of the most recent network attempt, shared by every loader in this class: set true
     * after a 200 reply and false on a bad code, bad url or IOException, then read at the end of
     * the same call to decide whether to save.
     */
    private static boolean LocalImagesucceed = true;

    /**
     * Log tag for every Log call in this class.
     */
    private static String TAG = "ImageTools";

    /**
     * 通过IO流 读取网络图片
     *
     * @param url    图片路径
     * @param isSave 图片是否需要保存到本地SD卡使用
     */
    public static SoftReference<Bitmap> getUrlImage(Context mContext, String url, boolean isSave) {
        // The SD-card lookup, keyed by the full url, comes first; any non-null result skips the
        // network entirely.
        SoftReference<Bitmap> bmp = null;

        //从SD卡获得图片
        bmp = SDCardTools.getSDImage(url);

        // The network is tried only on an SD-card miss with a non-empty url. A miss with a null or
        // empty url, or a failed load, returns a reference to null.
        if (bmp == null && url != null && url.length() != 0) {
            //判断网络  现在网络不通直接加载默认图片  图片为NULL 不能保存本地SD卡

            if (Mytools.isNetworkConnected(mContext)) {


                // Both handles start null so the finally block can tell which of them were opened
                // before a failure.
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                try {
                    // A string without a known protocol throws MalformedURLException here, which
                    // the catch below turns into a logged failure.
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    // Only a 200 reply is read; any other code logs the url and leaves bmp null,
                    // so this overload ends by returning a reference to null.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();

                        byte[] bt = getBytesFromStream(inputStream);

                        // decodeByteArray returns null instead of throwing when the bytes are
                        // empty or not an image, so bit can be null while the flag is still set
                        // true.
                        Bitmap bit = BitmapFactory.decodeByteArray(bt, 0, bt.length);

                        bmp = new SoftReference<Bitmap>(bit);

                        if (null != bmp) {


                            LocalImagesucceed = true;

                        } else {
                            LocalImagesucceed = false;
                        }

                    }
                    // response code  error
                    else {
                        LocalImagesucceed = false;
                        Log.e(TAG, url + "  IS     ERROR!");
                    }

                } catch (MalformedURLException e) {// URL error
                    LocalImagesucceed = false;
                    Log.e(TAG, "URL  is  error!");
                } catch (IOException e) {
                    //Image is   error

                    SDCardTools.deleteImage(changeImageName(url));


                    // The IOException branch also deletes the cached file named by
                    // changeImageName(url), so a download that fails does not leave a file behind;
                    // that name is null when the url holds neither .jpg nor .png.
                    LocalImagesucceed = false;
                    Log.e(TAG, url + "Loading is  Error!");

                } finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The connection is released on every path, whether the read succeeded or
                    // threw.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }


                //保存网络图片到SD kard
                if (LocalImagesucceed && isSave) {
                    // Because a null decode still leaves the flag true, this check is what keeps a
                    // null bitmap from being passed to SaveUrlImage.
                    if (bmp.get() != null) {
                        SDCardTools.SaveUrlImage(url, bmp.get());
                    }


                }
            } else {
                // With no network the add_cleck drawable stands in; it is never saved, since the
                // save step sits only in the connected branch.
                BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.add_cleck);
                bmp = new SoftReference<Bitmap>(bd.getBitmap());
            }


        }


        // Callers always get a reference here, but its get() can be null after a failed load or
        // once the collector clears it.
        return bmp == null ? new SoftReference<Bitmap>(null) : bmp;


    }

    /**
     * 通过IO流 读取网络图片  如果加载失败使用默认图片
     *
     * @param url    图片路径
     * @param isSave 图片是否需要保存到本地SD卡使用
     */
    public static SoftReference<Bitmap> getUrlImage(Context mContext, String url, String imgName, boolean isSave) {
        // This overload looks up and saves under imgName while downloading from url, so the cache
        // key need not match the address.
        SoftReference<Bitmap> bmp = null;

        //从SD卡获得图片
        bmp = SDCardTools.getSDImage(imgName);

        // Every failure path inside this branch swaps in newBitMap, so a miss with a network error
        // still yields the arrow bitmap.
        if (bmp == null && url != null && url.length() != 0) {
            //判断网络  现在网络不通直接加载默认图片  图片为NULL 不能保存本地SD卡

            if (Mytools.isNetworkConnected(mContext)) {


                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                try {
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();

                        byte[] bt = getBytesFromStream(inputStream);

                        Bitmap bit = BitmapFactory.decodeByteArray(bt, 0, bt.length);

                        bmp = new SoftReference<Bitmap>(bit);

                        if (null != bmp) {


                            LocalImagesucceed = true;

                        } else {
                            LocalImagesucceed = false;

                            bmp = newBitMap(mContext);
                        }

                    }
                    // response code  error
                    else {
                        LocalImagesucceed = false;
                        Log.e(TAG, url + "  IS     ERROR!");

                        bmp = newBitMap(mContext);
                    }

                } catch (MalformedURLException e) {// URL error
                    LocalImagesucceed = false;
                    Log.e(TAG, "URL  is  error!");
                    bmp = newBitMap(mContext);
                } catch (IOException e) {
                    //Image is   error

                    SDCardTools.deleteImage(changeImageName(imgName));


                    LocalImagesucceed = false;
                    Log.e(TAG, url + "Loading is  Error!");

                    bmp = newBitMap(mContext);

                } finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }


                //保存网络图片到SD kard
                if (LocalImagesucceed && isSave) {
                    if (bmp.get() != null) {
                        // Saved under imgName, the same key passed to getSDImage at the top of
                        // this method.
                        SDCardTools.SaveUrlImage(imgName, bmp.get());
                    }


                }
            } else {
                // Offline, the arrow fallback is returned and nothing is saved.
                bmp = newBitMap(mContext);
            }


        }


        // Unlike the first overload, this returns null itself when the SD card misses and url is
        // null or empty, so callers need a null check before get().
        return bmp;


    }

    /**
     * 通过IO流 读取网络头像图片  如果加载失败使用默认头像
     *
     * @param url    图片路径
     * @param isSave 图片是否需要保存到本地SD卡使用
     */
    public static SoftReference<Bitmap> getHeadUrlImage(Context mContext, String url, String imgName, boolean isSave) {
        // Same flow as the imgName overload of getUrlImage, with logo_symbol from newHeadBitMap as
        // the fallback on every failure path.
        SoftReference<Bitmap> bmp = null;

        //从SD卡获得图片
        bmp = SDCardTools.getSDImage(imgName);

        if (bmp == null && url != null && url.length() != 0) {
            //判断网络  现在网络不通直接加载默认头像  图片为NULL 不能保存本地SD卡

            if (Mytools.isNetworkConnected(mContext)) {


                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                try {
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();

                        byte[] bt = getBytesFromStream(inputStream);

                        Bitmap bit = BitmapFactory.decodeByteArray(bt, 0, bt.length);

                        bmp = new SoftReference<Bitmap>(bit);

                        if (null != bmp) {


                            LocalImagesucceed = true;

                        } else {
                            LocalImagesucceed = false;

                            bmp = newHeadBitMap(mContext);
                        }

                    }
                    // response code  error
                    else {
                        LocalImagesucceed = false;
                        Log.e(TAG, url + "  IS     ERROR!");

                        bmp = newHeadBitMap(mContext);
                    }

                } catch (MalformedURLException e) {// URL error
                    LocalImagesucceed = false;
                    Log.e(TAG, "URL  is  error!");
                    bmp = newHeadBitMap(mContext);
                } catch (IOException e) {
                    //Image is   error

                    SDCardTools.deleteImage(changeImageName(imgName));


                    LocalImagesucceed = false;
                    Log.e(TAG, url + "Loading is  Error!");

                    bmp = newHeadBitMap(mContext);

                } finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }


                //保存网络图片到SD kard
                if (LocalImagesucceed && isSave) {
                    if (bmp.get() != null) {
                        SDCardTools.SaveUrlImage(imgName, bmp.get());
                    }


                }
            } else {

                // Offline, the logo_symbol fallback is returned and nothing is saved.
                bmp = newHeadBitMap(mContext);

            }


        }


        // As in the imgName overload, an SD miss with a null or empty url returns null rather than
        // a reference.
        return bmp;


    }

    /**
     * 通过IO流 读取网络商品图片  如果加载失败使用默认图片
     *
     * @param url    图片路径
     * @param isSave 图片是否需要保存到本地SD卡使用
     */
    public static SoftReference<Bitmap> getProductUrlImage(Context mContext, String url, boolean isSave) {
        // The lookup goes through getProductSDImage while the save at the end goes through
        // SaveUrlImage, both keyed by url.
        SoftReference<Bitmap> bmp = null;

        //从SD卡获得图片
        bmp = SDCardTools.getProductSDImage(url);

        if (bmp == null && url != null && url.length() != 0) {
            //判断网络  现在网络不通直接加载默认图片  图片为NULL 不能保存本地SD卡

            if (Mytools.isNetworkConnected(mContext)) {


                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                try {
                    URL mUrl = new URL(url);
                    urlConnection = (HttpURLConnection) mUrl.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();

                        byte[] bt = getBytesFromStream(inputStream);

                        Bitmap bit = BitmapFactory.decodeByteArray(bt, 0, bt.length);

                        bmp = new SoftReference<Bitmap>(bit);

                        if (null != bmp) {

                            LocalImagesucceed = true;

                        } else {
                            bmp = newBitMap(mContext);

                            LocalImagesucceed = false;
                        }

                    }
                    // response code  error
                    else {
                        LocalImagesucceed = false;
                        Log.e(TAG, url + "  IS     ERROR!");

                        bmp = newBitMap(mContext);
                    }

                } catch (MalformedURLException e) {// URL error
                    LocalImagesucceed = false;
                    Log.e(TAG, "URL  is  error!");
                    bmp = newBitMap(mContext);
                } catch (IOException e) {
                    //Image is   error

                    SDCardTools.deleteImage(getImageName(url));


                    // The delete above names the file with getImageName, which keeps the url from
                    // its last musicId= onward and gives an empty string when url lacks that
                    // marker.
                    LocalImagesucceed = false;
                    Log.e(TAG, url + "Loading is  Error!");

                    bmp = newBitMap(mContext);

                } finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                //保存网络图片到SD kard
                if (LocalImagesucceed && isSave) {
                    if (bmp.get() != null) {
                        SDCardTools.SaveUrlImage(url, bmp.get());
                    }


                }
            } else {
                // Offline, the arrow fallback from newBitMap is returned and nothing is saved.
                bmp = newBitMap(mContext);
            }


        }

        // Returns null when the SD card misses and url is null or empty, since none of the
        // fallbacks run then.
        return bmp;


    }


    /**
     * Reads in 1024-byte chunks until read returns -1, then closes the stream itself; a failed read
     * gives no bytes, so nothing decodes. The caller's finally block closes the same stream again.
     */
    private static byte[] getBytesFromStream(InputStream inputStream) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = 0;
        // len starts at 0 so the loop body runs at least once before the -1 end marker is seen.
        while (len != -1) {


            try {
                len = inputStream.read(b);
            } catch (IOException e) {
                e.printStackTrace();
                // Discarding what was gathered means a stream that fails after, say, 3000 bytes
                // yields an empty array rather than a truncated image.
                baos.reset();
                len = -1;
            }
            // A read may fill only part of the buffer, so only len bytes are copied; a final read
            // of 300 bytes writes b[0] through b[299].
            if (len != -1) {
                baos.write(b, 0, len);
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }


    /**
     * 通过字符串URL 获取图片名称（.jpg/.png 时取最后一个 / 之后的部分，否则为 null）
     *
     * @param url
     * @return
     */
    public static String changeImageName(String url) {
        String name = null;


        try {
            if (url.contains(".jpg") || url.contains(".png")) {
                name = url.substring(url.lastIndexOf("/") + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return name;
    }


    /**
     * 获取 URL 中从 musicId= 开始的部分作为图片名称
     *
     * @param strURL
     * @return
     */
    public static String getImageName(String strURL) {
        String img_name = "";

        if (strURL != null && strURL.contains("musicId=")) {
            // lastIndexOf takes the final occurrence and keeps the marker, so
            // a?musicId=1&musicId=2 gives musicId=2.
            img_name = strURL.substring(strURL.lastIndexOf("musicId="));
        }
        return img_name;
    }


    /**
     * Fallback for the imgName overload of getUrlImage and for getProductUrlImage: wraps the
     * bitmap of the arrow drawable in a new SoftReference.
     */
    private static SoftReference<Bitmap> newBitMap(Context mContext) {
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.arrow);
        return new SoftReference<Bitmap>(bd.getBitmap());
    }

    //加载默认头像的方法
    private static SoftReference<Bitmap> newHeadBitMap(Context mContext) {
        // Fallback for every failure path in getHeadUrlImage, wrapped the same way as newBitMap.
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo_symbol);
        return new SoftReference<Bitmap>(bd.getBitmap());
    }

    /**
     * 图片读取线程加载
     *
     * @param map
     * @param mHandler
     * @param urls
     */
    public static void getImageThread(final Context mContext, final View mView, final HashMap<String, Bitmap> map, final Handler mHandler, final ArrayList<String> urls) {
        // The blocking SD and network loads run on a pool thread; the view positions and the
        // shared map are also read and written from that thread.
        ThreadPoolManager.getInstance().addTask(new Thread() {
            @Override
            public void run() {
                super.run();
                int start = 0;
                int end = 0;
                if (mView instanceof ListView) {
                    start = ((ListView) mView).getFirstVisiblePosition();
                    end = ((ListView) mView).getLastVisiblePosition();
                } else if (mView instanceof GridView) {
                    start = ((GridView) mView).getFirstVisiblePosition();
                    end = ((GridView) mView).getLastVisiblePosition();
                }

                // Clamps the last visible position to the list size. With 10 urls and a last
                // visible position of 12, end becomes 9, so the loop covers start through 9. An
                // empty list gives -1 here, and the next check turns that into 0.
                if (end >= urls.size())
                    end = urls.size() - 1;
                // -1 means nothing is laid out yet, so every url from start onward is loaded. A
                // view that is neither a ListView nor a GridView leaves start and end at 0, and
                // only the first url loads.
                if (end == -1)
                    end = urls.size();

                Log.i(TAG, "start " + start + " end " + end + " size "
                        + urls.size());
                // The i < urls.size() bound covers end having been set to urls.size(): with 5 urls
                // and no layout, end becomes 5 and i runs 0 through 4. A start at or past the list
                // size loads nothing.
                for (int i = start; i <= end && i < urls.size(); i++) {

                    // The map key is the url's last path segment, so urls without .jpg or .png are
                    // skipped and two urls ending in the same file name share one entry.
                    String imageName = changeImageName(urls.get(i));

                    // 查询可见范围内的图片资源是否已经存在
                    if (imageName != null
                            && (!map.containsKey(imageName) || map
                            .get(imageName) == null)) {

                        // 这里注意 当图片没有加载内容的时候 也会有Bitmap对象返回 但是对象为null
                        map.put(imageName, ImageTools.getUrlImage(mContext, urls.get(i), true).get());

                        // A message is sent after every put, even when the stored bitmap is null;
                        // such a null entry is tried again on a later call, because the check
                        // above treats it like a missing key.
                        Message message = new Message();
                        message.what = MessageCode.LISTVIEW_REAFRESH;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 图片读取线程加载  Grid方式
     *
     * @param map
     * @param mHandler
     * @param urls
     */
    public static void getImageThreadGrid(final Context mContext, final GridView mGridView, final HashMap<String, Bitmap> map, final Handler mHandler, final ArrayList<String> urls) {
        // Same loop as getImageThread, with the GridView taken as given instead of tested by type.
        ThreadPoolManager.getInstance().addTask(new Thread() {
            @Override
            public void run() {
                super.run();

                // Same clamping as in getImageThread. With 8 urls and a last visible position of
                // 8, end becomes 7, and indexes start through 7 load.
                int start = mGridView.getFirstVisiblePosition();
                int end = mGridView.getLastVisiblePosition();

                if (end >= urls.size())
                    end = urls.size() - 1;
                if (end == -1)
                    end = urls.size();

                Log.i(TAG, "start " + start + " end " + end + " size " + urls.size());

                // As in getImageThread, end may equal urls.size() after the -1 case, and this
                // bound stops at the last index.
                for (int i = start; i <= end && i < urls.size(); i++) {

                    String imageName = changeImageName(urls.get(i));

                    // 查询可见范围内的图片资源是否已经存在
                    if (imageName != null && (!map.containsKey(imageName) || map.get(imageName) == null)) {

                        // 这里注意 当图片没有加载内容的时候 也会有Bitmap对象返回 但是对象为null
                        map.put(imageName, ImageTools.getUrlImage(mContext, urls.get(i), true).get());

                        // Sent after each put, whether or not the bitmap decoded, so the grid
                        // redraws once per loaded url.
                        Message message = new Message();
                        message.what = MessageCode.LISTVIEW_REAFRESH;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }

}
