/*
 * Builds one interaction event record as a set of public string fields plus a list of Ext items.
 * Each constructor first calls initRegularParam, which stamps the session id, the current time and
 * a network code, and then copies its arguments. The short constructor marks the record tp "0".
 * The long one also takes a request name, result, result description, result object and duration,
 * and marks it tp "1". Callers take loc, loctype, objtype and evt values from the string constants
 * here. Those codes are distinct only within their own group, so the same text, such as "1" or
 * "27", means different things in loctype and objtype.
 */
package com.iflytek.stat;

import com.iflytek.clientinfo.ApnProvider;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.NetworkMonitor;

import java.util.ArrayList;

/**
 * 统计内容的封装类
 */
public class NewStat extends AnalyseEventManager.BaseEvtData{

	/**
	 * 统计标志，跟BaseStat区分，标志上报类型
	 */
	public static final String TAG_LOC = "tag_loc";
	/**
	 * 统计标志，跟BaseStat区分，标志上报类型
	 */
	public static final String KEY_STATINFO = "key_statinfo";
	
	/**
	 * event
	 */
	/** 进入详情*/
	public static final String OPT_ENTER_DETAIL="1";
	/** 播放*/
	public static final String OPT_PLAY="2";
	/** 停止*/
	public static final String OPT_STOP="3";
	/** 发送歌曲弹出点击*/
	public static final String OPT_SENDSONG_CLICK="4";
	/** 发送歌曲成功*/
	public static final String OPT_SENDSONG_SUCCESS="5";
	/** 点赞*/
	public static final String OPT_LIKE="6";
	/** 取消点赞*/
	public static final String OPT_CANCEL_LIKE="7";
	/** 发表评论成功*/
	public static final String OPT_COMMENT_SUCCESS="8";
	/** 一键设置皮肤成功*/
	public static final String OPT_ONE_KEY_SET_SUIT_SUCCESS="9";
	/** 删除*/
	public static final String OPT_DELETE="10";
	/** 检测*/
	public static final String OPT_CHECKUP="11";
	/** 保存点击*/
	public static final String OPT_SAVE_CLICK="12";
	/** 保存结果*/
	public static final String OPT_SAVE_RESULT="14";
	/** 编辑铃声取消*/
	public static final String OPT_CANCEL="15";
	/** 编辑铃声确认*/
	public static final String OPT_CONFIRM="16";
	/** 倡导*/
	public static final String OPT_PRAISE="17";
	/** 取消倡导*/
	public static final String OPT_PRAISE_CANCEL="18";
	/** 手动刷新*/
	public static final String OPT_REFRESH="19";
	/** 加载更多*/
	public static final String OPT_GETMORE="20";
	/** 兴趣*/
	public static final String OPT_INTEREST="21";
	/** 取消兴趣*/
	public static final String OPT_INTEREST_CANCEL="22";
	/** 换歌手*/
	public static final String OPT_CHANGECALLER="23";
	/** 全屏 */
	public static final String OPT_FULLSCREEN="28";
	/** 退出全屏 */
	public static final String OPT_EXITFULLSCREEN="29";
	/** 滚动了闹铃 */
	public static final String OPT_DELAY_ALARM = "48";
	
	/** 一键设置皮肤点击 */
	public static final String OPT_ONE_KEY_SET_SUIT_CLICK = "30";
	
	/** 打开 */
	public static final String OPT_OPEN = "31";
	
	/** 关闭 */
	public static final String OPT_CLOSE = "32";
	
	/** 显示 */
	public static final String OPT_SHOW = "33";
	
	/** 送花 */
	public static final String OPT_SENDFLOWERS = "34";
	
	/** 点击进入发布秀铃 */
	public static final String OPT_CLICKENTER_RELEASE_RINGSHOW = "35";
	
	/** 发布秀铃 */
	public static final String OPT_RELEASE_RINGSHOW = "36";
	
	/** 进入详情页成功 */
	public static final String OPT_ENTER_DETAIL_SUCCESS = "37";
	
	/** 举报 */
	public static final String OPT_REPORT = "38";
	
	/** 暂停 */
	public static final String OPT_PAUSE = "39";
	
	/** 重播 */
	public static final String OPT_REPLAY = "40";
	
	/** 自动播放 */
	public static final String OPT_AUTOPLAY = "41";
	
	/** 双击视频 */
	public static final String OPT_DOUBLECLCIK_MV = "42";
	
	/** 点击添加 */
	public static final String OPT_ADD = "44";
	
	/** 天气闹钟 */
	public static final String OPT_WEATHER_ALARM = "45";
	
	/** 音乐闹钟 */
	public static final String OPT_MUSIC_ALARM = "46";
	
	/** 切歌 */
	public static final String OPT_CHANGERING = "47";
	
	/** 服务被拉起 */
	public static final String OPT_SERVICE_BEEN_PULL = "411";
	
	/** 来电显示接口 */
	/** 预览 */
	public static final String OPT_CALLSHOW_PREVIEW = "49";
	/** idle */
	public static final String OPT_CALLSHOW_IDLE = "52";
	/** idle & offhook */
	public static final String OPT_CALLSHOW_IDLE_AND_OFFHOOK = "53";
	/** offhook */
	public static final String OPT_CALLSHOW_OFFHOOK = "51";
	/** incall */
	public static final String OPT_CALLSHOW_INCALL = "50";
	
	/** 搜索 */
	public static final String OPT_SEARCH = "54";
	/** 查看全部 */
	public static final String OPT_SEEALL = "55";
	/** 公开秀铃 */
	public static final String OPT_MV_PUBLIC = "56";
	/** 私密秀铃 */
	public static final String OPT_MV_PRIVATE = "57";
	/** 秀铃-可设置来电显示 */
	public static final String OPT_MV_CAN_PHONESHOW = "58";
	/** 秀铃-不可设置来电显示 */
	public static final String OPT_MV_CANNOT_PHONESHOW = "59";
	/** 发布Seekring */
	public static final String OPT_RELEASE_SEEKRING = "60";
	
	/** 订购关系-订购彩铃 */
	/** 订购彩铃确认 */
	public static final String OPT_ORDER_COLORRING_CONFIRM = "212";
	/** 订购彩铃取消 */
	public static final String OPT_ORDER_COLORRING_CANCEL = "213";
	/** 订购彩铃结果 */
	public static final String OPT_ORDER_COLORRING_RESULT = "214";
	/** 订购彩铃确定按钮(查询有无自定义彩铃) */
	public static final String OPT_ORDER_COLORRING_DIYRING_CONFIRM = "215";
	/** 订购彩铃取消按钮(查询有无自定义彩铃) */
	public static final String OPT_ORDER_COLORRING_DIYRING_CANCEL = "216";
	/** 订购彩铃查询有无自定义彩铃结果 */
	public static final String OPT_ORDER_COLORRING_DIYRING_RESULT = "217";
	/** 电话订购 */
	public static final String OPT_ORDER_COLORRING_PHONECALL = "221";
	
	/** 订购关系-订购自定义第二次订购 */
	/** 订购确认 */
	public static final String OPT_ORDER_DIYRING_SECOND_CONFIRM = "218";
	/** 订购取消 */
	public static final String OPT_ORDER_DIYRING_SECOND_CANCEL = "219";
	
	/** 订购关系-订购自定义 */
	/** 订购自定义 */
	public static final String OPT_ORDER_DIYRING_CONFIRM = "209";
	/** 订购取消 */
	public static final String OPT_ORDER_DIYRING_CANCEL = "210";
	/** 订购结果 */
	public static final String OPT_ORDER_DIYRING_RESULT = "211";
	
	/** 设置-设置自定义 */
	/** 设置自定义点击 */
	public static final String OPT_SET_DIYRING_CLICK = "201";
	/** 确认按钮*/
	public static final String OPT_SET_DIYRING_CONFIRM = "202";
	/** 取消按钮 */
	public static final String OPT_SET_DIYRING_CANCEL = "203";
	/**设置自定义结果 */
	public static final String OPT_SET_DIYRING_RESULT = "204";
	/** 设置自定义不支持时告诉我 */
	public static final String OPT_SET_DIYRING_UNSUPPORT_TELLME = "220";
	
	/** 设置-设置彩铃 */
	/**设置彩铃点击 */
	public static final String OPT_SET_OPTRING_CLICK = "205";
	/**确认按钮 */
	public static final String OPT_SET_OPTRING_CONFIRM = "206";
	/**取消按钮*/
	public static final String OPT_SET_OPTRING_CANCEL = "207";
	/**设置彩铃结果 */
	public static final String OPT_SET_OPTRING_RESULT = "208";
	
	/** 绑定相关 */
	/**绑定点击 */
	public static final String OPT_BIND_CLICK = "405";
	/**绑定取消按钮 */
	public static final String OPT_BIND_CANCEL = "406";
	/**绑定结果 */
	public static final String OPT_BIND_RESULT = "407";
	/**一键绑定 */
	public static final String OPT_BIND_BYTELENTONESTEP = "409";

	
	/** 短信验证码及一键登录 */
	/**获取短信验证码 */
	public static final String OPT_GET_SMSCODE = "401";
	/**一键登录 */
	public static final String OPT_LOGIN_BYTELENTONESTEP = "408";
	/**获取短信验证码--重试 */
	public static final String OPT_GET_SMSCODE_AGAIN = "410";
	
	/** 登录相关 */
	/**登录点击 */
	public static final String OPT_LOGIN_CLICK = "402";
	/**取消按钮 */
	public static final String OPT_LOGIN_CANCEL = "403";
	/**登录结果 */
	public static final String OPT_LOGIN_RESULT = "404";
	
	/** 设置相关 */
	/** 设置点击 */
	public static final String OPT_SET_CLICK = "101";
	/** 设置-闹铃设置 */
	public static final String OPT_SET_ALARM_CLICK = "104";
	/**
	 * This is the success code paired with OPT_SET_ALARM_CLICK "104". The settings codes come in
	 * consecutive click/success pairs, such as 106/107 for SMS and 108/109 for contact ring.
	 */
	public static final String OPT_SET_ALARM_SUCCESS = "105";
	
	/** 设置相关 */
	/** 设置-设置短信 */
	public static final String OPT_SET_SMS_CLICK = "106";
	public static final String OPT_SET_SMS_SUCCESS = "107";
	/** 设置-设置联系人 */
	public static final String OPT_SET_CONTACTRING_CLICK = "108";
	public static final String OPT_SET_CONTACTRING_SUCCESS = "109";
	
	/** 下载统计 */	
	 /** 下载点击 */
	public static final String OPT_DOWNLOAD_CLICK = "110";
	/** 下载成功 */
	public static final String OPT_DOWNLOAD_SUCCESS = "111";
	
	/** 设置相关 */
	/** 设置-系统通知 */
	public static final String OPT_SET_NOTIFI_CLICK = "112";
	/**
	 * This pairs with OPT_SET_NOTIFI_CLICK "112". "114" is not defined in this class, so the codes
	 * are not contiguous and must be looked up rather than computed.
	 */
	public static final String OPT_SET_NOTIFI_SUCCESS = "113";
	/** 设置-铃声 */
	public static final String OPT_SET_RING_CLICK = "102";
	/**
	 * This pairs with OPT_SET_RING_CLICK "102" even though it is declared after the 110–113 codes.
	 * Declaration order here does not follow numeric order.
	 */
	public static final String OPT_SET_RING_SUCCESS = "103";
	
	
	/**酷音闹钟铃声点击 */
	public static final String OPT_SET_KUYIN_ALARM_RING_CLICK = "115";
	/**酷音闹钟铃声成功 */
	public static final String OPT_SET_KUYIN_ALARM_RING_SUCCESS = "116";
	/**秀铃-来电显示设置点击 */
	public static final String OPT_SET_PHONESHOW_CLICK = "117";
	/**秀铃-来电显示设置点击，弹出窗口-仅设置秀铃 */
	public static final String OPT_SET_PHONESHOW_ONLY_CLICK = "118";
	/**秀铃-来电显示设置点击，弹出窗口-同时设置秀铃和铃声 */
	public static final String OPT_SET_PHONESHOW_BOTH_CLICK = "119";
	

	/** 分享点击 */
	public static final String OPT_SHARE_CLICK = "301";
	/**微信朋友 分享 */
	public static final String OPT_SHARE_WXFDS_CLICK = "303";
	/**
	 * The channel-specific share pairs start at 303/304 for WeChat friends. No success code is
	 * paired with the generic OPT_SHARE_CLICK "301".
	 */
	public static final String OPT_SHARE_WXFDS_SUCCESS = "304";
	
	/** 微信朋友圈分享 */
	public static final String OPT_SHARE_CIRCLE_CLICK = "305";
	public static final String OPT_SHARE_CIRCLE_SUCCESS = "306";
	
	/**QQ分享点击 */
	public static final String OPT_SHARE_QQ_CLICK = "307";
	/** QQ分享成功 */
	public static final String OPT_SHARE_QQ_SUCCESS = "308";
	
	/**qq空间分享点击*/
	public static final String OPT_SHARE_QZONE_CLICK = "309";
		
	/** qq空间分享成功  */
	public static final String OPT_SHARE_QZONE_SUCCESS = "310";
	
	/** 新浪微博分享点击 */
	public static final String OPT_SHARE_SINAWB_CLICK = "311";
		
	/** 新浪微博分享成功  */
	public static final String OPT_SHARE_SINAWB_SUCCESS = "312";
	
	/**短信分享*/
	public static final String OPT_SHARE_SMS = "313";
	
	/**点击*/
	public static final String OPT_CLICK = "501";
	
	/**彩铃兑换vip结果*/
	public static final String OPT_EXCHANGE_VIP_RET = "222";
	/**
	 * object type (objtype)
	 * 选项内容会发生变化
	 */
	/** 按钮*/
	public static final String OBJTYPE_BUTTON="27";
	
	/**
	 * 返回状态
	 */
	public static final String RET_STATUS_SUCCESS="1";
	/**
	 * These are the values meant for the ret field. The long constructor stores ret as given, so
	 * nothing forces it to be "1" or "0". The short constructor leaves ret null.
	 */
	public static final String RET_STATUS_FAILED="0";
	
	/**
	 * 秀铃
	 */
	public static String LOCTYPE_SEEKRING="1";
	/**
	 * 视频专辑
	 */
	public static String LOCTYPE_VIDEO_ALBUM="2";
	/**
	 * 普通专辑
	 */
	public static String LOCTYPE_NOR_ALBUM="3";
	/**
	 * 皮肤
	 */
	public static String LOCTYPE_SUIT="4";
	/**
	 * 单音频专辑
	 */
	public static String LOCTYPE_SINGLE_ALBUM="5";
	/**
	 * 单集
	 */
	public static String LOCTYPE_PROG="6";
	/**
	 * 活动
	 */
	public static String LOCTYPE_ACT="7";
	/**
	 * 热门
	 */
	public static String LOCTYPE_EXC_MAINPAGE="8";
	/**
	 * 消息界面
	 */
	public static String LOCTYPE_MSG="9";
	
	/**
	 * 铃声详情页
	 */
	public static String LOCTYPE_RING_DETAIL="10";
	
	/**
	 * 当前铃声推荐
	 */
	public static String LOCTYPE_CUR_RING_REC="11";
	/**
	 * 排行榜
	 */
	public static String LOCTYPE_RANK="12";
	/**
	 * 分类入口
	 */
	public static String LOCTYPE_CATEGORY="13";
	/**
	 * 精选入口
	 */
	public static String LOCTYPE_CHOICE_RING="14";
	/**
	 * 我的下载
	 */
	public static String LOCTYPE_MY_DOWNLOAD="15";
	/**
	 * 我的作品
	 */
	public static String LOCTYPE_MY_WORKS="16";
	/**
	 * 我的收藏
	 */
	public static String LOCTYPE_MY_STOREING="17";
	/**
	 * 审核模块
	 */
	public static String LOCTYPE_RINGCHECK="18";
	/**
	 * 明星空间
	 */
	public static String LOCTYPE_STARZONE="19";
	/**
	 * 铃声详情页相关铃声推荐
	 */
	public static String LOCTYPE_RINGDETAILREC="20";
	/**
	 * 彩铃设置历史记录
	 */
	public static String LOCTYPE_COLORRINGHISTORY="21";
	
	/**
	 * 铃声设置历史记录
	 */
	public static String LOCTYPE_RINGHISTORY="22";
	/**
	 * 闹铃设置历史记录
	 */
	public static String LOCTYPE_ALARMHISTORY="23";
	/**
	 * 短信设置历史记录
	 */
	public static String LOCTYPE_SMSHISTORY="24";
	
	/**
	 * 推荐的铃声列表
	 */
	public static String LOCTYPE_RECRING="25";
	/**
	 * 本地铃声列表
	 */
	public static String LOCTYPE_LOCALRING="26";
	/**
	 * 好版推荐列表
	 */
	public static String LOCTYPE_GOODAPP="27";
	/**
	 * 来电显示
	 */
	public static String LOCTYPE_CALLSHOW="28";
	/**
	 * 设置界面
	 */
	public static String LOCTYPE_SETTING="29";
	/**
	 * 本地铃声编辑
	 */
	public static String LOCTYPE_LOCALMUSICEDIT="30";
	/**
	 * 录音
	 */
	public static String LOCTYPE_RECORDING="31";
	
	/**
	 * 语音合成
	 */
	public static String LOCTYPE_TTS="32";
	
	/**
	 * 搜索模块
	 */
	public static String LOCTYPE_SEARCH="33";
	
	/**
	 * 收到的消息
	 */
	public static String LOCTYPE_NOTIFIHISTORY="34";
	
	/**
	 * Seekring广场
	 */
	public static String LOCTYPE_SEEKRING_SQUARE="35";
	/**
	 * 我的Seekring
	 */
	public static String LOCTYPE_SEEKRING_ABOUTME="36";
	
	/**
	 * Seekring详情页
	 */
	public static String LOCTYPE_SEEKRING_DETAIL="37";
	
	/**
	 * 摇一摇
	 */
	public static String LOCTYPE_YAOYIYAO="38";
	
	/**
	 * 秀铃广场
	 */
	public static String LOCTYPE_RINGSHOWSQUARE="39";

	/**
	 * 秀铃活动
	 */
	public static String LOCTYPE_RINGSHOWACT="40";
	
	/**
	 * 今日热度榜
	 */
	public static String LOCTYPE_RINGSHOWDAYRANK="41";
	
	/**
	 * 秀铃详情页
	 */
	public static String LOCTYPE_RINGSHOWDETAIL="42";
	
	/**
	 * 兑换vip
	 */
	public static String LOCTYPE_EXCHANGEVIP="43";
	
	/**
	 * 发布秀铃页面
	 */
	public static String LOCTYPE_RELEASERINGSHOW="44";
	
	/**
	 * 发布秀铃选择铃声界面
	 */
	public static String LOCTYPE_RELEASERINGSHOW_SELECT_RING="50";
	
	/**
	 * 鲜花榜
	 */
	public static String LOCTYPE_RINGSHOWFLOWERHIS="47";
	
	/**
	 * 个人中心
	 */ 
	public static String LOCTYPE_MINETAB="48";
	
	/**
	 * 签到页
	 */
	public static String LOCTYPE_SIGNEDIN="49";
	
	/**
	 * 他人空间首页
	 */
	public static String LOCTYPE_USERPAGE="51";
	
	/**
	 * 个人信息编辑页
	 */
	public static String LOCTYPE_EDITINFO="52";
	
	/**
	 * 编辑昵称页
	 */
	public static String LOCTYPE_EDITPHONENAME="53";
	
	/**
	 * 与我消息页
	 */
	public static String LOCTYPE_MYMSG="54";
	
	/**
	 * 酷音消息页
	 */
	public static String LOCTYPE_KURINGMSG="55";
	
	/**
	 * 用户通知
	 */
	public static String LOCTYPE_USERNOTIFI="56";
	
	/**
	 * 酷音通知
	 */
	public static String LOCTYPE_KURINGNOTIFI="57";
	
	/**
	 * 推荐精选
	 */
	public static String LOCTYPE_RECOMJX="58";
	
	/**
	 * 闹钟链表页
	 */
	public static String LOCTYPE_ALARM_LIST="60";
	
	/**
	 * 闹钟编辑页
	 */
	public static String LOCTYPE_ALARM_EDIT="61";
	
	/**
	 * 闹钟提醒页
	 */
	public static String LOCTYPE_ALARM_ALERT="62";
	
	/**
	 * 分享应用页
	 */
	public static String LOCTYPE_SHARE_APP="65";
	
	/**
	 * 搜索反馈
	 */
	public static String LOCTYPE_SEARCH_FEEDBACK="66";
	/**
	 * 留言板
	 */
	public static String LOCTYPE_LEAVEWORDBOARD="67";
	
	/**
	 * 留言详情
	 */
	public static String LOCTYPE_LEAVEWORDDETAIL="68";
	
	/**
	 * 查找好友
	 */
	public static String LOCTYPE_FIND_USER="69";
	/**
	 * 收藏的视频
	 */
	public static String LOCTYPE_STORED_MV="70";
	/**
	 * 达人榜
	 */
	public static String LOCTYPE_TALENT_RANK="71";
	/**
	 * 检查vip
	 */
	public static String LOCTYPE_CHECK_VIP="72";
	/**
	 * 订购重试页面
	 */
	public static String LOCTYPE_ORDER_RETRY="73";
	
	/**
	 * 榜单顶部
	 */
	public static String LOCTYPE_RANKTOP="74";
	
	/**
	 * Tab短视频
	 */
	public static String LOCTYPE_DAYSHOT_TAB="75";
	
	/**
	 * This is a module-type code for loctype. Every LOCTYPE_ value, and every OBJTYPE_ value
	 * except OBJTYPE_BUTTON, is static but not final. Assigning one elsewhere therefore changes it
	 * for every record built afterwards. The OPT_ and RET_STATUS_ constants are final.
	 */
	public static String LOCTYPE_ALBUMLIST="76";
	
	/**
	 * The loctype codes are not contiguous. "45", "46", "59", "63" and "64" have no constant here,
	 * and "50" is declared out of order among the 40s.
	 */
	public static String LOCTYPE_DISCOVERY="77";
	
	public static String LOCTYPE_SEEKRING_POST="78";
	
	/**
	 * 我的秀铃
	 */
	public static String LOCTYPE_MY_RINGSHOW = "79";
	
	/**
	 * 秀铃来电显示设置页
	 */
	public static String LOCTYPE_RINGSHOW_SET_PHONESHOW = "80";
	
	/**
	 * 栏目
	 */
	public static String LOCTYPE_COLUMN = "81";
	
	/**
	 * Seekring
	 */
	public static String OBJTYPE_SEEKRING="1";
	/**
	 * 视频专辑。
	 */
	public static String OBJTYPE_VIDEO_ALBUM="2";
	/**
	 * 图片专辑
	 */
	public static String OBJTYPE_PIC_ALBUM="3";
	/**
	 * 皮肤
	 */
	public static String OBJTYPE_SUIT="4";
	/**
	 * 单首歌曲
	 */
	public static String OBJTYPE_SINGLERING="5";
	/**
	 * 单集
	 */
	public static String OBJTYPE_PROG="6";
	/**
	 * 活动
	 */
	public static String OBJTYPE_ACT="7";
	
	/**
	 * 精选
	 */
	public static String OBJTYPE_EXC_MAINPAGE="8";
	
	/**
	 * 消息
	 */
	public static String OBJTYPE_MSG="9";
	
	/**
	 * 铃声
	 */
	public static String OBJTYPE_RING="10";
	
	/**
	 * 可创作主题
	 */
	public static String OBJTYPE_CREATETHEME="11";
	
	/**
	 * 审核
	 */
	public static String OBJTYPE_RINGCHECK="12";
	/**
	 * 明星空间
	 */
	public static String OBJTYPE_STARZONE="13";
	/**
	 * 好版推荐
	 */
	public static String OBJTYPE_GOODAPP="14";
	/**
	 * 来电显示
	 */
	public static String OBJTYPE_CALLSHOW="15";
	/**
	 * 铃声编辑
	 */
	public static String OBJTYPE_RINGEDIT="16";
	/**
	 * 录音
	 */
	public static String OBJTYPE_RECORDING="17";
	/**
	 * tts语音合成
	 */
	public static String OBJTYPE_TTS="18";
	
	/**
	 * 用户信息
	 */
	public static String OBJTYPE_USER="19";
	
	/**
	 * 秀铃
	 */
	public static String OBJTYPE_RINGSHOW="20";
	
	/**
	 * 兑换vip 弹框头像
	 */
	public static String OBJTYPE_EXCHANGEVIP_CALLER="21";
	/**
	 * 每日注册
	 */
	public static String OBJTYPE_DAYREGISTER="22";
	
	/**
	 * 每日注册获取酷币
	 */
	public static String OBJTYPE_DAYREGISTER_GETCOIN="23";
	
	/**
	 * 秀铃活动
	 */
	public static String OBJTYPE_RINGSHOWACT="24";
	
	/**
	 * 用户通知
	 */
	public static String OBJTYPE_USERNOTIFI="25";
	
	/**
	 * 酷音通知
	 */
	public static String OBJTYPE_KURINGNOTIFI="26";
	
	/**
	 * 闹钟
	 */
	public static String OBJTYPE_ALARM="28";
	
	/**
	 * 分享应用
	 */
	public static String OBJTYPE_SHARE_APP="30";
	
	/**
	 * 搜索反馈
	 */
	public static String OBJTYPE_SEARCH_FEEDBACK="31";
	
	/**
	 * 留言板
	 */
	public static String OBJTYPE_LEAVEWORDBOARD="32";
	
	/**
	 * 留言详情
	 */
	public static String OBJTYPE_LEAVEWORDDETAIL="33";
	/**
	 * 秀铃评论
	 */
	public static String OBJTYPE_RINGSHOW_CMT = "34";
	/**
	 * 栏目/板块
	 */
	public static String OBJTYPE_CATEGORY = "35";
	/**
	 * 榜单顶部
	 */
	public static String OBJTYPE_RANKTOP = "36";
	/**
	 * 快捷方式
	 */
	public static String OBJTYPE_OLD_SHORTCUT = "37";
	/**
	 * 首页资源位
	 */
	public static String OBJTYPE_HOME_COLRES = "38";
	
	/**
	 * banner图
	 */
	public static String OBJTYPE_BANNER = "39";
	/**
	 * 新的快捷方式
	 */
	public static String OBJTYPE_NEW_SHORTCUT = "40";
	
	/**
	 * 服务
	 */
	public static String OBJTYPE_SERVICE = "42";
	
	/**
	 * 数据类型 ,默认为80000
	 */
	public String type = "80000";
	
	/**
	 * 页面渠道
	 */
	public String loc;
	
	/**
	 * 模块Id.
	 */
	public String locid;
	/**
	 * 模块名称 .
	 */
	public String locn;
	/**
	 * 模块类型. 
	 */
	public String loctype;
	
	/**
	 * object id
	 */
	public String obj;
	/**
	 * object type (objtype) 
	 * 选项内容会发生变化
	 */
	public String objtype;
	/**
	 * event 点击的选项，比如点赞，送鲜花等
	 */
	public String evt;
	/**
	 * 交互的请求类型
	 */
	public String reqname;
	/**
	 * 1成功/0失败
	 */
	public String ret;
	/**
	 * 调用结果的返回描述
	 */
	public String retdesc;
	/**
	 * 结果对象
	 */
	public String resobj;
	/**
	 * 请求时长
	 */
	public String dur;
	/**
	 * 在一个列表中的元素的位置
	 */
	public String pos;
	/**
	 * 事件序号
	 */
	public String seq;
	/**
	 * 交互类型 =0，为一级事件 =1，为二级事件
	 */
	public String tp;
	
	//此部分所有交互类型都用到（包括 0   1）
	/**
	 * 会话id.  交互会话的唯一标识
	 */
	public String sid;
	/**
	 * 交互发生的时间
	 */
	public String time;
	/**
	 *  网络：1无网 2 wifi 3 其他
	 */
	public String net;
	/**
	 * ext
	 */
	public ArrayList<Ext> ext = new ArrayList<Ext>();
	
	/**
	 * Builds a first-level event (tp "0") from location, object, event, list position and an
	 * optional Ext. reqname, ret, retdesc, resobj and dur are not set and stay null.
	 */
	public NewStat(String loc,String locid,String locn,String loctype,String objid,String objtype,
			String event,int pos,Ext ext,String seq){
		// Stamps sid, time and net at construction. As a result, time records when this object was
		// built, not when it is later uploaded.
		initRegularParam();
		this.tp = "0";
		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		// The objid argument is stored in the field named obj.
		this.obj = objid;
		this.objtype = objtype;
		this.evt = event;
		// The int position is stored as text, so 3 becomes "3" and -1 becomes "-1". No range check
		// is made.
		this.pos = String.valueOf(pos);
		// A null ext leaves the list empty. Otherwise the result of ext.clone() is stored instead
		// of the caller's object, and how deep that copy goes depends on Ext.clone.
		if (ext != null) {
			try {
				Ext myExt = (Ext) ext.clone();
				this.ext.add(myExt);
			} catch (CloneNotSupportedException e) {
				// If Ext refuses to clone, the stack trace is printed and construction still
				// completes, with an empty ext list.
				e.printStackTrace();
			}
		}
		this.seq = seq;
	}
	
	/**
	 * Builds a second-level event (tp "1"). It carries everything the first constructor sets plus
	 * the request name, result status, result description, result object and duration. dur is a
	 * string, so callers format the duration themselves.
	 */
	public NewStat(String loc,String locid,String locn,String loctype,String objid,String objtype,
			String event,String req,String ret,String retdesc,String resobj,String dur,int pos,Ext ext,String seq){
		initRegularParam();
		this.tp = "1";
		this.loc = loc;
		this.locid = locid;
		this.locn = locn;
		this.loctype = loctype;
		this.obj = objid;
		this.objtype = objtype;
		this.evt = event;
		// The req argument is stored in the field named reqname.
		this.reqname = req;
		this.ret = ret;
		this.retdesc = retdesc;
		this.resobj = resobj;
		this.dur = dur;
		this.pos = String.valueOf(pos);
		if (ext != null) {
			try {
				// This uses the same clone handling as the first constructor. A null ext gives an
				// empty list, and a CloneNotSupportedException is printed and swallowed.
				Ext myExt = (Ext) ext.clone();
				this.ext.add(myExt);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		this.seq = seq;
	}
	
	/**
	 * Sets the three fields that every event carries regardless of tp. sid comes from ClientInfo's
	 * session id, whereas ErrStat and ReqStat read MyApplication's. time is the current date-time
	 * from DateUtils, and net is a network code.
	 */
	private void initRegularParam() {
		sid = ClientInfo.getInstance().sessionId;
		time = DateUtils.nowDateTime();
		// Makes a three-way choice. With no connection, net is "1". When connected and
		// ApnProvider.isApnAvailable() returns true, net is "2"; when connected otherwise, it is
		// "3". The connection test comes first, so the APN check only runs when some network is
		// connected.
		if (NetworkMonitor.isAnyNetworkConnected(MyApplication.getInstance())) {
			if (ApnProvider.isApnAvailable()) {
				net = "2";
			} else {
				net = "3";
			}
		} else {
			net = "1";
		}
	}

	/**
	 * If instances are serialized, Java uses this fixed id as the class version. Changing it makes
	 * previously serialized records fail to deserialize.
	 */
	private static final long serialVersionUID = -116201952323014016L;
}
