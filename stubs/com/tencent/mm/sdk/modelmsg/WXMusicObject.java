// Stand-in for the WeChat SDK's music content (com.tencent.mm.sdk.modelmsg.WXMusicObject): musicUrl
// is the page, musicDataUrl the audio stream.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject
{
    public String musicUrl;
    public String musicDataUrl;
}
