/*
 * Singleton AnalyseEventManager that turns app actions into stat event objects and hands them to
 * the base class. Each log method checks a few required arguments, builds one event such as
 * MsgStat, SearchStat, ErrStat or NewStat, and passes it to addEvent or recordEvent. uploadEvents
 * sends the current uploadingEvents batch as one EvtStatProtocol request with the inherited
 * httpCallback. eventSeq numbers the NewStat events in the order they are created.
 */
package com.iflytek.ui.helper;

import android.content.res.Resources;
import android.text.TextUtils;

import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.phoneshow.R;
import com.iflytek.process.ProcessHelper;
import com.iflytek.stat.AvoidDisturbStat;
import com.iflytek.stat.CheckStat;
import com.iflytek.stat.DiyStat;
import com.iflytek.stat.ErrStat;
import com.iflytek.stat.Ext;
import com.iflytek.stat.MsgStat;
import com.iflytek.stat.NewDiyStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ReqStat;
import com.iflytek.stat.SearchStat;
import com.iflytek.stat.SplashImgStat;
import com.iflytek.stat.StatItem;
import com.iflytek.stat.EvtStatProtocol;
import com.iflytek.stat.UserOptStat;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * <p/>
 * 日志采集事件管理
 * 
 */
public final class StatEventManager extends AnalyseEventManager {

    public static StatEventManager getInstance() {
        // Created lazily on the first call and kept in the public static field.
        if (instance == null)
            instance = new StatEventManager();
        return instance;
    }

    /**
     * 日志相关的客户端信息缺失时重新初始化
     */
    public static void initIfNeeded() {
        // Only processes whose type is not 1 are checked. If the device id, user id or IMEI is
        // empty, the application cache and user info are set up again so that later events can
        // carry them.
        if (ProcessHelper.getProcessType() != 1) {
            String deviceID = ClientInfo.getInstance().getDeviceId();
            String userID = ClientInfo.getInstance().getUserId();
            String imei = ClientInfo.getInstance().imei;
            if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(userID) || TextUtils.isEmpty(imei)) {
                MyApplication.getInstance().initCache(ProcessHelper.getProcessType());
                UserInfoManager.getInstance().init(MyApplication.getInstance().getApplicationContext());
            }
        }
    }

    @Override
    public final void uploadEvents() {
        // A null or empty batch sends nothing. The events are copied into the request, and
        // uploadingEvents is not cleared here.
        if (uploadingEvents == null || uploadingEvents.isEmpty())
            return;
        EvtStatProtocol req = new EvtStatProtocol();
        ArrayList<AnalyseEventManager.BaseEvtData> events = uploadingEvents;
        if (events != null)
            req.events.addAll(events);
        // Sends req and its content through ProtocolRequests.buildNodesRequest, and replies go to
        // httpCallback.
        ProtocolRequests.buildNodesRequest(req, httpCallback, req.getContent());
    }

    /**
     * 记录消息日志
     * 
     * @param type 消息代码
     * @param code 消息行为标示
     * @param ret 消息是否下发
     * @param step 走的步骤
     */
    public final void logMsg(String type, String code, String ret, String step) {
        // Dropped unless type and ret are non-blank; code and step may be blank. Unlike the other
        // log methods here, this one and logMsgFull pass the event to addEvent rather than
        // recordEvent.
        if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(ret)) {
            MsgStat msg = new MsgStat(type, code, ret, step);
            addEvent(msg);
        }
    }

    /**
     * Same checks as logMsg, with the product code and ring length added to the event.
     */
    public final void logMsgFull(String type, String code, String ret, String step, String productCode,
            String ringLen) {
        if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(ret)) {
            MsgStat msg = new MsgStat(type, code, ret, step, productCode, ringLen);
            addEvent(msg);
        }
    }

    /**
     * 记录客户端检查结果
     */
    public final void logCheck(String ret, String code, String msg) {
        // Only ret is required.
        if (StringUtils.isNotBlank(ret)) {
            CheckStat event = new CheckStat(ret, code, msg);
            recordEvent(event);
        }
    }

    /**
     * 搜索铃声统计
     */
    public final void logSearchRing(SearchRingResult searchRingResult, String status, String bizID, String bizTitle,
            String resource, RingResItem ringItem, String ret, String code, String msg, String opt, String from,
            String version, String searchType4) {
        // Requires a search result and a non-null code; the other arguments may be null.
        if (searchRingResult != null && code != null) {
            SearchStat event = new SearchStat(searchRingResult, status, bizID, bizTitle, resource, ringItem, ret, code,
                    opt, msg, from, version, searchType4);
            recordEvent(event);
        }
    }

    public final void logSearchRingSimple(SearchRingResult searchRingResult, String action, String ringItemPara,
            String resource, RingResItem ringItem, String opt, String from) {
        // Needs a search result and a non-null from, and the last five constructor arguments are
        // null.
        if (searchRingResult != null && from != null) {
            SearchStat event = new SearchStat(searchRingResult, null, action, ringItemPara, resource, ringItem, opt,
                    from, null, null, null, null, null);
            recordEvent(event);
        }
    }

    /**
     * 进入搜索的标识
     *
     * @param flag
     */
    public final void logSearchEntry(String flag) {
        // Builds the entry event with the code "39"; logSearchEntry65 does the same with "65".
        SearchStat event = new SearchStat(flag, "39");
        recordEvent(event);
    }

    /**
     * 进入搜索的标识
     *
     * @param flag
     */
    public final void logSearchEntry65(String flag) {
        SearchStat event = new SearchStat(flag, "65");
        recordEvent(event);
    }

    /** 调用网络请求次数的类 */
    public final void logRequest(String reqAction, String from) {
        // Recorded on every call, with no argument checks.
        ReqStat event = new ReqStat(reqAction, from);
        recordEvent(event);
    }

    /**
     * 免打扰模式统计
     */
    public final void logAvoidDisturb(String disturbType, String opt, String resid, String dweek, String ddate) {
        // This method and the log methods after it, down to logDiy, pass their arguments to the
        // event constructor unchecked and record one event per call.
        recordEvent(new AvoidDisturbStat(disturbType, opt, resid, dweek, ddate));
    }

    /**
     * 设铃音接口调用情况统计
     */
    public final void logNewDiy(String status, String ret, String code, String msg, String ringCode, String channel,
            String productCode, String currentCode, String touch, String ringName, String callDuration,
            String callCount) {
        recordEvent(new NewDiyStat(status, ret, code, msg, ringCode, channel, productCode, currentCode, touch,
                ringName, callDuration, callCount));
    }

    /**
     * 闪屏统计记录
     * 
     * @param imgID 图片ID
     * @param imgtype 图片类型
     */
    public final void logSplashImg(String imgID, String imgtype) {
        recordEvent(new SplashImgStat(imgID, imgtype));
    }

    /**
     * 用户主动操作统计，主动设置，主动控制等操作类型
     * 
     * @param flag 主动设置tag，主动设置flag，主动控制flag
     * @param operate 操作
     * @param ring 铃音，自动设置铃音，设置资源编码，设置的资源名称
     * @param bgImgType 背景图类型，主动设置的背景图类型，设置的图片编码，设置的图片名称
     * @param time 操作时间
     * @param operReult 操作结果 (成功or 失败)
     * @param msg 描述
     */
    public final void logUserOpt(String flag, String operate, String ring, String bgImgType, String playInfo,
            String time, String operReult, String msg, String version) {
        recordEvent(new UserOptStat(flag, operate, ring, bgImgType, playInfo, time, operReult, msg, version));
    }

    /**
     * 活动事件统计
     * 
     * @param flag 活动flag
     */
    public final void logDiy(String action, String flag, String ret, String code, String msg, String resource,
            String opt) {
        recordEvent(new DiyStat(action, flag, ret, code, msg, resource, opt));
    }

    /**
     * 新统计接口
     * 
     * @param id 行为id
     * @param action 行为类型
     * @param result 结果代码
     * @param description 描述
     * @param order order
     * @param ext 扩展
     */
    public final void logNewStat(String id, String action, String result, String description, String order,
            String lable, String position, int duration, Ext ext) {
        // The event carries the value from before the increment: the first NewStat after start
        // carries "0" and the next "1", counting across both NewStat methods.
        NewStat event = new NewStat(id, action, result, description, order, lable, position, duration, ext, eventSeq
                + "");
        eventSeq++;
        recordEvent(event);
    }

    /**
     * 新统计接口(推荐日志，需要在 extra字段中记录其他属性)
     * 
     */
    public final void logNewStatWithExtra(String recommendID, String action, String result, String description,
            String index, String res_name, String res_param, String searchPara, String searchParaName, String searchID,
            StatItem sourceCols, int duration, Ext ext) {
        // A null sourceCols gives empty strings for both its value and its name.
        NewStat event = new NewStat(recommendID, action, result, description, index, res_name, res_param,
                sourceCols!=null?sourceCols.value:"", searchPara, searchParaName, searchID,sourceCols!=null?sourceCols.name:"", duration, ext, eventSeq
                + "");
        eventSeq++;
        recordEvent(event);
    }

    /**
     * 日志采集，网络请求，错误信息上报
     *
     * @param type
     * @param code
     * @param req_url 请求地址
     * @param host 主机地址
     * @param dns_time DNS解析时间
     * @param process_time 处理消息请求时间
     * @param http_code http请求返回码
     * @param exception_type 客户端异常代码
     * @param QosLog
     * @param process QosLog的名称
     */
    public final void logError(String type, String code, String req_url, String host, String dns_time,
            String process_time, String http_code, String exception_type, String QosLog, String process, String retdx) {
        // A missing string resource, or any exception thrown while checking, building or
        // recording, is printed and the event is dropped.
        try {
            // Errors from URLs that contain the stat_platform_api_url string are not recorded, so
            // failures of the stat requests themselves do not turn into new stat events.
            if (StringUtils.isNotBlank(req_url)
                    && req_url.contains(MyApplication.getInstance().getResources().getString(R.string.stat_platform_api_url))){
                return;
            }
            ErrStat event = new ErrStat(type, code, req_url, host, dns_time, process_time, http_code, exception_type,
                    QosLog,process,retdx);
            recordEvent(event);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and reassignable; getInstance creates a new instance only while this is null.
     */
    public static StatEventManager instance = null;
    /**
     * Sequence counter shared by logNewStat and logNewStatWithExtra; it starts at 0.
     */
    public int eventSeq;

}
