/*
 * Error statistics record. The constructor copies the eleven caller-supplied strings into public
 * fields unchanged, with no null or range checks, and derives net from the current network type.
 * sip is filled from the application's session id when the object is created. et takes one of the
 * ET_ codes and info one of the INFO_ codes. getType returns the fixed code "70018", where ReqStat
 * returns "70019".
 */
package com.iflytek.stat;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ui.MyApplication;

public class ErrStat extends BaseStat{
	public static final String INFO_NORET="1"; 		//无返回
	public static final String INFO_TIMEOUT="2"; 	//超时
	public static final String INFO_RETERR="3"; 	//返回错误
	public static final String INFO_NONET="4"; 		//无网络
	public static final String INFO_PLAYERR="5"; 	//播放器错误
	public static final String INFO_DECODEPIC="6"; 	//图片解码
	public static final String INFO_DEF="0";  		//默认
	public static final String INFO_RETPARSE="7"; 	//返回解析异常
	
	//1:音频 ,2:请求，3:图片，4:下载，5:视频，6:异常
	public static final String ET_AUDIO="1";
	public static final String ET_REQ="2";
	public static final String ET_PIC="3";
	public static final String ET_DOWN="4";
	public static final String ET_VIDEO="5";
	public static final String ET_EX="6";
	
	/**
     * 网络类型。2 WiFi,3 其他
     */
    public String net; 
    
    public String dip;
    
    /**
	 * 来源标识
	 */
    public String sip = MyApplication.getInstance().sessionId;
    
    /**
     * 错误类型：1:音频 ,2:请求，3:图片，4:下载，5:视频，6:异常。
     */
	public String et;
	/**
	 * 错误信息:无返回,超时,返回错误,无网络,播放器错误,图片解码,默认
	 */
	public String info;	
	/**
	 * 错误信息相应的对象
	 */
	public String obj;
	/**
	 * 错误码
	 */
	public String cd;
	/**
	 * 页面区域
	 */
	public String pz;
	/**
	 * 请求类型
	 */
	public String qt;
	/**
	 * 附加字段
	 */
	public String ex;
	/**
	 * 返回信息
	 */
	public String ri;
	/**
	 * 文件.出现错误的对象
	 */
	public String f;
	/**
	 * 请求字节数
	 */
	public String rql;
	
	/**
	 * 返回字节数
	 */
	public String rsl;
    
	public ErrStat(String et,String info,String obj,String cd,String pz,String qt,
			String ex,String ri,String f,String rql,String rsl){
		
		this.et = et;
		this.info = info;
		this.obj = obj;
		this.cd = cd;
		this.pz = pz;
		this.qt = qt;
		this.ex = ex;
		this.ri = ri;
		this.f = f;
		this.rql = rql;
		this.rsl = rsl;
		// The match ignores case, so "WIFI" or "WiFi" gives net "2", and any other value, such as
		// "mobile", gives "3". There is no separate code for no network here, unlike NewStat,
		// which uses "1".
		if (ClientInfo.getInstance().getNetworkType().equalsIgnoreCase("wifi")) {
			net = "2";
		} else {
			net = "3";
		}
	}
	
	/**
	 * This is the only override in this class. Its value is what separates an error record from
	 * the request record built by ReqStat.
	 */
	@Override
	protected String getType() {
		return "70018";
	}
}
