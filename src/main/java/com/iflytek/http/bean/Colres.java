/*
 * Holds one column or resource configuration entry parsed from a fastjson JSONObject, along with
 * its nested child entries and ring works. The JSONObject constructor copies each known string
 * key. It then builds the child list recursively through the same constructor and the work list
 * through RingResItem, and filters the children when the parent is a home banner. Callers then use
 * isEmpty and isRingEmpty to see whether children or works were found. They use isDataValid to
 * check the entry's start and end times against a given moment, and isRank and isColumn to test
 * the type code against the constants.
 */
package com.iflytek.http.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 栏目对应的具体资源配置
 */
public class Colres implements Serializable
{
	private static final long serialVersionUID = 3080495589423317100L;

	/**
	 * Format that isDataValid uses to parse stime and etime; a value that does not match it fails
	 * to parse and makes the entry invalid.
	 */
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	//////////////////////类型标识////////////////////////////
	// 栏目
	public static final String COLUMN = "10010001";

	// 扩展Tab
	public static final String EXCTAB = "10020001";

	// 视频铃声分集
	public static final String VIDEO_ALBUM = "10040003";

	// 炫铃作品
	public static final String SUIT = "10030001";

	// 首页炫铃
	public static final String HOME_RING = "10060001";

	// 首页栏目
	public static final String HOME_COLUMN = "10150001";

	// 首页铃单
	public static final String HOME_ALBUM = "10040001";

	// 图册
	public static final String PIC_ALBUM = "10040002";
	
	// 首页方图列表
	public static final String HOME_SQUARE_ALBUM = "10130001";

	// 首页横排列表
	public static final String HOME_ROW_ALBUM = "10140001";

	// 首页banner图
	public static final String HOME_BANNER = "10070001";

	// 首页快捷列表
	public static final String HOME_SHORTCUT = "10070002";
	// 首页快捷列表(简化版)
	public static final String HOME_SIMPLE_PIC_SHORTCUT = "10160001";

	// 首页广告轮播图
	public static final String HOME_AD = "10070003";

	// 首页开机欢迎页
	public static final String SPLASH = "10070004";

	// APK下载
	public static final String APK_DOWN = "10070005";

	// APK链接
	public static final String APK_LINK = "10070006";

	// WEB 网页
	public static final String WEB = "10070007";

	// 签约用户日常订阅
	public static final String DAYREGISTER = "10070008";

	// 个性化彩铃
	public static final String DIY_RING = "10070009";

	// 排行榜列表
	public static final String RANK = "10050002";

	// 首页排行榜
	public static final String HOME_RANK = "10050001";

	// 主题列表
	public static final String CATEGORY = "10080002";
	
	// 专辑列表
	public static final String PROGINFO = "10080003";
	
	// 首页主题Tab
	public static final String HOME_CAT = "10080001";
	
	// 首页热门主题
	public static final String HOME_HOT_CAT = "10080004";

	// 首页热门铃单
	public static final String HOME_HOT_ALBUM = "10170001";

	// 彩铃个性化视频主题列表
	public static final String DIY_VIDEO_THEME = "10090002";

	// 彩铃个性化图片主题列表
	public static final String DIY_PIC_THEME = "10090001";
	
	// 号码检测
	public static final String RINGCHECK_PHONE = "10100003";
	
	//明星专区
	public static final String STAR_ZONE = "10110001";
	
	//铃声秀达人列表
	public static final String RINGSHOW_ACT = "10120002";
	
	// 摇一摇推荐彩铃
	public static final String SHAKE_FOR_RECM_COLOR_RING = "10070012";
	
	// 每日签约
	public static final String DAILY_REGISTER = "10070011";
	
	// 来电秀
	public static final String CALL_SHOW = "10070010";
	
	//天气闹铃
	public static final String WEATHER_ALARM = "10070013";
	//////////////////////类型标识////////////////////////////
	
	// 资源ID
	public String id;

	// 该配置项的名称
	public String name;

	// 该配置项的类型，取值见上方类型标识
	@JSONField(serialize = false)
	public String type;

	// 元素说明
	@JSONField(serialize = false)
	public String desc;

	// 元素简介
	@JSONField(serialize = false)
	public String intro;

	// 列表图标URL
	@JSONField(serialize = false)
	public String simg;

	// 详情图标URL
	@JSONField(serialize = false)
	public String detimg;

	// 视频预览地址
	@JSONField(serialize = false)
	public String videourl;

	@JSONField(serialize = false)
	public String shwd;

	@JSONField(serialize = false)
	public String shtimes;

	// 试听次数
	@JSONField(serialize = false)
	public String listentimes;

	// 视频试看次数
	@JSONField(serialize = false)
	public String videoplaytimes;

	// 评论次数
	@JSONField(serialize = false)
	public String commenttimes;

	// 设置次数
	@JSONField(serialize = false)
	public String settimes;

	// 赞次数
	@JSONField(serialize = false)
	public String enjoytimes;

	// 铃声个数（专辑）
	@JSONField(serialize = false)
	public String ringcount;

	// 专辑个数（主题）
	@JSONField(serialize = false)
	public String albumcount;

	// 主题个数（UGC）
	@JSONField(serialize = false)
	public String soundskincount;

	// 推广展示方式
	@JSONField(serialize = false)
	public String promotionshowmode;

	// 作品展示方式
	@JSONField(serialize = false)
	public String worksshowmode;

	// 创作者ID
	@JSONField(serialize = false)
	public String authorid;

	// 链接地址
	@JSONField(serialize = false)
	public String linkurl;

	// 链接打开方式
	@JSONField(serialize = false)
	public String linkbrowsetype;

	// 目标id
	@JSONField(serialize = false)
	public String targetid;

	// 首页幻灯片图
	@JSONField(serialize = false)
	public String fimg;
	
	// 该栏目最后更新时间
	@JSONField(serialize = false)
	public String updatetime;

	// 开始时间
	@JSONField(serialize = false)
	public String stime;

	// 结束时间
	@JSONField(serialize = false)
	public String etime;

	// 列表大图URL
	@JSONField(serialize = false)
	public String limg;
	
	// 附属对象
	public ArrayList<Colres> cols;

	/**
	 * Ring works attached to this entry, filled from the "wks" array; stays null when the key is
	 * absent or its value is null, and isRingEmpty treats that the same as an empty list.
	 */
	public ArrayList<RingResItem> wks;

	/**
	 * Leaves every field null except the fixed timePattern, so isEmpty and isRingEmpty return true
	 * and isDataValid returns true.
	 */
	public Colres()
	{
		super();
	}

	/**
	 * Copies each key only when it is present, so a missing key leaves the field null rather than
	 * an empty string. Of the fields, only id, name, cols and wks are written when fastjson
	 * serializes this object, because the others are marked serialize = false.
	 */
	public Colres(JSONObject item)
	{
		//parse id
		if (item.containsKey("id"))
		{
			this.id = item.getString("id");
		}
		if (item.containsKey("name"))
		{
			this.name = item.getString("name");
		}
		if (item.containsKey("desc"))
		{
			this.desc = item.getString("desc");
		}
		if (item.containsKey("intro"))
		{
			this.intro = item.getString("intro");
		}
		if (item.containsKey("type"))
		{
			this.type = item.getString("type");
		}
		if (item.containsKey("simg"))
		{
			this.simg = item.getString("simg");
		}
		if (item.containsKey("detimg"))
		{
			this.detimg = item.getString("detimg");
		}
		if (item.containsKey("videourl"))
		{
			this.videourl = item.getString("videourl");
		}
		if (item.containsKey("shwd"))
		{
			this.shwd = item.getString("shwd");
		}
		if (item.containsKey("shtimes"))
		{
			this.shtimes = item.getString("shtimes");
		}
		if (item.containsKey("listentimes"))
		{
			this.listentimes = item.getString("listentimes");
		}
		if (item.containsKey("videoplaytimes"))
		{
			this.videoplaytimes = item.getString("videoplaytimes");
		}
		if (item.containsKey("commenttimes"))
		{
			this.commenttimes = item.getString("commenttimes");
		}
		if (item.containsKey("settimes"))
		{
			this.settimes = item.getString("settimes");
		}
		if (item.containsKey("enjoytimes"))
		{
			this.enjoytimes = item.getString("enjoytimes");
		}
		if (item.containsKey("ringcount"))
		{
			this.ringcount = item.getString("ringcount");
		}
		if (item.containsKey("albumcount"))
		{
			this.albumcount = item.getString("albumcount");
		}
		if (item.containsKey("soundskincount"))
		{
			this.soundskincount = item.getString("soundskincount");
		}
		if (item.containsKey("promotionshowmode"))
		{
			this.promotionshowmode = item.getString("promotionshowmode");
		}
		if (item.containsKey("worksshowmode"))
		{
			this.worksshowmode = item.getString("worksshowmode");
		}
		if (item.containsKey("authorid"))
		{
			this.authorid = item.getString("authorid");
		}
		if (item.containsKey("linkurl"))
		{
			this.linkurl = item.getString("linkurl");
		}
		if (item.containsKey("linkbrowsetype"))
		{
			this.linkbrowsetype = item.getString("linkbrowsetype");
		}
		if (item.containsKey("targetid"))
		{
			this.targetid = item.getString("targetid");
		}
		if (item.containsKey("fimg"))
		{
			this.fimg = item.getString("fimg");
		}
		if (item.containsKey("updatetime"))
		{
			this.updatetime = item.getString("updatetime");
		}
		if (item.containsKey("stime"))
		{
			this.stime = item.getString("stime");
		}
		if (item.containsKey("etime"))
		{
			this.etime = item.getString("etime");
		}
		if (item.containsKey("limg"))
		{
			this.limg = item.getString("limg");
		}
		// Children are parsed recursively, so nested "cols" arrays become a tree of Colres of any
		// depth. An entry whose "cols" is missing or null keeps cols null, and isEmpty then
		// returns true.
		if (item.containsKey("cols"))
		{
			JSONArray arr = item.getJSONArray("cols");
			if (arr != null)
			{
				Iterator<Object> iter = arr.iterator();
				// Created before the loop so that an empty array yields an empty, non-null list.
				this.cols = new ArrayList<Colres>();
				while (iter.hasNext())
				{
					// Each element must be a JSON object for the cast to succeed; null elements
					// are skipped.
					JSONObject tmp = (JSONObject) iter.next();
					if (tmp != null)
					{
						Colres col = new Colres(tmp);
						// Filtering reads this entry's own type, so an item carrying "cols" must
						// also carry "type", and children under a banner must carry "type" too.
						// Example: under a parent of type HOME_BANNER ("10070001"), a child of
						// type PIC_ALBUM ("10040002") is kept and a child of type SUIT
						// ("10030001") is dropped; under any other parent both are kept.
						if (this.type.equalsIgnoreCase(Colres.HOME_BANNER))
						{
							// 首页幻灯片只展示图册/视频列表/排行榜/web/主题/专辑/个性化主题/号码检测/明星专区/铃声秀达人列表/日常订阅
							if (col.type.equalsIgnoreCase(Colres.PIC_ALBUM) || col.type.equalsIgnoreCase(Colres.VIDEO_ALBUM) || col.type.equalsIgnoreCase(Colres.RANK) || col.type.equalsIgnoreCase(Colres.WEB) || col.type.equalsIgnoreCase(Colres.CATEGORY) || col.type.equalsIgnoreCase(Colres.PROGINFO) || col.type.equalsIgnoreCase(Colres.DIY_PIC_THEME) || col.type.equalsIgnoreCase(Colres.DIY_VIDEO_THEME)
									|| Colres.RINGCHECK_PHONE.equalsIgnoreCase(col.type) || Colres.STAR_ZONE.equalsIgnoreCase(col.type) || Colres.RINGSHOW_ACT.equalsIgnoreCase(col.type) || Colres.DAYREGISTER.equalsIgnoreCase(col.type))
							{
								this.cols.add(col);
							}
						}
						else
						{
							this.cols.add(col);
						}
					}
				}
			}
		}

		// Works are built by RingResItem from each non-null object and, unlike cols, are added
		// without any type filtering.
		if (item.containsKey("wks"))
		{
			JSONArray arr = item.getJSONArray("wks");
			if (arr != null)
			{
				Iterator<Object> iter = arr.iterator();
				this.wks = new ArrayList<RingResItem>();
				while (iter.hasNext())
				{
					JSONObject tmp = (JSONObject) iter.next();
					if (tmp != null)
					{
						RingResItem colres = new RingResItem(tmp);
						this.wks.add(colres);
					}
				}
			}
		}
	}

	public boolean isEmpty()
	{
		// Reports only on child entries. Works in wks are checked separately by isRingEmpty, so an
		// entry with works but no children still counts as empty here.
		if (this.cols == null || this.cols.isEmpty())
		{
			return true;
		}
		return false;
	}

	public boolean isRingEmpty()
	{
		if (this.wks == null || this.wks.isEmpty())
		{
			return true;
		}
		return false;
	}

	// 判断当前层级是否在时间期限需要展示的范围内
	public boolean isDataValid(Date current)
	{
		boolean isValid = true;
		// With both stime and etime blank the entry has no time limit and stays valid. Otherwise
		// exactly one of three cases runs: start only, end only, or both.
		if (!StringUtils.isBlank(stime) || !StringUtils.isBlank(etime))
		{
			// A new formatter is built on each call, and it reads times in the device's default
			// time zone because none is set.
			SimpleDateFormat sdf = new SimpleDateFormat(timePattern, Locale.getDefault());
			if (!StringUtils.isBlank(stime) && StringUtils.isBlank(etime))
			{
				try
				{
					Date startDate = sdf.parse(stime);
					if (current.getTime() < startDate.getTime())
					{
						isValid = false;
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					// A malformed time hides the entry instead of ignoring that bound.
					isValid = false;
				}

			}
			else if (StringUtils.isBlank(stime) && !StringUtils.isBlank(etime))
			{
				try
				{
					Date endDate = sdf.parse(etime);
					if (current.getTime() > endDate.getTime())
					{
						isValid = false;
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					isValid = false;
				}
			}
			else
			{
				try
				{
					Date startDate = sdf.parse(stime);
					Date endDate = sdf.parse(etime);
					Date currentDate = current;
					long currentTime = currentDate.getTime();
					// Both bounds are inclusive: a current time equal to stime or etime is still
					// valid, while one millisecond past etime returns false.
					if (currentTime < startDate.getTime() || currentTime > endDate.getTime())
					{
						isValid = false;
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					isValid = false;
				}
			}

		}
		return isValid;
	}

	public boolean isRank()
	{
		// Compares case-sensitively against RANK ("10050002"); a null type gives false.
		return RANK.equals(type);
	}
	
	public boolean isColumn()
	{
		// True only when type equals PROGINFO ("10080003"), compared case-sensitively; a null type
		// gives false.
		return PROGINFO.equals(type);
	}
}
