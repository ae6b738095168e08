/*
 * Builds one statistics event record whose public fields carry the session id, location, object,
 * event code, timestamp, network class, optional extension data and, for interface calls, the
 * request outcome and duration. Each constructor stores the context first, then initRegularParam
 * stamps sid, time and net, then the remaining arguments are copied and the extension is cloned
 * into ext. The longer constructor marks the record with tp "1" and fills the request fields,
 * while the shorter marks tp "0" and leaves them null. The static OPT_*, RET_STATUS_*, LOCTYPE_*
 * and OBJTYPE_* constants hold the numeric-string codes named for those fields. As a BaseEvtData,
 * a record can be placed in a StatPayload's event list and serialized into its log array.
 */
package com.iflytek.analysestatmanager.request;

import android.content.Context;

import com.iflytek.analysestatmanager.AnalyseEventManager;
import com.iflytek.ringdiyclient.commonlibrary.utils.ConnectivityUtils;
import com.iflytek.ringdiyclient.commonlibrary.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 公共数据类 
 *
 */
public class CommonStat extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = -116201952323014016L;
	
	/**
	 * Read only by initRegularParam for the connectivity checks; both constructors assign it
	 * before calling that method, otherwise the network lookups would receive null.
	 */
	private Context mContext;
	
	/** 通用参数字段 */
	public String sid;
	/**
	 * These string fields are copied unchanged from constructor arguments, except time and net,
	 * which initRegularParam computes.
	 */
	public String obj;
	public String objtype;
	public String locn;
	public String locid;
	public String loc;
	public String loctype;
	public String seq;
	public String evt;
	/**
	 * Filled from TimeUtil.getCurrentTime() while the record is being constructed, so it reflects
	 * when the event was created, not when it is sent.
	 */
	public String time;
	/**
	 * Holds "1", "2" or "3" as chosen in initRegularParam from the connectivity state at
	 * construction.
	 */
	public String net;
    /**
     * Starts as an empty list and receives at most one element, a clone of the constructor's Ext,
     * so it is never null even when no Ext is given.
     */
    public ArrayList<Ext> ext = new ArrayList<>();
	
    /*操作状态标识，0：操作触发，1：接口调用*/
    public String tp;
	
	/*操作位置*/
	public String pos;
	
	// 调用铃声接口数据相关
    public String reqname;
    /**
     * Only the longer constructor assigns these request fields; records made by the shorter
     * constructor leave them null.
     */
    public String ret;
    public String retdesc;
    public String resobj;
    // 请求时长
    public String dur;

	/** 操作类型编号 */
	public static final String OPT_ENTER_DETAIL = "1";
	public static final String OPT_PLAY = "2";
	public static final String OPT_STOP = "3";
	public static final String OPT_SENDSONG_CLICK = "4";
	public static final String OPT_SENDSONG_SUCCESS = "5";
	public static final String OPT_LIKE = "6";
	public static final String OPT_CANCEL_LIKE = "7";
	public static final String OPT_COMMENT_SUCCESS = "8";
	public static final String OPT_ONE_KEY_SET_SUIT_SUCCESS = "9";
	public static final String OPT_DELETE = "10";
	public static final String OPT_CHECKUP = "11";
	public static final String OPT_SAVE_CLICK = "12";
	public static final String OPT_SAVE_RESULT = "14";
	public static final String OPT_CANCEL = "15";
	public static final String OPT_CONFIRM = "16";
	public static final String OPT_PRAISE = "17";
	public static final String OPT_PRAISE_CANCEL = "18";
	public static final String OPT_REFRESH = "19";
	public static final String OPT_GETMORE = "20";
	public static final String OPT_INTEREST = "21";
	public static final String OPT_INTEREST_CANCEL = "22";
	public static final String OPT_CHANGECALLER = "23";
	/**
	 * Codes are not listed in numeric order; for example 29 appears before 28 and OPT_ADD sits
	 * apart below, so check by value rather than by position when adding a code.
	 */
	public static final String OPT_EXITFULLSCREEN = "29";
	public static final String OPT_FULLSCREEN = "28";
	public static final String OPT_ONE_KEY_SET_SUIT_CLICK = "30";
	public static final String OPT_OPEN = "31";
	public static final String OPT_CLOSE = "32";
	public static final String OPT_SHOW = "33";
	public static final String OPT_SENDFLOWERS = "34";
	public static final String OPT_CLICKENTER_RELEASE_RINGSHOW = "35";
	public static final String OPT_RELEASE_RINGSHOW = "36";
	public static final String OPT_ENTER_DETAIL_SUCCESS = "37";
	public static final String OPT_REPORT = "38";
	public static final String OPT_PAUSE = "39";
	public static final String OPT_REPLAY = "40";
	public static final String OPT_AUTOPLAY = "41";
	public static final String OPT_DOUBLECLCIK_MV = "42";
	public static final String OPT_WEATHER_ALARM = "45";
	public static final String OPT_MUSIC_ALARM = "46";
	public static final String OPT_CHANGERING = "47";
	public static final String OPT_DELAY_ALARM = "48";

    public static final String OPT_ADD = "44";
	
    // 设置模块
    public static final String OPT_SET_CLICK = "101";
    public static final String OPT_SET_RING_CLICK = "102";
    public static final String OPT_SET_RING_SUCCESS = "103";
    public static final String OPT_SET_ALARM_CLICK = "104";
    public static final String OPT_SET_ALARM_SUCCESS = "105";
    public static final String OPT_SET_SMS_CLICK = "106";
    public static final String OPT_SET_SMS_SUCCESS = "107";
    public static final String OPT_SET_CONTACTRING_CLICK = "108";
    public static final String OPT_SET_CONTACTRING_SUCCESS = "109";
    public static final String OPT_DOWNLOAD_CLICK = "110";
    public static final String OPT_DOWNLOAD_SUCCESS = "111";
    public static final String OPT_SET_NOTIFI_CLICK = "112";
    public static final String OPT_SET_NOTIFI_SUCCESS = "113";
	
    public static final String OPT_SET_OPTRING_CLICK = "205";
    public static final String OPT_SET_OPTRING_CONFIRM = "206";
    public static final String OPT_SET_OPTRING_CANCEL = "207";
    public static final String OPT_SET_OPTRING_RESULT = "208";
    
    // 订制铃声
    public static final String OPT_SET_DIYRING_CLICK = "201";
    public static final String OPT_SET_DIYRING_CONFIRM = "202";
    public static final String OPT_SET_DIYRING_CANCEL = "203";
    public static final String OPT_SET_DIYRING_RESULT = "204";

    // 订购铃声
    public static final String OPT_ORDER_DIYRING_CONFIRM = "209";
    public static final String OPT_ORDER_DIYRING_CANCEL = "210";
    public static final String OPT_ORDER_DIYRING_RESULT = "211";
    
    // 订购彩铃
    public static final String OPT_ORDER_COLORRING_CONFIRM = "212";
    public static final String OPT_ORDER_COLORRING_CANCEL = "213";
    public static final String OPT_ORDER_COLORRING_RESULT = "214";
    public static final String OPT_ORDER_COLORRING_DIYRING_CONFIRM = "215";
    public static final String OPT_ORDER_COLORRING_DIYRING_CANCEL = "216";
    public static final String OPT_ORDER_COLORRING_DIYRING_RESULT = "217";
    public static final String OPT_ORDER_COLORRING_PHONECALL = "221";

    // 订购二次确认
    public static final String OPT_ORDER_DIYRING_SECOND_CONFIRM = "218";
    public static final String OPT_ORDER_DIYRING_SECOND_CANCEL = "219";
    
    /**
     * 220 sits numerically between the second-confirm codes and 221 above; because evt is a plain
     * string, keep every new code unique across all of these groups.
     */
    public static final String OPT_SET_DIYRING_UNSUPPORT_TELLME = "220";
    
    // 兑换VIP结果
    public static final String OPT_EXCHANGE_VIP_RET = "222";
    
    /** 日志模块标识 */
	public final static String TAG_LOC = "tag_loc";

	/** 数据字段模块字段 */
	public final static String KEY_STATINFO = "key_statinfo";

	/** 操作状态标识 */
	public static final String RET_STATUS_SUCCESS = "1";
	/**
	 * These are the only success and failure values defined here; ret itself is a free string
	 * supplied by the caller.
	 */
	public static final String RET_STATUS_FAILED = "0";

	/** 位置编号规则 */
	public static String LOCTYPE_SEEKRING = "1";
	public static String LOCTYPE_VIDEO_ALBUM = "2";
	public static String LOCTYPE_NOR_ALBUM = "3";
	public static String LOCTYPE_SUIT = "4";
	public static String LOCTYPE_SINGLE_ALBUM = "5";
	public static String LOCTYPE_PROG = "6";
	public static String LOCTYPE_ACT = "7";
	public static String LOCTYPE_EXC_MAINPAGE = "8";
	public static String LOCTYPE_MSG = "9";
	public static String LOCTYPE_RING_DETAIL = "10";
	public static String LOCTYPE_CUR_RING_REC = "11";
	public static String LOCTYPE_RANK = "12";
	public static String LOCTYPE_CATEGORY = "13";
	public static String LOCTYPE_CHOICE_RING = "14";
	public static String LOCTYPE_MY_DOWNLOAD = "15";
	public static String LOCTYPE_MY_WORKS = "16";
	public static String LOCTYPE_MY_STOREING = "17";
	public static String LOCTYPE_RINGCHECK = "18";
	public static String LOCTYPE_STARZONE = "19";
	public static String LOCTYPE_RINGDETAILREC = "20";
	public static String LOCTYPE_COLORRINGHISTORY = "21";
	public static String LOCTYPE_RINGHISTORY = "22";
	public static String LOCTYPE_ALARMHISTORY = "23";
	public static String LOCTYPE_SMSHISTORY = "24";
	public static String LOCTYPE_RECRING = "25";
	public static String LOCTYPE_LOCALRING = "26";
	public static String LOCTYPE_GOODAPP = "27";
	public static String LOCTYPE_CALLSHOW = "28";
	public static String LOCTYPE_SETTING = "29";
	public static String LOCTYPE_LOCALMUSICEDIT = "30";
	public static String LOCTYPE_RECORDING = "31";
	public static String LOCTYPE_TTS = "32";
	public static String LOCTYPE_SEARCH = "33";
	public static String LOCTYPE_NOTIFIHISTORY = "34";
	public static String LOCTYPE_SEEKRING_SQUARE = "35";
	public static String LOCTYPE_SEEKRING_ABOUTME = "36";
	public static String LOCTYPE_SEEKRING_DETAIL = "37";
	public static String LOCTYPE_YAOYIYAO = "38";
	public static String LOCTYPE_RINGSHOWSQUARE = "39";
	public static String LOCTYPE_RINGSHOWACT = "40";
	public static String LOCTYPE_RINGSHOWDAYRANK = "41";
	public static String LOCTYPE_RINGSHOWDETAIL = "42";
	public static String LOCTYPE_EXCHANGEVIP = "43";
	public static String LOCTYPE_RELEASERINGSHOW = "44";
	/**
	 * 50 is listed before 47 to 49, and 45, 46 and 59 have no constant in this table.
	 */
	public static String LOCTYPE_RELEASERINGSHOW_SELECT_RING = "50";
	public static String LOCTYPE_RINGSHOWFLOWERHIS = "47";
	public static String LOCTYPE_MINETAB = "48";
	public static String LOCTYPE_SIGNEDIN = "49";
	public static String LOCTYPE_USERPAGE = "51";
	public static String LOCTYPE_EDITINFO = "52";
	public static String LOCTYPE_EDITPHONENAME = "53";
	public static String LOCTYPE_MYMSG = "54";
	public static String LOCTYPE_KURINGMSG = "55";
	public static String LOCTYPE_USERNOTIFI = "56";
	public static String LOCTYPE_KURINGNOTIFI = "57";
	public static String LOCTYPE_RECOMJX = "58";
	public static String LOCTYPE_ALARM_LIST = "60";
	public static String LOCTYPE_ALARM_EDIT = "61";
	public static String LOCTYPE_ALARM_ALERT = "62";

	/** 对象类型编号 */
	public static String OBJTYPE_SEEKRING = "1";
	public static String OBJTYPE_VIDEO_ALBUM = "2";
	public static String OBJTYPE_PIC_ALBUM = "3";
	public static String OBJTYPE_SUIT = "4";
	public static String OBJTYPE_SINGLERING = "5";
	public static String OBJTYPE_PROG = "6";
	public static String OBJTYPE_ACT = "7";
	public static String OBJTYPE_EXC_MAINPAGE = "8";
	public static String OBJTYPE_MSG = "9";
	public static String OBJTYPE_RING = "10";
	public static String OBJTYPE_CREATETHEME = "11";
	public static String OBJTYPE_RINGCHECK = "12";
	public static String OBJTYPE_STARZONE = "13";
	public static String OBJTYPE_GOODAPP = "14";
	public static String OBJTYPE_CALLSHOW = "15";
	public static String OBJTYPE_RINGEDIT = "16";
	public static String OBJTYPE_RECORDING = "17";
	public static String OBJTYPE_TTS = "18";
	public static String OBJTYPE_USER = "19";
	public static String OBJTYPE_RINGSHOW = "20";
	public static String OBJTYPE_EXCHANGEVIP_CALLER = "21";
	public static String OBJTYPE_DAYREGISTER = "22";
	public static String OBJTYPE_DAYREGISTER_GETCOIN = "23";
	public static String OBJTYPE_RINGSHOWACT = "24";
	public static String OBJTYPE_USERNOTIFI = "25";
	public static String OBJTYPE_KURINGNOTIFI = "26";
	/**
	 * 27 has no constant here; the sequence goes from 26 straight to 28.
	 */
	public static String OBJTYPE_ALARM = "28";

	// 统计类型
	public String type;

	/**
	 * Builds an interface-call record: besides the location, object and event arguments, it stores
	 * the request name, result, result description, resource object and duration. The int pos
	 * becomes a string, e.g. 0 gives "0", and a null ext leaves the list empty.
	 */
	public CommonStat(Context mContext, String sid, String loc, String locid,
			String locn, String loctype, String obj, String objtype,
			String evt, String reqname, String ret,
			String retdesc, String resobj,String dur, int pos,Ext ext, String seq) {
		this.mContext = mContext;
		// Must follow the mContext assignment, because initRegularParam reads mContext for the
		// network check.
		initRegularParam(sid);
		// Both constructors set this same fixed type string.
		this.type = "80000";
		// The shorter constructor uses "0" here; that is the only fixed value in which the two
		// constructors differ.
		this.tp = "1";
		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		this.obj = obj;
		this.objtype = objtype;
		this.evt = evt;

		this.reqname = reqname;
		this.ret = ret;
		this.retdesc = retdesc;
		this.resobj = resobj;
		this.dur = dur;
		this.pos = String.valueOf(pos);
		if(null != ext) {
		    try {
                // Cloned so the caller can keep changing its own Ext after this call without
                // altering the record; Object.clone copies fields shallowly, so objects referenced
                // from a subclass's fields are still shared.
                Ext tmp = (Ext) ext.clone();
                this.ext.add(tmp); 
            } catch (CloneNotSupportedException e) {
                // If cloning throws, the record is still built, with ext left empty.
                e.printStackTrace();
            }
		}
		this.seq = seq;
	}

	/**
	 * Builds a user-action record with the same location, object, event, position, extension and
	 * sequence handling as the longer constructor; reqname, ret, retdesc, resobj and dur stay
	 * null.
	 */
	public CommonStat(Context mContext, String sid, String loc, String locid,
			String locn, String loctype, String obj, String objtype,
			String evt,int pos, Ext ext, String seq) {
		this.mContext = mContext;
		// Same ordering requirement as in the other constructor: mContext is already set on the
		// line above.
		initRegularParam(sid);
		this.type = "80000";
		this.tp = "0";
		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		this.obj = obj;
		this.objtype = objtype;
		this.evt = evt;
		this.pos = String.valueOf(pos);
		if(null != ext) {
		    try {
                Ext tmp = (Ext) ext.clone();
                this.ext.add(tmp); 
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
		}
		this.seq = seq;
	}

	/**
	 * Sets the fields that every record shares regardless of constructor: sid from the argument,
	 * time from the clock, and net from current connectivity. Because it runs during construction,
	 * net records the network state at the moment the event is created.
	 */
	private void initRegularParam(String sid) {
		this.sid = sid;
		this.time = TimeUtil.getCurrentTime();

		// 网络情况：无网络为1，有网络时网络类型为1取2，否则取3
		if (ConnectivityUtils.isNetworkAvailable(mContext)) {
			// Only queried when a network is available, so the offline case never reaches it; any
			// type other than 1, for example 0, maps to "3".
			int rs = ConnectivityUtils.getNetworkType(mContext);
			if (1 == rs)
				net = "2";
			else
				net = "3";
		} else
			net = "1";
	}
}
