/*
 * Restores the splash-image query result that was saved as XML in the "splash.xml" preferences,
 * and filters its items for display or caching. The constructor parses the stored text once into
 * result. The getters then select items by isInTime, and for display also by isValid. When nothing
 * was stored or parsing failed, result stays null and every getter returns null.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.SplashImageCacheTask.ImageItem;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesParser;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页图片的管理
 */
public final class SplashImageManager {
    /**
     * Wraps a filtered item list with index accessors that answer null for a null list or an index
     * past the end.
     */
    public static final class SplashImageList {
        public List<SplashImageItem> items = null;

        public SplashImageList(List<SplashImageItem> items) {
            this.items = items;
        }

        public final SplashImageItem getItem(int index) {
            if (items != null && index < items.size()) {
                return items.get(index);
            }
            return null;
        }

        public final String getFilePath2(int index) {
            String filePath = null;
            try {
                // Any exception, such as one from a null list, a bad index or a null item, is
                // swallowed and gives null.
                filePath = items.get(index).getFilePath();
            } catch (Exception ex) {
            }
            return filePath;
        }

        public final String getLinkUrl(int index) {
            String url = null;
            try {
                url = items.get(index).mLinkUrl;
            } catch (Exception ex) {
            }
            return url;
        }
    }

    public QuerySplashImagesResult result;

    public SplashImageManager(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "splash.xml", Context.MODE_PRIVATE);
        // With nothing saved under "content", result stays null.
        String xml = sp.getString("content", null);
        if (xml == null) {
            return;
        }

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // The text is encoded with the platform default charset into the byte stream that
                // the parser reads.
                os.write(xml.getBytes());
                QuerySplashImagesParser parser = new QuerySplashImagesParser();
                QuerySplashImagesResult splashImagesResult = (QuerySplashImagesResult) parser
                        .parse(os);
                // A null parse result, or any exception during parsing, leaves result null.
                if (splashImagesResult != null) {
                    // The raw XML is kept on the result alongside the parsed items.
                    splashImagesResult.setXML(xml);
                    result = splashImagesResult;
                }
            } catch (Exception ex) {
                os.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 过滤出启动页出现的图片
     * 
     */
    public final SplashImageList getValidInTimeImages() {
        // Returns null, not an empty list, when there is no result or when no item passes.
        if (result == null || result.isEmpty()) {
            return null;
        }
        List<SplashImageItem> allItems = result.getImageList();
        List<SplashImageItem> items = new ArrayList<SplashImageItem>();
        int size = allItems.size();
        for (int i = 0; i < size; i++) {
            SplashImageItem item = allItems.get(i);
            if (item == null) {
                continue;
            }
            // An item must pass both checks to be shown.
            if (item.isValid() && item.isInTime()) {// 判断是否有图有效

                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return null;
        }
        return new SplashImageList(items);
    }

    public final SplashImageList getInTimeImages() {
        if (result == null || result.isEmpty()) {
            return null;
        }
        List<SplashImageItem> allItems = result.getImageList();
        List<SplashImageItem> items = new ArrayList<SplashImageItem>();
        int size = allItems.size();
        for (int i = 0; i < size; i++) {
            SplashImageItem item = allItems.get(i);
            if (item == null) {
                continue;
            }
            // Unlike getValidInTimeImages, this skips the validity check, so an item in its time
            // window counts even when isValid is false.
            if (item.isInTime()) {

                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return null;
        }
        return new SplashImageList(items);
    }

    /**
     * Converts each in-window item with toFileItem; returns null only when there is no result, and
     * may return an empty list when no item is in its window.
     */
    public final List<ImageItem> getFileItems() {
        if (result == null || result.isEmpty()) {
            return null;
        }
        List<ImageItem> fileItems = new ArrayList<ImageItem>();
        List<SplashImageItem> allItems = result.getImageList();
        int size = allItems.size();
        for (int i = 0; i < size; i++) {
            SplashImageItem item = allItems.get(i);
            if (item == null) {
                continue;
            }
            if (item.isInTime()) {
                fileItems.add(item.toFileItem());
            }
        }
        return fileItems;
    }
}
