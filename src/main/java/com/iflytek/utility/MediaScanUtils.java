/*
 * Registers an audio file in the MediaStore audio table, or on two hard-coded device models
 * broadcasts a scanner-finished intent instead. insertMediaFile queries the table for the path and
 * inserts a row with mime type, path, display name and title only when no row matches. Paths
 * starting with /sdcard/ are matched against both that form and the real external storage root.
 * Every exception is caught and printed, so callers get no error signal.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iflytek.ui.MyApplication;

/**
 * 多媒体扫描帮助工具类
 * 
 */
public final class MediaScanUtils {
	
    public static void insertMediaFile(String path) {
        try
        {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // The root is made to end in "/" so that appending the rest of a /sdcard/ path gives
            // exactly one separator.
            if (!sdPath.endsWith("/")) {
                sdPath += "/";
            }

            Cursor cursor = null;

            Context ctx = MyApplication.getInstance();
            
            ContentValues cv = new ContentValues(2);

            cv.put("mime_type", "audio/mpeg");
            
            // /sdcard/ 开头的路径同时按实际存储根目录查询
            if (path.startsWith("/sdcard/")
                    && !sdPath.equals("/sdcard/"))
            {
                // substring(8) drops exactly the 8-character "/sdcard/" prefix.
                String paths = sdPath + path.substring(8);
                cursor = ctx.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=? OR _data=?",new String[] {path,paths}, null);
                cv.put("_data", trimToRelativePath(paths));
                cv.put("_display_name", trimToRelativePath(paths));
                cv.put("title", trimToRelativePath(paths));
            }
            else
            {
                cursor = ctx.getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?",new String[] {path}, null);
                cv.put("_data", trimToRelativePath(path));
                cv.put("_display_name", trimToRelativePath(path));
                cv.put("title", trimToRelativePath(path));
            }
            boolean hasCursor = false;
            if( cursor != null ) {
                // moveToFirst is true only when at least one row matched, and that alone decides
                // the insert; the cursor is closed at once.
                hasCursor = cursor.moveToFirst();
                cursor.close();
            }
            
            
            if (!hasCursor)
            {
                // Runs only when the query found no row, so a path already present is not inserted
                // again.
                ctx.getContentResolver().insert( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
            }
        }
        catch(java.lang.IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();

        }

    }
    
    /**
     * 若第一个"/"不在开头，则返回从该"/"起的部分，否则原样返回
     * 
     * @param path  文件路径
     * @return 截取后的路径
     */
    private static String trimToRelativePath(String path) {
        // Example: "music/a.mp3" has its first slash at index 5 and becomes "/a.mp3"; a path
        // starting with "/" (index 0) or without any slash (-1) is returned unchanged.
        int p = path.indexOf("/");
        if (p > 0) {
            return path.substring(p, path.length());
        }
        return path;
    }

    public static void scanMediaFile(String path) {
        // Lowercasing makes the model comparison case-insensitive.
        String model = Build.MODEL.toLowerCase();
        if ("w808".equals(model) || "a788t".equals(model)) {
            // W808 / A788T 机型改为发送扫描完成广播
            Intent scaneIntent = new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
            // This replaces the ACTION_MEDIA_MOUNTED action passed to the constructor, so the
            // broadcast carries ACTION_MEDIA_SCANNER_FINISHED with the storage-root file URI as
            // data.
            scaneIntent.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            MyApplication.getInstance().sendBroadcast(scaneIntent);
        }
        else {
            insertMediaFile(path);
        }
    }

}
