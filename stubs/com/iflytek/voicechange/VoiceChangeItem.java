// Stand-in for the maker's voice-change list entry (com.iflytek.voicechange.VoiceChangeItem): one
// <item> of res/xml/voice_change.xml (id 0 is the original voice), its picture a local drawable.
package com.iflytek.voicechange;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.ui.create.VoiceChangeAdapter;

public class VoiceChangeItem implements VoiceChangeAdapter.VoiceChangeDataInterface
{
    public int id;
    public String title;
    public String picName;
    private Bitmap bitmap;

    public static int getPicResId(Context context, String picName)
    {
        return VoiceChangeResources.getResId(context, picName);
    }

    /** The picture as an address the image loader takes (res://package/id). */
    public static String getPicPath(Context context, String picName)
    {
        return "res://" + context.getPackageName() + "/" + getPicResId(context, picName);
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getPicName()
    {
        return picName;
    }

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public int getPicType()
    {
        return PIC_TYPE_RESOURCE;
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
