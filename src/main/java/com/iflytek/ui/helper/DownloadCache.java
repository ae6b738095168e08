/*
 * Tracks which music files finished downloading in two stores, both named user_download_cache.xml:
 * a private SharedPreferences file that maps each path to true, and an encoded JSON list of paths
 * in the config directory. markDownloaded writes the preference at once and posts
 * AddDownloadRecordTask to add the path to the list later. The check methods treat a path as
 * downloaded when either store holds it. saveList and loadList do the encoding and decoding for
 * the list file, and the add and remove tasks use them too.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.clientinfo.ByteEncoder;
import com.iflytek.clientinfo.DataCodec;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载缓存管理
 */
public final class DownloadCache
{

    public DownloadCache()
    {
    }

    /**
     * 标识曲目已经成功下载到本地
     */
    public final void markDownloaded(Context context, String musicPath)
    {
        if (!StringUtils.isBlank(musicPath))
        {
            SharedPreferences sp = context.getSharedPreferences("user_download_cache.xml", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sp.edit();
            // commit writes synchronously, so a check right after this call sees the path even
            // before the posted list update has run.
            editor.putBoolean(musicPath, true);
            editor.commit();
            CacheForEverHelper.post(new AddDownloadRecordTask(this, musicPath));
        }
    }

    /**
     * 移除掉那些没有下载过的曲目。
     */
    public static void removeNotDownloaded(Context context, List<AudioInfo> musics)
    {
        // A null or empty list returns at once without reading either store.
        if (musics != null && !musics.isEmpty())
        {
            SharedPreferences sp = context.getSharedPreferences("user_download_cache.xml", Context.MODE_PRIVATE);
            StoragePaths.getInstance();
            // The list file is read once for the whole scan, not once per song.
            java.util.List<String> recordList = loadList((new StringBuilder()).append(StoragePaths.getConfigDir()).append("user_download_cache.xml").toString());
            for (int i = 0; i < musics.size(); i++)
            {
                AudioInfo info = musics.get(i);
                // Null entries, and entries whose path is null, are kept untouched.
                if (info == null || info.mPath == null)
                    continue;
                boolean isDownloaded = sp.getBoolean(info.mPath, false);
                if (!isDownloaded && recordList != null && !recordList.isEmpty())
                {
                    Iterator<String> iterator = recordList.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                            break;
                        String value = iterator.next();
                        if (info.mPath.equals(value))
                        {
                            isDownloaded = true;
                            break;
                        }
                    } while (true);
                }
                if (!isDownloaded)
                {
                    musics.remove(i);
                    // Stepping back after a removal keeps the next item from being skipped.
                    // Example: for [a, b, c] with b not downloaded, i=1 removes b, i drops to 0,
                    // and the loop advances to 1 and checks c.
                    i--;
                }
            }

        }
    }

    /**
     * 检测曲目是否已经成功下载到本地
     */
    public static boolean isDownloaded(Context context, String musicPath)
    {
        boolean isDownloaded = false;
        // Returns false whenever the file is absent from disk, even if either store still lists
        // the path.
        if (!StringUtils.isBlank(musicPath) && (new File(musicPath)).exists())
        {
            SharedPreferences sp = context.getSharedPreferences("user_download_cache.xml", Context.MODE_PRIVATE);
            StoragePaths.getInstance();
            java.util.List<String> recordList = loadList((new StringBuilder()).append(StoragePaths.getConfigDir()).append("user_download_cache.xml").toString());
            isDownloaded = sp.getBoolean(musicPath, false);
            if (!isDownloaded && recordList != null && !recordList.isEmpty())
            {
                Iterator<String> iterator = recordList.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    String value = iterator.next();
                    if (musicPath.equals(value))
                    {
                        isDownloaded = true;
                        break;
                    }
                } while (true);
            }
        }
        return isDownloaded;
    }

    /**
     * 将下载记录列表编码后写入文件
     */
    static void saveList(List<String> recordFile, File dst)
    {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        array.addAll(recordFile);
        json.put("userdownload", array);
        String jsonString = json.toString();
        // The file holds an object whose "userdownload" key lists the paths, passed through
        // ByteEncoder.encode before writing. If the file cannot be opened, the error is printed
        // and the old file is left as it was.
        if (StringUtils.isNotBlank(jsonString))
            try
            {
                FileOutputStream fos = new FileOutputStream(dst);
                FileUtils2.writeBytes(fos, ByteEncoder.encode(jsonString.getBytes()).getBytes());
                FileUtils2.closeOutputStream(fos);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
    }

    /**
     * 加载缓存列表
     */
    static List<String> loadList(String path)
    {
        List<String> result = null;
        // Returns null when readFileBytes gives null or when the decoded text does not parse.
        byte[] bytes = FileUtils2.readFileBytes(path);
        if (bytes != null)
            result = parseList(new String(DataCodec.decode(bytes)));
        return result;
    }

    private static List<String> parseList(String json)
    {
        JSONObject jsonObject;
        try
        {
            jsonObject = JSONObject.parseObject(json);
        }
        catch (JSONException e)
        {
            return null;
        }
        // Null covers both unparseable text and a JSON null. A valid object without the
        // userdownload key gives an empty list instead.
        if (jsonObject == null)
            return null;
        List<String> data = new ArrayList<String>();
        if (jsonObject.containsKey("userdownload"))
        {
            Iterator<Object> iterator = jsonObject.getJSONArray("userdownload").iterator();
            String value;
            do
            {
                if (!iterator.hasNext())
                    break;
                // Each element is cast to String, so a non-string entry throws ClassCastException;
                // null entries are skipped.
                value = (String) iterator.next();
                if (value != null)
                    data.add(value);
            } while (true);
        }
        return data;
    }
}
