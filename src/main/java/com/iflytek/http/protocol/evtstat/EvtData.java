package com.iflytek.http.protocol.evtstat;

import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DateUtils;

/**
 * One analytics event. Each factory fills the same fields and stamps the current time. The
 * factories differ mainly in the fixed ot value and, for some, a fixed page.
 */
public class EvtData extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	/**
	 * Each PAGE_ id has a matching _NAME label. Factories set pid and pn together, so change a
	 * pair as one.
	 */
	public static final String PAGE_KURING = "1"; // 酷铃TAB页
	public static final String PAGE_KURING_NAME = "推荐TAB";

	public static final String PAGE_EXC = "2"; // 特色TAB页
	public static final String PAGE_EXC_NAME = "特色TAB";

	public static final String PAGE_TAORING = "3"; // 淘铃TAB页
	public static final String PAGE_TAORING_NAME = "淘铃TAB";

	public static final String PAGE_SEEKRING = "4";// 铃声请求包页面
	public static final String PAGE_SEEKRING_NAME = "求铃";

	public static final String PAGE_MYPAGE = "5";// 我的主页面
	public static final String PAGE_MYPAGE_NAME = "我的TAB";

	public static final String PAGE_SEARCH = "6"; // 搜索TAB页
	public static final String PAGE_SEARCH_NAME = "搜索TAB";

	public static final String PAGE_MSG = "7";// 消息页面
	public static final String PAGE_MSG_NAME = "消息";

	public static final String PAGE_DIY = "8"; // DIY TAB页
	public static final String PAGE_DIY_NAME = "创作广场TAB";

	public static final String PAGE_SUIT = "9"; // 套装专辑TAB页
	public static final String PAGE_SUIT_NAME = "套装TAB";

	public static final String PAGE_TALENTS = "10";// 达人TAB页
	public static final String PAGE_TALENTS_NAME = "达人TAB";

	public static final String PAGE_RANKTOP = "11";// 排行TAB页
	public static final String PAGE_RANKTOP_NAME = "排行TAB";

	public static final String PAGE_CATEGORY = "12";// 分类TAB页
	public static final String PAGE_CATEGORY_NAME = "分类TAB";

	public static final String PAGE_JINGXUAN = "13";// 精选TAB页
	public static final String PAGE_JINGXUAN_NAME = "精选TAB";

	public static final String PAGE_CHOICE_BANNER = "14";// 精选-轮播图
	public static final String PAGE_CHOICE_BANNER_NAME = "精选 轮播图";

	public static final String PAGE_CHOICE_LABEL = "15";// 精选-铃声快捷入口
	public static final String PAGE_CHOICE_LABEL_NAME = "精选 铃声快捷入口";

	public static final String PAGE_CHOICE_RING = "16";// 精选-精选铃声
	public static final String PAGE_CHOICE_RING_NAME = "精选 铃声";

	public static final String PAGE_CHOICE_ALBUM = "17";// 精选-精选专辑
	public static final String PAGE_CHOICE_ALBUM_NAME = "精选 专辑";

	public static final String PAGE_CHOICE_RANKTOP = "18";// 精选-排行榜
	public static final String PAGE_CHOICE_RANKTOP_NAME = "精选  排行榜";

	public static final String PAGE_CHOICE_HOTCOLUMN = "19";// 精选-精选栏目
	public static final String PAGE_CHOICE_HOTCOLUMN_NAME = "精选 精选栏目";

	public static final String PAGE_CHOICE_ALLCATEGORY = "20";// 精选-精选全部分类
	public static final String PAGE_CHOICE_ALLCATEGORY_NAME = "精选 全部分类";

	public static final String PAGE_CHOICE_ORIGINAL = "21";// 精选-原创达人
	public static final String PAGE_CHOICE_ORIGINAL_NAME = "精选 原创达人";

	public static final String PAGE_DAYSHOT = "22";// 每日热门TAB
	public static final String PAGE_DAYSHOT_NAME = "每日热门TAB";

	public static final String  PAGE_OTHER = "99";      //其他
	public static final String PAGE_OTHER_NAME = "其他";

	// Evt
	public static final String EVT_TYPE_RING = "1";// 铃声
	public static final String EVT_TYPE_OTHER = "2";// 其他

	// Operate Type
	public static final String OPERATE_TYPE_RING_CLICK_LISTEN = "101";// 点击试听
	public static final String OPERATE_TYPE_RING_CLICK_DOWNLOAD = "103";// 点击下载
	public static final String OPERATE_TYPE_RING_SET_PHONERING_CLICK = "112";// 设置手机铃声(点击)
	public static final String OPERATE_TYPE_RING_SET_PHONERING_SUCCESS = "104";// 设置手机铃声
	public static final String OPERATE_TYPE_RING_SET_ALARM_CLICK = "113";// 设置闹钟铃声(点击)
	public static final String OPERATE_TYPE_RING_SET_ALARM_SUCCESS = "105";// 设置闹钟铃声
	public static final String OPERATE_TYPE_RING_SET_SMS_CLICK = "114";// 设置来信铃声(点击)
	public static final String OPERATE_TYPE_RING_SET_SMS_SUCCESS = "106";// 设置来信铃声
	public static final String OPERATE_TYPE_RING_SET_CONTACTS_SUCCESS = "110";// 设置联系人铃声
	public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_CLICK = "115";// 设置优选彩铃(点击)
	public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_SUCCESS = "108";// 设置优选彩铃
	public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_CLICK = "111";// 设置铃声秀彩铃(点击)
	public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_SUCCESS = "102"; // 设置铃声秀彩铃
	public static final String OPERATE_TYPE_RING_OPEN_DIYRING_SUCCESS = "109"; //播放成功
	public static final String OPERATE_TYPE_RING_STORE_SUCCESS = "107";// 保存到库
	public static final String OPERATE_TYPE_RING_SET_SUIT_ONESTEP_SUCCESS = "116"; // 整套设置

	public static final String OPERATE_TYPE_COMMENT_SUCCESS = "301";//评论铃声
	public static final String OPERATE_TYPE_LIKE_SUCCESS = "302"; //点赞
	public static final String OPERATE_TYPE_PRESENTSONG_SUCCESS = "303"; //送歌

	public static final String OPERATE_TYPE_GO_DETAIL = "501"; //点击活动进入详情
	public static final String OPERATE_TYPE_PLAY_VIDEO = "601"; //播放视频类
	public static final String OPERATE_TYPE_RECEIVE = "701"; //领取礼券
	public static final String OPERATE_TYPE_OPEN = "702";	//打开APP
	public static final String OPERATE_TYPE_SHOW = "703";	//出现弹窗

	public static final String OPERATE_TYPE_SHARE_WEIXIN_FRIENDS= "201"; //分享 微信好友
	public static final String OPERATE_TYPE_SHARE_WEIXIN_CIRCEL= "202"; //分享 微信朋友圈
	public static final String OPERATE_TYPE_SHARE_QQ = "203"; //分享 QQ
	public static final String OPERATE_TYPE_SHARE_SINAWB = "204"; //分享 新浪微博
	public static final String OPERATE_TYPE_SHARE_TENCWB = "205"; //分享 腾讯微博
	public static final String OPERATE_TYPE_SHARE_RENREN = "206"; //分享 人人
	public static final String OPERATE_TYPE_SHARE_SMS = "207"; //分享 短信
	public static final String OPERATE_TYPE_SHARE_QZONE = "208"; //分享 QQ空间

	/**
	 * Values for the it field. No factory here sets it.
	 */
	public static final String IT_TYPE_RING = "1";// 铃声
	public static final String IT_TYPE_SUIT = "2";// 套装
	public static final String IT_TYPE_ALBUM = "3";// 专辑

	/**
	 * The factories never set id, it, pno or sid. Those fields stay null unless assigned directly.
	 */
	public String evt;
	public String id;
	public String it;
	public String oid;
	public String on;
	public String opt;
	public String ot;
	public String pid;
	public String pn;
	public String pno;
	public String rid;
	public String rn;
	public String sid;
	/**
	 * Set from DateUtils.nowDateTime() when a factory runs, not when the event is sent.
	 */
	public String time;

	/**
	 * For Ctg TAB
	 * @param evtType
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param operationType
	 * @return
	 */
	public static EvtData createCtgRingEvent(String evtType, String oid, String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "31" with the page fixed to PAGE_TAORING, so this category event is reported under
		// page "3".
		evt.ot = "31";
		evt.pid = PAGE_TAORING;
		evt.pn = PAGE_TAORING_NAME;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}

	/**
	 * for video type album  精选模块专题
	 * @param evtType
	 * @param pageId
	 * @param pn
	 * @param opeartionType
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @return
	 */
	public static EvtData createVideoAlbumEvent(String evtType, String pageId,String pn, String oid,String on, String rid, String rn, String opeartionType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = opeartionType;
		// ot "6" marks a video album. The caller supplies the page.
		evt.ot = "6";
		evt.pid = pageId;
		evt.pn = pn;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}

	/**
	 * for picture type album 精选专题
	 * @param evtType
	 * @param pageId
	 * @param pn
	 * @param opeartionType
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @return
	 */
	public static EvtData createPicAlbumEvent(String evtType, String pageId,String pn, String oid,String on, String rid, String rn, String opeartionType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = opeartionType;
		// ot "7" marks a picture album.
		evt.ot = "7";
		evt.pid = pageId;
		evt.pn = pn;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	/**
	 * 套装
	 * @param evtType
	 * @param pageId
	 * @param pn
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param opeartionType
	 * @return
	 */
	public static EvtData createSuitEvent(String evtType, String pageId, String pn, String oid, String on, String rid, String rn, String opeartionType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = opeartionType;
		// ot "8" marks a suit.
		evt.ot = "8";
		evt.pid = pageId;
		evt.pn = pn;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	/**
	 * 封装单个铃声相关的操作数据
	 * 
	 * @param evtType
	 * @param pageId
	 *            Drawer TAB or Page
	 * @param pageName
	 * @param oid
	 *            operation id
	 * @param on
	 *            operation name
	 * @param rid
	 *            ring id 歌曲ID
	 * @param rn
	 *            ring name 歌曲名称
	 * @param operationType
	 * @return EvtData
	 */
	public static EvtData createSingleRingEvent(String evtType, String pageId, String pageName, String oid,
			String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "9" marks a single ring.
		evt.ot = "9";
		evt.pid = pageId;
		evt.pn = pageName;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	/**
	 * 创作广场ACT
	 * @param evtType
	 * @param pageId
	 * @param pageName
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param operationType
	 * @return
	 */
	public static EvtData createActEvent(String evtType, String pageId, String pageName, String oid,
			String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "41" marks an activity from the creation square.
		evt.ot = "41";
		evt.pid = pageId;
		evt.pn = pageName;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}

	/**
	 * 特色专區
	 * @param evtType
	 * @param pageId
	 * @param pageName
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param operationType
	 * @return
	 */
	public static EvtData createExclusivePageEvent(String evtType, String pageId, String  pageName,
													 String oid, String on, String rid, String rn, String  operationType){
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "51" marks the featured zone.
		evt.ot = "51";
		evt.pid = pageId;
		evt.pn = pageName;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	/**
	 * 封装求铃相关的操作数据
	 * 
	 * @param evtType
	 * @param pageId
	 * @param pageName
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param operationType
	 * @return
	 */
	public static EvtData createAskRingEvent(String evtType, String pageId, String pageName, String oid,
			String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "5" marks an asked-for ring. It matches PAGE_MYPAGE's value but is a separate field.
		evt.ot = "5";
		evt.pid = pageId;
		evt.pn = pageName;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	
	/**
	 * 创建铃声推送通知相关信息数据
	 * @param evtType
	 * @param oid
	 * @param on
	 * @param rid
	 * @param rn
	 * @param operationType
	 * @return
	 */
	public static EvtData createPushInfoEvent(String evtType, String oid, String on, String rid, String rn,
			String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "71", with the page fixed to PAGE_MSG and its name.
		evt.ot = "71";
		evt.pid = PAGE_MSG;
		evt.pn = PAGE_MSG_NAME;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	
	/**
	 * The caller supplies ot as the first argument. The page is fixed to PAGE_SEARCH.
	 */
	public static EvtData createSearchEvent(String ot, String evtType, String oid, String on, String rid,
			String rn, String opt) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = opt;
		evt.ot = ot;
		evt.pid = PAGE_SEARCH;
		evt.pn = PAGE_SEARCH_NAME;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}

	public static EvtData createCurRingEvent(String evtType, String oid,
			String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "91" marks the current ring.
		evt.ot = "91";
		// These literals equal PAGE_MYPAGE and PAGE_MYPAGE_NAME but are written out. Changing
		// those constants does not change this event.
		evt.pid = "5";
		evt.pn = "我的TAB";
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	
	public static EvtData createRingDetailRecomRingEvent(String evtType, String pageId,String pageName,
			String oid, String on, String rid, String rn, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn = rn;
		evt.opt = operationType;
		// ot "81" marks a recommendation on a ring detail page.
		evt.ot = "81";
		evt.pid = pageId;
		evt.pn = pageName;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
	
	
	/**
	 * Generic form where the caller gives every value. Note that ot comes just before the
	 * operation type.
	 */
	public static EvtData createEvent(String evtType, String pageId, String pageName, String oid, String on,
			String rid, String rn, String ot, String operationType) {
		EvtData evt = new EvtData();
		evt.evt = evtType;
		evt.pid = pageId;
		evt.pn = pageName;
		evt.oid = oid;
		evt.on = on;
		evt.rid = rid;
		evt.rn =rn;
		evt.ot = ot;
		evt.opt = operationType;
		evt.time = DateUtils.nowDateTime();
		return evt;
	}
}
