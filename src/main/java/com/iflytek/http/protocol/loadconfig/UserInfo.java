/*
 * Holds a user's profile fields from BaseUserInfo plus two status codes that are stored as
 * strings, converts those codes to and from booleans, and moves the record in and out of XML.
 * parseUserInfo reads the children of a userinfo block from a parser positioned inside it, and
 * writeXML emits the same element names, so the two must be kept in step when a field is added.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserInfo extends BaseUserInfo{
    /**
     * Holds "1" for a ringtone user; the boolean setter stores "1" or "0", but the string setter
     * accepts whatever the server sent.
     */
    private String mRingStatus;
    /**
     * The paid and free checks read "1" as paid and "0" as free, while the boolean setter stores
     * "1" or "2"; so setDiyRingStatus(false) makes the user neither paid nor free.
     */
    private String mDiyRingStatus;
    
    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }
    
    @Override
    public String getCaller() {
        return mCaller;
    }
    
    public void setRingStatus(boolean isRingtoneUser) {
        String ringStatus = isRingtoneUser ? "1" : "0";
        setRingStatus(ringStatus);
    }
    
    public void setRingStatus(String ringStatus) {
        mRingStatus = ringStatus;
    }
    
    public String getRingStatus() {
        return mRingStatus;
    } 
    
    public boolean isRingtoneUser() {
        // Any value other than exactly "1", including null or "0", counts as not a ringtone user.
        return "1".equals(mRingStatus) ? true : false;
    }
    
    public void setDiyRingStatus(boolean isDiy) {
        String diyRingStatus = isDiy ? "1" : "2";
        setDiyRingStatus(diyRingStatus);
    }
    
    public void setDiyRingStatus(String diyRingStatus) {
        mDiyRingStatus = diyRingStatus;
    }
    
    public String getDiyRingStatus() {
        return mDiyRingStatus;
    }
    
    public boolean isDiyRingtoneUser() {
        // True for "1" (paid) or "0" (free); for example "2", stored by setDiyRingStatus(false),
        // or null gives false.
        return "1".equals(mDiyRingStatus) || "0".equalsIgnoreCase(mDiyRingStatus) ? true : false;
    }
    
    public boolean isPayDiyRingtoneUser(){
        return "1".equals(mDiyRingStatus);
    }
    
    public boolean isFreeDiyRingtoneUser(){
        return "0".equalsIgnoreCase(mDiyRingStatus);
    }

    /**
     * Null fields are skipped by writeTextElement, so only values that are set appear; an empty
     * defaultring element is always written last, whatever the fields hold.
     */
    public void writeXML(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
        ConfigInfoParser.writeTextElement(serializer, mCaller, "caller");
        ConfigInfoParser.writeTextElement(serializer, mNickName, "nickname");
        ConfigInfoParser.writeTextElement(serializer, mLevel, "level");
        ConfigInfoParser.writeTextElement(serializer, mLevelDesc, "leveldesc");
        ConfigInfoParser.writeTextElement(serializer, mIconUrl, "picurl");
        ConfigInfoParser.writeTextElement(serializer, mRingStatus, "ringstatus");
        ConfigInfoParser.writeTextElement(serializer, mDiyRingStatus, "diyringstatus");
        serializer.startTag("", "defaultring");
        serializer.endTag("", "defaultring");
    }
    
    /**
     * Starts from the parser's current event, so it should be called while on or inside a userinfo
     * block. It returns on the matching userinfo end tag, leaving the parser on that end tag for
     * the caller's next() to move past; if no such tag arrives, it reads to the end of the
     * document.
     */
    public static UserInfo parseUserInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
        UserInfo userInfo = new UserInfo();
        
        String name;
        int evtType = parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();
            // getName is null for text and other non-tag events, so these are skipped without
            // being compared.
            if (name != null)
            {
                if (evtType == XmlPullParser.START_TAG)
                {
                    // All child tag names here are matched case-insensitively, and unknown
                    // children are passed over.
                    if ("caller".equalsIgnoreCase(name))
                    {
                        userInfo.setCaller(XmlElementUtil.readText(parser, name));
                    }
                    else if ("nickname".equalsIgnoreCase(name))
                    {
                        userInfo.setNickName(XmlElementUtil.readText(parser, name));
                    }
                    else if ("level".equalsIgnoreCase(name))
                    {
                        userInfo.setLevel(XmlElementUtil.readText(parser, name));
                    }
                    else if ("leveldesc".equalsIgnoreCase(name))
                    {
                        userInfo.setLevelDesc(XmlElementUtil.readText(parser, name));
                    }
                    else if ("picurl".equalsIgnoreCase(name))
                    {
                        userInfo.setIconUrl(XmlElementUtil.readText(parser, name));
                    }
                    else if ("ringstatus".equalsIgnoreCase(name))
                    {
                        userInfo.setRingStatus(XmlElementUtil.readText(parser, name));
                    }
                    else if ("diyringstatus".equalsIgnoreCase(name))
                    {
                        userInfo.setDiyRingStatus(XmlElementUtil.readText(parser, name));
                    }
                }
                else if (evtType == XmlPullParser.END_TAG)
                {
                    if ("userinfo".equalsIgnoreCase(name))
                    {
                        return userInfo;
                    }
                }
            }
            
            evtType = parser.next();
        }
        
        return userInfo;
    }
}
