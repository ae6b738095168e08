/*
 * Holds client switches read from the bundled client_config XML resource, plus static checks on
 * string resources and the app cache flag. getInstance creates the single object lazily. Until
 * loadConfig has been called with a Context, the fields hold only the constructor defaults.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.config.AppConfig;
import com.iflytek.phoneshow.R;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端的配置文件
 *
 */
public final class ClientConfig {

    /**
     * These defaults stay in place when the XML leaves out a tag. supportWeixinFriends and
     * supportWeixinCircle start true, supportSetRingRing false, and ringMaxLength -1.
     */
    private ClientConfig() {
        ringMaxLength = -1;
        folder = null;
        retryCount = 0;
        supportSetRingRing = false;
        supportWeixinFriends = true;
        supportWeixinCircle = true;
    }

    public static ClientConfig getInstance() {
        if (instance == null)
            instance = new ClientConfig();
        return instance;
    }

    /**
     * 加载本地的配置
     *
     * @param context
     */
    public final void loadConfig(Context context) {
        XmlResourceParser p = null;
        // Any XmlPullParserException or IOException is only printed. Values already read are kept,
        // the rest keep their defaults, and finally closes the parser on every path, including the
        // early return.
        try {
            p = context.getResources().getXml(R.xml.client_config);
            int curToken = p.getEventType();
            // Pull-parses token by token, and tag names match in any case. Only folder and the
            // three support_ flags are read, so ringMaxLength and retryCount keep their defaults.
            // The loop ends at END_DOCUMENT or at the closing config tag.
            do {
                if (curToken == XmlPullParser.END_DOCUMENT)
                    break;
                String tagFlag = p.getName();
                // Text tokens have a null name, so they skip the switch and the parser just
                // advances.
                if (tagFlag != null)
                    switch (curToken) {
                        case XmlPullParser.START_TAG:
                            // Boolean.parseBoolean is true only for "true" in any case, so a value
                            // such as "1" or "yes" reads as false.
                            if ("folder".equalsIgnoreCase(tagFlag))
                                folder = XmlElementUtil.readText(p, tagFlag);
                            else if ("support_set_ringring".equalsIgnoreCase(tagFlag))
                                supportSetRingRing = Boolean.parseBoolean(XmlElementUtil.readText(p, tagFlag));
                            else if ("support_weixin_friends".equalsIgnoreCase(tagFlag))
                                supportWeixinFriends = Boolean.parseBoolean(XmlElementUtil.readText(p, tagFlag));
                            else if ("support_weixin_circle".equalsIgnoreCase(tagFlag))
                                supportWeixinCircle = Boolean.parseBoolean(XmlElementUtil.readText(p, tagFlag));
                            break;

                        case XmlPullParser.END_TAG:
                            if ("config".equalsIgnoreCase(tagFlag))
                                return;
                            break;
                    }
                curToken = p.next();
            } while (true);
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (p != null)
                p.close();
        }
    }

    public static boolean supportsFreeUse(Context context) {
        // Only the trimmed value "1" counts: " 1 " gives true, while "true" gives false.
        return "1".equals(context.getString(R.string.support_free_use).trim());
    }

    /**
     * 支持免流
     *
     * @param context
     * @return
     */
    public static boolean supportsFreeFlow(Context context) {
        return "1".equals(context.getString(R.string.support_free_flow).trim());
    }

    /**
     * 缓存是否可用
     *
     * @return
     */
    public static boolean isConfigEnabled() {
        return AppConfig.isCacheEnabled();
    }

    private static ClientConfig instance = null;


    int ringMaxLength;
    private String folder;

    private int retryCount;
    private boolean supportSetRingRing;
    private boolean supportWeixinFriends;
    private boolean supportWeixinCircle;

}
