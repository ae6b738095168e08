/*
 * Models the voice model reply as a list of roles, each with an id, display name, picture URL and
 * ordered items. Every item carries an action code with its audio URLs and voice change parameter.
 * The static parse methods read from the parser's current position until the end tag whose name
 * was passed in. QueryVoiceModelParser hands each voicerole to VoiceModelRole.parse, which hands
 * each voiceitem to VoiceModelItem.parse. The result also keeps the raw reply text, and it keeps
 * the roles in the order they were added.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.xml.XmlElementUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询变声、添加背景音等功能的动态方法
 */
public class QueryVoiceModelResult extends BaseResult
{
    private static final long serialVersionUID = -1862389312808379672L;

    /**
     * One step of a role; the is... predicates compare mAction with the ACTION_ codes defined
     * below.
     */
    public static class VoiceModelItem implements Serializable
    {
        private static final long serialVersionUID = 1L;

        // 响应动作
        public String mAction;
        // 可选背景音url
        public String mAudioUrl;
        public String mAudioUrl2;
        // 变声参数
        public String mVCParam;

        public boolean isNull()
        {
            return QueryVoiceModelResult.ACTION_NONE.equals( mAction );
        }

        /**
         * Example: "5" passes, while "0" and "9" parse but fall outside 1 to 8. For "abc" or null
         * the parse throws inside the try, so value stays -1 and the check fails.
         */
        private boolean isVoiceChangeParamsValid()
        {
            int value = -1;
            try
            {
                value = Integer.parseInt( mVCParam );
            }
            catch ( Exception e )
            {
            }
            
            return value > 0 && value <= 8;
        }
        
        public boolean isVoiceChange()
        {
            // A voice change item counts only when its parameter is also valid, so action "1" with
            // vcparam "12" returns false.
            return QueryVoiceModelResult.ACTION_VOICE_CHANGE.equals( mAction ) && isVoiceChangeParamsValid();
        }

        public boolean isAddBG()
        {
            return QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals( mAction );
        }

        public boolean isAddPrefix()
        {
            return QueryVoiceModelResult.ACTION_ADD_PREFIX.equals( mAction );
        }

        public boolean isAddTail()
        {
            return QueryVoiceModelResult.ACTION_ADD_TAIL.equals( mAction );
        }

        /**
         * Child elements are matched by name at any depth and case-insensitively. The loop ends on
         * the end tag named by item and leaves the parser on it, so the caller's next() moves past
         * it.
         */
        public static VoiceModelItem parse( XmlPullParser parser, String item )
                throws XmlPullParserException, IOException
        {
            VoiceModelItem params = new VoiceModelItem();

            int eventType = parser.getEventType();
            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                String nodename = parser.getName();
                switch ( eventType )
                {
                    case XmlPullParser.START_TAG:
                        if ( "action".equalsIgnoreCase( nodename ) )
                            params.mAction = XmlElementUtil.readText( parser, nodename );
                        else if ( "audiourl".equalsIgnoreCase( nodename ) )
                            params.mAudioUrl = XmlElementUtil.readText( parser, nodename );
                        else if ( "audiourl2".equalsIgnoreCase( nodename ) )
                            params.mAudioUrl2 = XmlElementUtil.readText( parser, nodename );
                        else if ( "vcparam".equalsIgnoreCase( nodename ) )
                            params.mVCParam = XmlElementUtil.readText( parser, nodename );
                        break;
                }

                if ( eventType == XmlPullParser.END_TAG
                        && item.equalsIgnoreCase( nodename ) )
                    break;

                eventType = parser.next();
            }

            return params;
        }
    }

    /**
     * A selectable voice role shown through VoiceChangeAdapter. parse does not fill mBitmap; only
     * setBitmap sets it.
     */
    public static class VoiceModelRole implements VoiceChangeAdapter.VoiceChangeDataInterface, Serializable
    {
        // 角色id
        public String mId;

        // 角色名称，作为展示
        public String mName;

        // 展示图片的url
        public String mPicUrl;

        // 角色参数
        public ArrayList<VoiceModelItem> mParams = new ArrayList<VoiceModelItem>();

        // 本地缓存图片缓存
        private Bitmap mBitmap;

        /**
         * Matches by id only. It returns false when other is null or this id is null, and a null
         * id on other also gives false through equals.
         */
        public boolean isTheSame( VoiceModelRole other )
        {
            if ( other == null || mId == null )
                return false;
            else
                return mId.equals( other.mId );
        }

        /**
         * Voiceitem elements are appended to mParams in document order. If a role's end tag never
         * arrives, reading continues to the end of the document.
         */
        public static VoiceModelRole parse( XmlPullParser parser, String item )
                throws XmlPullParserException, IOException
        {
            VoiceModelRole role = new VoiceModelRole();

            int eventType = parser.getEventType();
            while ( eventType != XmlPullParser.END_DOCUMENT )
            {
                String nodename = parser.getName();
                switch ( eventType )
                {
                    case XmlPullParser.START_TAG:
                        if ( "id".equalsIgnoreCase( nodename ) )
                            role.mId = XmlElementUtil.readText( parser, nodename );
                        else if ( "name".equalsIgnoreCase( nodename ) )
                            role.mName = XmlElementUtil.readText( parser, nodename );
                        else if ( "picurl".equalsIgnoreCase( nodename ) )
                            role.mPicUrl = XmlElementUtil.readText( parser, nodename );
                        else if ( "voiceitem".equalsIgnoreCase( nodename ) )
                            role.mParams.add(VoiceModelItem.parse( parser, nodename ));

                        break;
                }

                if ( eventType == XmlPullParser.END_TAG
                        && item.equalsIgnoreCase( nodename ) )
                    break;

                eventType = parser.next();
            }

            return role;
        }

        @Override
        public String getTitle()
        {
            return this.mName;
        }

        @Override
        public String getPicName()
        {
            return mPicUrl;
        }

        @Override
        public int getId()
        {
            // mId must be a decimal integer string; Integer.parseInt throws NumberFormatException
            // for null or other text.
            return Integer.parseInt( mId );
        }

        @Override
        public int getPicType()
        {
            return 1;
        }

        @Override
        public void setBitmap( Bitmap cover )
        {
            mBitmap = cover;
        }

        @Override
        public Bitmap getBitmap()
        {
            return mBitmap;
        }
    }

    /**
     * Action codes are kept as the strings found in the action element, and the VoiceModelItem
     * predicates compare against codes 0 to 4.
     */
    public static String ACTION_NONE = "0";

    public static String ACTION_VOICE_CHANGE = "1";

    public static String ACTION_ADD_BACKGROUND = "2";

    public static String ACTION_ADD_PREFIX = "3";

    public static String ACTION_ADD_TAIL = "4";
    
    public static String ACTION_ADD_NEED_RESAMPLE_BG = "5";
    
    public static String ACTION_ADD_LOCAL_AUDIO = "6";

    /**
     * Raw reply text, set by QueryVoiceModelParser before the elements are read.
     */
    private String mXML;

    public void setXML( String xml )
    {
        mXML = xml;

    }

    public String getXML()
    {
        return this.mXML;
    }

    /**
     * Null roles are ignored, so the count reflects only roles actually added.
     */
    public void addRole( VoiceModelRole Role )
    {
        if( Role != null )
        {
            mModelRoleList.add( Role );
        }

    }

    /**
     * Returns the backing list itself, so changes made by the caller alter this result.
     */
    public List<VoiceModelRole> getRoleList()
    {
        return mModelRoleList;
    }

    public int getRoleCount()
    {
        return mModelRoleList.size();
    }

    /**
     * Package-visible, and filled by addRole in the order QueryVoiceModelParser meets voicerole
     * elements.
     */
    List<VoiceModelRole> mModelRoleList = new ArrayList<VoiceModelRole>();
}
