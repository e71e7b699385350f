/*
 * Writes an Android Bitmap to disk as a JPEG at quality 100. The String overload turns a path into
 * a File and passes it to the File overload, which compresses, flushes and closes the stream and
 * reports the result as a boolean.
 */
package com.dalrarix.pocketshop.camera;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap相关工具类
 */
public class BitmapUtils {
    public static boolean saveBitmap(Bitmap bitmap, File file)
    {
        // Stays false for a null bitmap or any exception, so true is returned only after compress
        // and flush both finished.
        boolean bl = false;
        if(bitmap != null)
        {
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                bl = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if(out != null)
                {
                    try
                    {
                        out.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bl;
    }

    /**
     * 将图片保存到该路径
     */
    public static boolean saveBitmap(Bitmap bitmap, String absPath)
    {
        File file = new File(absPath);
        return saveBitmap(bitmap, file);
    }
}
