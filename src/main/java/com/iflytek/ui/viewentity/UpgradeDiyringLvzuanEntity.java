/*
 * Builds the page where a user upgrades to the VIP ringtone service. It picks one of three states
 * from the cached ConfigInfo: already a DIY user, already a ring user who needs only VIP, or a
 * user who needs both opened. createView binds the views and runs initUserStatus, which fills the
 * texts for that state and asks the host activity to refresh its title; getTitle reads the same
 * state. A button click flows through startOpen, clickOpen (with an optional confirm dialog) and
 * startOpenDiyRing, which hands the request to DiyRingOpenHelper with this entity as its listener.
 * A success callback with code 104 marks the user as both ring and DIY user in config and cache,
 * redraws the state and tells the host activity to refresh.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.OpenDiyRingDialogHelper;
import com.iflytek.control.dialog.OpenSuccessTipDialog;
import com.iflytek.control.dialog.VipDescAdapter;
import com.iflytek.control.dialog.VipRingFailDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.DiyRingOpenHelper;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * Serves as both the open button's click handler and the DiyRingOpenHelper callback target. The
 * callbacks post their UI work with runOnUiThread on mContext cast to Activity, so mContext must
 * be an Activity.
 */
public class UpgradeDiyringLvzuanEntity
        extends BaseViewEntity
        implements View.OnClickListener, DiyRingOpenHelper.DiyRingListener
{
    private View mClickBtn;//点击按钮
    private TextView mClickTitle;// 点击标题
    private TextView mDescTv1;//描述1
    private TextView mDescTv2;//描述2
    private View mOpenLayout;//描述布局和点击开通布局

    private TextView mVipFeeTv;//酷音VIP费用
    private TextView mColorringFeeTv;//彩铃用户开通费用
    private ListView mDesListView;//vip特权
    private TextView mServerQQ; //客服qq
    private TextView mServerCaller;//客服号码
    private View mUserInfoLayout;//用户信息
    private SimpleDraweeView mUserIcon;//用户头像
    private TextView mVipDesc;// vip描述

    /**
     * Holds one of the three DLG_STATUS_ constants once initUserStatus has run. Before that it is
     * 0, so getTitle returns the open title and startOpen does nothing.
     */
    private int mDialogStatus;
    /** 已开通酷音VIP用户**/
    public static final int DLG_STATUS_ISDIYUSER = 1;
    /** 已开通彩铃用户**/
    public static final int DLG_STATUS_ISRINGUSER = 2;
    /** 需同时开通彩铃和酷音VIP**/
    public static final int DLG_STATUS_NEEDBOTHOPEN = 3;
    private Integer mMyIconID = null;
    /** 彩铃**/
    private String mRingName = UserInfoManager.getInstance().getConfigInfo().getColoringStr(mContext);
    /** 酷音**/
    private String mBusinessName = UserInfoManager.getInstance().getConfigInfo().getBusinessName(mContext);

    public UpgradeDiyringLvzuanEntity(Context context, Application bkImage, AnimationActivity activity)
    {
        super(context, bkImage, activity);
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestType)
    {

    }

    @Override
    public void onCancel(DialogInterface di)
    {
    }

    @Override
    protected View createView()
    {
        // Inflates with the application instance and no parent view; all the lookups below depend
        // on these IDs existing in this layout.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.open_diyring_layout_at_mine, null);
        mOpenLayout = view.findViewById(R.id.click_open_layout);
        mDescTv1 = (TextView)view.findViewById(R.id.desc1);
        mDescTv2 = (TextView)view.findViewById(R.id.desc2);

        mClickBtn = view.findViewById(R.id.click_btn);
        mClickTitle = (TextView)view.findViewById(R.id.click_title);
        mVipFeeTv = (TextView)view.findViewById(R.id.kuyin_vip_fee);
        mColorringFeeTv = (TextView)view.findViewById(R.id.colorring_fee);
        mDesListView = (ListView)view.findViewById(R.id.desc_list);
        mUserInfoLayout = view.findViewById(R.id.userinfo_layout);
        mServerQQ = (TextView)view.findViewById(R.id.kuyin_server_qq);
        mServerCaller =(TextView)view.findViewById(R.id.kuyin_server_caller);
        mUserIcon = (SimpleDraweeView)view.findViewById(R.id.user_icon);
        mVipDesc = (TextView)view.findViewById(R.id.kuyin_vip_desc);

        mClickBtn.setOnClickListener(this);
        mDesListView.setAdapter(new VipDescAdapter(mContext));
        // Must run after every findViewById above, because it writes to those views and picks
        // mDialogStatus.
        initUserStatus();
        return view;
    }

    private void initUserStatus()
    {
        ConfigInfo info = UserInfoManager.getInstance().getConfigInfo();
        // The DIY check comes first, so a user who is both a DIY and a ring user gets
        // DLG_STATUS_ISDIYUSER; a user who is neither falls to DLG_STATUS_NEEDBOTHOPEN.
        if (info.isDiyRingUser2())
            mDialogStatus = DLG_STATUS_ISDIYUSER;
        else if(info.isRingUser2())
            mDialogStatus = DLG_STATUS_ISRINGUSER;
        else
            mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;

        switch (mDialogStatus)
        {
            case DLG_STATUS_ISDIYUSER:
                // An already opened user sees the profile block instead of the open button area.
                mUserInfoLayout.setVisibility(View.VISIBLE);
                mOpenLayout.setVisibility(View.GONE);
                String headPicUrl = info.getAccountInfo().mHeadPicUrl;
                if(!StringUtils.isBlank(headPicUrl)){//加载用户头像
                    loadUserImage(headPicUrl);
                }
                String nickName = info.getNickName();
                String caller = info.getCaller();
                //达人昵称为空时显示caller
                if(nickName==null)
                    nickName = caller;
                // If both nickname and caller are null, %s inserts the text "null".
                String userContent = String.format(mContext.getString(R.string.open_kuyin_vip_desc), nickName);
                //昵称变色
                SpannableString spanContent = new SpannableString(userContent);
                if(nickName != null){
                    int endIndex = userContent.length();
                    // The color span runs from fixed character offset 8 to the end, so the
                    // template must place the nickname at offset 8. Formatted text shorter than 8
                    // characters makes setSpan throw.
                    spanContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), 8, endIndex,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                mVipDesc.setText(spanContent);
                //初始化客服QQ和号码
                initQQAndCaller();
                break;
            // Ring service is already open here, so only the VIP fee is shown and the ring fee
            // line is hidden.
            case DLG_STATUS_ISRINGUSER:
                //只开vip
                mUserInfoLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                initDesc1(info);
                mColorringFeeTv.setVisibility(View.GONE);
                mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
                mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
                break;
            // Both services must be opened. The ring fee line uses the free template when the
            // current caller can open ring service for free, otherwise the paid one.
            case DLG_STATUS_NEEDBOTHOPEN:
                mUserInfoLayout.setVisibility(View.GONE);
                mOpenLayout.setVisibility(View.VISIBLE);
                initDesc1(info);
                //彩铃资费
                if(info.isCurLoginCallerCRingFreeOpen()){
                    //彩铃免费开通
                    mColorringFeeTv.setText(String.format(mContext.getString(R.string.open_colorring_fee_free),mRingName));
                }else{
                    mColorringFeeTv.setText(String.format(mContext.getString(R.string.open_colorring_fee),mRingName));
                }
                mColorringFeeTv.setVisibility(View.VISIBLE);
                //需要同时开彩铃和酷音
                mClickTitle.setText(String.format(mContext.getString(R.string.open_kuyin_vip_click_desc1), mRingName));
                mDescTv2.setText(String.format(mContext.getString(R.string.open_kuyin_vip_user_tip5),mRingName));
                break;
        }
        ((BasePH20Activity)mActivity).refreshTitle();
    }

    /**
     * Fills the first description line with the operator's short name and the nickname (falling
     * back to caller), then the VIP fee line.
     */
    private void initDesc1(ConfigInfo info)
    {
            //第一行描述
            String nickName = info.getNickName();
            String caller = info.getCaller();
            String optSimpCompanyName = info.getOptSimpCompanyName();
            //达人昵称为空时显示caller
            if(nickName==null)
                nickName = caller;
            //主1描述信息
            String userContent = String.format(mContext.getString(R.string.open_kuyin_vip_user_tip1), optSimpCompanyName,nickName);
            //昵称变色
            SpannableString spanContent = new SpannableString(userContent);
            if(nickName != null){
                // indexOf finds the first occurrence, so if the nickname also appears in the
                // company name the coloring starts there. The span always runs to the end of the
                // text.
                int index = userContent.indexOf(nickName);
                int endIndex = userContent.length();
                spanContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), index, endIndex,  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            mDescTv1.setText(spanContent);

            String openFee = info.getDiyFee();
            // A blank or null fee from config is replaced by "5" before formatting.
            if(StringUtils.isBlank(openFee)){
                openFee = "5";
            }
            mVipFeeTv.setText(String.format(mContext.getString(R.string.open_kuyin_vip_fee), openFee));
    }

    /**
     * Fills the service contact lines shown only in the DIY-user state.
     */
    private void initQQAndCaller(){
        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        // Without a query-configs result both contact views keep their layout text.
        if(result == null)
            return;
        mServerQQ.setText(R.string.open_kuyin_server_wx);

        ArrayList<String> list = result.mCallerList;
        if(list != null && !list.isEmpty()){
            // Shows at most two numbers. For example, a list of three numbers with a blank
            // separator gives "a、b", and the third is dropped.
            if(list.size() >= 2){
                String sep = result.mCallerSep;
                if(StringUtils.isBlank(sep)){
                    sep = "、";
                }
                String callerNum = list.get(0) + sep + list.get(1);
                mServerCaller.setText(String.format("VIP客服电话：%s", callerNum));
            }else{
                mServerCaller.setText(String.format("VIP客服电话：%s",list.get(0)));
            }
        }else{
            // A null or empty list falls back to the number in the string resources.
            mServerCaller.setText(String.format("VIP客服电话：%s",mContext.getString(R.string.open_kuyin_server_caller_num)));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public CharSequence getTitle(){
        // Tracks mDialogStatus, so the title changes once initUserStatus switches to the DIY state
        // after a successful open.
        if(mDialogStatus == DLG_STATUS_ISDIYUSER){
            //已经开通过酷音VIP
            return mContext.getString(R.string.mypage_open_lvzuan);
        }else {
            return mContext.getString(R.string.open_kuyin_vip_title);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == mClickBtn)
        {
            startOpen();
        }

    }

    /**
     * Only the two not-yet-VIP states act; in DLG_STATUS_ISDIYUSER a click does nothing.
     */
    private void startOpen() {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        boolean canOpenDiyRing = configInfo.isCanOpenDiyRing();
        if(mDialogStatus == DLG_STATUS_NEEDBOTHOPEN) {
            // Both branches first check isCanOpenDiyRing and show VipRingFailDialog instead of
            // starting a request.
            if(!canOpenDiyRing) {
                //不能开通VIP
                new VipRingFailDialog(mContext).show();
                return;
            }
            boolean needOnOfficeOpenVip = configInfo.isNeedOpenOnOfficeWebsite();
            // When config requires the website, the both-open case shows OpenDiyRingDialogHelper
            // instead of calling the open request.
            if (needOnOfficeOpenVip){
                //同时开通彩铃和VIP，需要跳入外网开通落地页
                new OpenDiyRingDialogHelper(mActivity).show();
            }else{
                // Open type 3 is passed for the both-open state and type 2 for VIP only; clickOpen
                // uses 3 to pick its confirmation text.
                clickOpen(3);
            }
        }else if(mDialogStatus == DLG_STATUS_ISRINGUSER){
            if(!canOpenDiyRing) {
                //不能开通VIP
                new VipRingFailDialog(mContext).show();
                return;
            }
            //只开通VIP
            clickOpen(2);
        }
    }

    /**
     * Needs a second confirmation only when the nested orderdiyconf equals "1", ignoring case. A
     * null at any level of config, business info or ring info skips the dialog.
     */
    private void clickOpen(final int openType) {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        boolean isOpenLang = false;
        if(configInfo != null) {
            UserBussnessInfo userBussnessInfo = configInfo.getUserBussnessInfo();
            if (userBussnessInfo != null) {
                RingBussnessInfo ringBussnessInfo = userBussnessInfo.getBussnessInfo();
                if (ringBussnessInfo != null ) {
                    if("1".equalsIgnoreCase(ringBussnessInfo.getOrderdiyconf())){
                        // 需要二次确认
                        isOpenLang = true;
                    }
                }
            }
        }
        if(isOpenLang){
            String content = String.format(mContext.getString(R.string.open_diyring_second_confirm), UserInfoManager.getInstance().getConfigInfo().getDiyFee());
            // For type 3 when the ring service is not free, the confirm text also names the ring
            // service.
            if(openType == 3 && !UserInfoManager.getInstance().getConfigInfo().isCurLoginCallerCRingFreeOpen()){
                content = String.format(mContext.getString(R.string.open_diyring_colorring_second_confirm), mRingName, UserInfoManager.getInstance().getConfigInfo().getDiyFee());
            }
            AskDialog twiceConfirmDialog = new AskDialog(mContext, null,content, false);
            twiceConfirmDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onClickOk() {
                    // Only OK starts the request; cancel just closes the dialog.
                    startOpenDiyRing(openType);
                }

                @Override
                public void onClickCancel() {
                }
            });
            twiceConfirmDialog.show();
        }else {
            startOpenDiyRing(openType);
        }
    }

    /** 打开铃音套餐*/
    final void startOpenDiyRing(int openType)
    {
         // A blank caller number makes the click end silently, with no request and no message.
         String callerNum = UserInfoManager.getInstance().getConfigInfo().getCaller();
            if (!StringUtils.isBlank(callerNum)) {
                // init runs before the helper is fetched, and the listener is set before
                // openDiyRing so that this request's callbacks reach this entity.
                BussnessManager.init();
                DiyRingOpenHelper mOpenHelper = BussnessManager.getDiyRingOpenHelper();
                mOpenHelper.listener = this;
                mOpenHelper.openDiyRing(mContext, callerNum, openType, "0001", "mypage_update");
            }
    }

    @Override
    public void onDiyRingtoneSuccess(int retCode, Protocol protocol,
            final BaseResult result, StatItem info) {
        // Only return code 104 is handled; any other code is ignored here.
        if (104 == retCode) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onHttpRequestSucc(result, 104);
                }

            });
        }
    }

    public void onDiyNeedLogin(String callerNum) {

    }

    @Override
    public void onNeedRegRingtoneUser(int retCode, String sn) {

    }

    @Override
    public void onDiyTipError(final String str, StatItem info) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because Toast needs a thread with a looper.
                Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void onStartUpload(String item) {
    }

    /**
     * Expects result to be an OpenRingResult; any other type throws ClassCastException at the
     * cast.
     */
    final void onHttpRequestSucc(BaseResult result, int retCode) {
        String successTip = mContext.getString(R.string.open_kuyin_vip_success_tip);
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        OpenRingResult openResResult= (OpenRingResult)result;
        // Updates both the in-memory config and the cache with status "1" for ring and DIY before
        // initUserStatus, so the redraw reads the new statuses.
        configInfo.setUserBussnessInfo(openResResult.getUserBussnessInfo());
        // 设置Diy用户和彩铃用户信息
        configInfo.setUserDIYRingStatus2("1", true, mContext);
        configInfo.setUserRingStatus2("1", true);
        CacheManager.saveRingStatus("1", configInfo.getCaller());
        CacheManager.saveDiyRingStatus("1", configInfo.getCaller());
        // Redraws the page for the new status and refreshes the title.
        initUserStatus();
        // The success dialog's OK listener does nothing beyond closing it.
        OpenSuccessTipDialog open_dialog = new OpenSuccessTipDialog(mContext, successTip, false);
        open_dialog.listener = new OpenSuccessTipDialog.TipOkListener() {
            @Override
            public void onTipOk(){
            }
        };
        open_dialog.show();
        // 开通成功，通知界面刷新状态
        ((UpgradeDiyringLvZuanActivity)mActivity).refreshDiyButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Used only when the head picture URL is not blank.
     */
    private void loadUserImage(String url){
        ImageLoader.loadImage(mUserIcon, url);
    }
}
