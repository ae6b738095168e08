/*
 * Stateless static helpers: trim a string, read one key from a raw properties resource, choose a
 * cache directory, show toasts, search a directory tree for a .jar, and create a directory. Both
 * cache-directory methods use the app's external cache only when external storage is mounted or
 * not removable and getExternalCacheDir returns non-null; otherwise they fall back to a platform
 * directory. The resource and toast helpers dereference MyApplication.getInstance(), so the
 * application instance must exist before they are called.
 */
package com.iflytek.callshow.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppTools {
    private static final String OUT_PHONE_STATE = "OutPhoneState";
    private static final String COMEIN_PHONE_STATE = "ComeInPhoneState";
    private static final String FIRST_PAGE = "FirstPage";
    private static final String TIP_STATE = "TipState";

    /**
     * 去掉字符串中最后一个字符
     */
    public static String delLastChar(String str) {
        // Starts as "" so that a null or empty str, whose substring call throws, yields "". For
        // "abc" the result is "ab".
        String contents = "";
        try {
            contents = str.substring(0, str.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contents;
    }

    /**
     * 读取 raw 资源中 properties 文件的指定值
     */
    public static String readPropertiesValue(int resId, String keyname, String defaultValue) {
        // Stays null only when load throws IOException; a missing key yields defaultValue. An
        // invalid resId fails in openRawResource, outside the try.
        String result = null;
        //使用IO流读取properties文件
        InputStream inputStream = MyApplication.getInstance().getResources().openRawResource(resId);
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            result = properties.getProperty(keyname, defaultValue);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closing in finally releases the raw resource stream whether or not load succeeded.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    public static boolean isExternalStorageRemovable() {
        boolean result = Environment.isExternalStorageRemovable();

        return result;
    }

    @SuppressLint("NewApi")
    public static File getExternalCacheDir(Context context){
        return context.getExternalCacheDir();
    }
    /**
     * Get a usable cache directory (external cache if available, download cache directory otherwise).
     */
    public static File getDownloadCacheDir(Context context, String uniqueName){
        String cachePath;
        File extCache;
        // Order matters: extCache is assigned only when the storage check passes. The else branch
        // runs both when storage is unusable and when getExternalCacheDir returns null.
        if((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable())
                && (extCache = getExternalCacheDir(context)) != null){
            cachePath = extCache.getPath();
        }else{
            cachePath = Environment.getDownloadCacheDirectory().getPath();
        }

        // The name is joined with the platform separator: cache path /x and "img" give /x/img. The
        // directory itself is not created.
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @return a File to the cache folder
     */
    public static File getDiskCacheDir(Context context,String uniqueName) {
        String cachePath;
        File extCache;
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable())
                && (extCache = getExternalCacheDir(context)) != null) {
            cachePath = extCache.getPath();
        } else {
            // Unlike getDownloadCacheDir, which falls back to the system download cache directory,
            // this falls back to the app's internal cache.
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    public static void toastShow(String strMsg) {
        Toast.makeText(MyApplication.getInstance(), strMsg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShowLong(String strMsg) {
        Toast.makeText(MyApplication.getInstance(), strMsg, Toast.LENGTH_LONG).show();
    }

    public static void toastShow(int resId) {
        Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static String getJarName(String appPath)
    {
        // Stays "" when appPath is missing, is not a directory, or contains no .jar at any depth.
        String jarName = "";
        File appFile=new File(appPath);
        if(appFile.exists()&&appFile.isDirectory())
        {
            File[] files=appFile.listFiles();
            // listFiles can return null, so that is checked on each pass. With several jars the
            // result depends on listFiles order, which is unspecified.
            for(int i=0;files!=null&&i<files.length;i++)
            {
                File file=files[i];
                if(file.isDirectory())
                {
                    // Depth-first: each subdirectory is searched fully before later entries. A
                    // non-blank result ends the search; a blank one moves on to the next entry.
                    jarName=getJarName(file.getPath());
                    if(!StringUtils.isBlank(jarName))
                    {
                        break;
                    }
                    else
                        continue;
                }
                String fileName=files[i].getName();
                if(fileName.endsWith(".jar"))
                {
                    // Only the bare file name is returned, not its path.
                    jarName=files[i].getName();
                    break;
                }
            }
        }

        return jarName;
    }

    public static void createOptimizedDir(String optimizedDirectory){
        File optimizedDir=new File(optimizedDirectory);
        if(!optimizedDir.exists())
        {
            // mkdir creates only the last path segment, so the parent directory must already
            // exist.
            optimizedDir.mkdir();
        }
    }
}
