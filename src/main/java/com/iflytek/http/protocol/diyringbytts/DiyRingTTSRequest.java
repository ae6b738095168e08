/*
 * Describes the "diyringbytts" call (type 113), which sends text, an anchor id, a background audio
 * URL and a ring id for a TTS custom ring. The caller sets the public fields before getContent
 * turns them into parameters, with a fixed 44100 sample rate and one channel. The XML reply is
 * read by DiyRingTTSParser.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.XmlRequest;
import com.iflytek.utility.StringUtils;

/**
 * TTS 自定义铃声请求
 */
public final class DiyRingTTSRequest extends Protocol {
    public String ringId; //铃声编号
    public String textContent; //文字内容
    public String anchorId; //主播id
    public String bgAudioUrl; //铃声背景音
    private String sampleRate; //采样率
    private String channel; //声道
    public String hasDuration;
    /**
     * Defaults to "0" and is replaced only through the one-argument constructor.
     */
    private String ringType = "0";

    public DiyRingTTSRequest(){
        name = "diyringbytts";
        requestType = 113;
        //设置采样率为44100
        sampleRate = "44100";
        //设置声道为1
        channel = "1";
    }
    public DiyRingTTSRequest(String ringType){
        // this() runs first, so name, requestType, sample rate and channel are set the same way in
        // both constructors.
        this();
        this.ringType = ringType;
    }

    /**
     * 获取xml数据内容
     */
    @Override
    public final String getContent(){
        ProtocolParams dataParams = new ProtocolParams();
        // The text is wrapped in CDATA so that "<" or "&" in user text passes through the XML body
        // literally. The text must not itself contain "]]>", which would close the section early.
        dataParams.addStringParam("textcontent", "<![CDATA[" + textContent + "]]>");//该协议有注意此处的参数进行CDATA处理
        dataParams.addStringParam("anchorid", anchorId);
        dataParams.addStringParam("bgaudiourl", bgAudioUrl);
        dataParams.addStringParam("id", ringId);
        dataParams.addStringParam("samplerate", sampleRate);
        dataParams.addStringParam("channel", channel);
        dataParams.addStringParam("type",ringType);
        // ishasdur is added only when hasDuration is non-blank. The other fields are added without
        // such a check.
        if(StringUtils.isNotBlank(hasDuration))
        {
            dataParams.addStringParam("ishasdur", hasDuration);
        }

        return BusinessLogicalProtocol.buildContent(dataParams);

    }
    /**
     * 获取请求
     */
    @Override
    public final BaseRequest createRequest() {
        return new XmlRequest(name, new DiyRingTTSParser());

    }
}
