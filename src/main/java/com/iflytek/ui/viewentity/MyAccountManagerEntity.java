/*
 * Runs the edit-profile screen. It inflates the layout, fills the avatar, nickname, gender, sign
 * and phone-name rows from the ConfigInfo held by UserInfoManager, and shows one bind button for
 * each of the caller, Tencent, Sina, QQ and Wx accounts. Tapping a row opens an editor with
 * MODIFY_REQUESTCODE, and the rows reload when that editor returns. A new avatar is written to a
 * local JPEG, posted by FileUploader, and the parsed reply is merged into ConfigInfo and the
 * cached main page. Bind and unbind replies arrive in onHttpRequestCompleted, which merges the
 * returned bind list, saves the config and redraws the buttons through initSettings.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.config.AppConfig;
import com.iflytek.config.PrefConfig;
import com.iflytek.config.RingConfigPrefs;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.BottomListDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.WeixinShareDialog;
import com.iflytek.http.FileUploader;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.UrlBuilder;
import com.iflytek.http.protocol.bindaccount.BindAccountProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.m_usr.UserProfileRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconProtocol;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.phoneshow.R;
import com.iflytek.player.PlayableItem;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.ModifyPhoneNameActivity;
import com.iflytek.ui.ModifySignActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.cache.CacheManager;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.MiscUtils;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements four listener interfaces so this one object receives row clicks, avatar-upload
 * callbacks, bind and unbind replies, and the gender-update reply. Every callback works on the
 * same view fields and on the shared ConfigInfo singleton.
 */
public class MyAccountManagerEntity extends BaseBLIViewEntity implements View.OnClickListener,
        FileUploader.HttpPostListener, HttpRequestListener, ResponseHandler.ResponseListener {
    public static final String BROADCAST_LOGIN = "broadcast_login";
    public static final String BROADCAST_LOGOUT = "broadcast_logout";

    /***是否显示"新"消息*/
    public static boolean mShowNewMsg;

    /**
     * These row containers get click listeners in initView. The bind-button TextViews declared
     * below get touch listeners in setTextSytle instead.
     */
    private View mHeadView;
    private View mNickView;
    private View mGenderView;
    private View mSignView;
    private View mPhoneView;
    private TextView mPhoneTv;
    private View mPhoneNewMsg;

    //腾讯微博
    TextView mBindTencentTV;
    private TextView mTencentNickNameTV;

    //新浪微博
    private TextView mSinaNickNameTV;
    TextView mBindSinaTV;

    //QQ
    private TextView mQQNickNameTV;
    TextView mBindQQTV;

    //微信
    private TextView mWxNickNameTv;
    TextView mBindWxTv;

    /**
     * The caller row shows the bound account string (mAccount), while the other four rows show a
     * nickname.
     */
    private TextView mCallerNickNameTV;
    TextView mBindCallerTV;

    private View mBindTencentLayout;
    private View mBindWxLayout;
    private View mBindSinaLayout;
    private View mBindQQLayout;
    private View mBindCallerLayout;

    SimpleDraweeView mHeadImg;
    private TextView  mNickName, mSign;
    TextView mGender;

    /**
     * Created on the first avatar tap and reused after that. onActivityResult also forwards
     * request codes 501 to 503 to it.
     */
    private SelectCamaraOrPicBrowserDialog mSelectPicDialog;
    /**
     * One request code is shared by the nickname, sign and phone-name editors, so any RESULT_OK
     * carrying it reloads all the profile rows through loadUserInfoUI.
     */
    public final static int MODIFY_REQUESTCODE = 5;
    /**
     * Non-null only while an avatar upload is pending. It is cleared when the reply is handled, on
     * timeout and on cancel. onHttpPostResult drops a reply that arrives after it was cleared.
     */
    FileUploader mHttpPost;
    /**
     * Holds the last successful upload result. Its account and user info are merged into
     * ConfigInfo in onHttpPostResult.
     */
    UploadUserIconResult mUserResult;
    /**
     * Holds the pending unbind POST so cancelReq can stop it on timeout, cancel or destroy.
     */
    BaseRequest mReqHandler;
    /**
     * Each unbind request type is negative. That keeps it apart from the positive ids 138 and 164,
     * which share the same switch in onHttpRequestCompleted.
     */
    private final static int REQUEST_UNBIND_CALLER = -1;
    private final static int REQUEST_UNBIND_TENCENT = -2;
    private final static int REQUEST_UNBIND_SINA = -3;
    private final static int REQUEST_UNBIND_QQ = -4;
    private final static int REQUEST_UNBIND_WX = -5;

    /**按钮 按下或者抬起字体加按钮的长度*/
    private int mBtnWidth_2;
    /**
     * The _2 sizes fit labels of two characters and the _4 sizes fit labels of four characters.
     * createView computes them in pixels, and setTextSytle picks one pair by label length.
     */
    private int mBtnHeight_2;
    private int mBtnWidth_4;
    private int mBtnHeight_4;

    /**微信登录/绑定 广播接收器*/
    private WXLoginReceiver mWxLoginReceiver;
    /**
     * Created on first need and reused, so its message text is fixed when it is first built.
     */
    private WeixinShareDialog mInstallWXDialog;//微信未安装对话框
    /**
     * Tracks whether mWxLoginReceiver is registered. unregisterReceiver is called only when this
     * is true, because Android throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean mWxRegister = false;
    /**微信最低支持的版本*/
    private final static int TIMELINE_SUPPORTED_VERSION = 0x22000001;

    /**
     * mLoc appends "|编辑资料" to the caller's location; for example, preLoc "A" gives "A|编辑资料".
     * gotoModifyPhoneName passes mLoc on as "tag_loc".
     */
    public MyAccountManagerEntity(Context context,Application application,AnimationActivity activity,String preLoc) {
        super(context,application,activity);
        mLoc = preLoc + "|编辑资料";
        mLocName = "编辑资料";
        mLocType = NewStat.LOCTYPE_EDITINFO;
    }

    /**
     * Handles the reply to the gender update sent from getGenderCallBack. A cached or null reply
     * counts as a network failure and leaves the gender unchanged. A success copies the pending
     * value from mGender's tag into AccountInfo and redraws the gender and sign labels. A server
     * failure shows the server's description.
     */
    @Override
    public void onVolleyResponse(BaseResult response, int tag, boolean isCache, StatItem statEventInfo) {
        dismissWaitDialog();
        if (isCache || response == null) {
            Toast.makeText(mContext,
                    R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
            return;
        }
        if (response.requestSuccess()) {
            // The tag holds the sex value set just before the request was sent. instanceof is
            // false for a null tag, so a reply with no pending value changes nothing.
            Object obj = mGender.getTag();
            if (obj instanceof String) {
                UserInfoManager manager = UserInfoManager.getInstance();
                AccountInfo accountInfo = manager.getConfigInfo().getAccountInfo();
                accountInfo.setGender((String) obj);

                setGenderAndSign(UserInfoManager.getInstance().getConfigInfo().getAccountInfo());
            }
        } else {
            Toast.makeText(
                    mContext, response.getReturnDesc(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * A blank or missing sign shows "暂无". The gender label comes from Gender.text. A null account
     * leaves both views as they are.
     */
    private void setGenderAndSign(AccountInfo accountInfo){
        if(accountInfo != null){
            String sign=accountInfo.getSign();
            if(StringUtils.isBlank(sign)){
                sign="暂无";
            }
            mSign.setText(sign);

            ViewHelper.Gender gender = accountInfo.getGender();
            mGender.setText(gender.text);
        }
    }

    /**
     * Builds the view tree once and then fills it. initView must run first, because initSettings
     * and loadUserInfoUI write into the views it looks up.
     */
    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(com.iflytek.ringdiyclient.R.layout.my_account_manager_layout, null);
        initView(root);
        //获取按钮的长度
        mBtnWidth_2 = DensityUtils.dipToPx(50.0f,mContext);
        mBtnHeight_2 = DensityUtils.dipToPx(26.0f, mContext);
        mBtnWidth_4 = DensityUtils.dipToPx(65.0f, mContext);
        mBtnHeight_4 = DensityUtils.dipToPx(30.0f, mContext);
        // The button sizes above must be set before this call. setTextSytle copies them into
        // layout params, and if they were still at their default of 0 the bind buttons would
        // collapse.
        initSettings();
        loadUserInfoUI();
        return root;
    }

    /**
     * Teardown of every async path this screen starts: Volley requests tagged 269, the pending
     * unbind request, and the Wx receiver if it is still registered.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        VolleyRequests.cancelAllByTag(269);
        cancelReq();
        // The mWxRegister check stops a second unregister when onDestroy runs after the receiver
        // was already swapped out.
        if(mWxLoginReceiver != null && mWxRegister) {
            mActivity.unregisterReceiver(mWxLoginReceiver);
            mWxRegister = false;
        }
    }

    /**
     * Looks up every view and wires click listeners for the five profile rows. It also decides
     * from a stored flag whether the phone row shows its "new" badge.
     */
    private void initView(View root) {
        mHeadView = root.findViewById(com.iflytek.ringdiyclient.R.id.headimg_layout);
        mNickView = root.findViewById(com.iflytek.ringdiyclient.R.id.nickname_layout);
        mGenderView = root.findViewById(com.iflytek.ringdiyclient.R.id.gengder_layout);
        mSignView = root.findViewById(com.iflytek.ringdiyclient.R.id.sign_layout);

        mHeadImg = (SimpleDraweeView) root.findViewById(com.iflytek.ringdiyclient.R.id.headimg);
        mNickName = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.nickname);
        mGender=(TextView)root.findViewById(com.iflytek.ringdiyclient.R.id.gender);
        mSign = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.sign);

        mPhoneView = root.findViewById(com.iflytek.ringdiyclient.R.id.phone_layout);
        mPhoneTv = (TextView)root.findViewById(com.iflytek.ringdiyclient.R.id.phone);
        mPhoneNewMsg = root.findViewById(com.iflytek.ringdiyclient.R.id.phone_tip_newmsg);

        mBindTencentLayout = root.findViewById(com.iflytek.ringdiyclient.R.id.bind_tencent_layout);
        mTencentNickNameTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_tencent_nickname);
        mBindTencentTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_tencent_tag);

        mBindWxLayout = root.findViewById(com.iflytek.ringdiyclient.R.id.bind_wx_layout);
        mWxNickNameTv = (TextView)root.findViewById(com.iflytek.ringdiyclient.R.id.bind_wx_nickname);
        mBindWxTv = (TextView)root.findViewById(com.iflytek.ringdiyclient.R.id.bind_wx_tag);

        mBindCallerLayout = root.findViewById(com.iflytek.ringdiyclient.R.id.bind_caller_layout);
        mCallerNickNameTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_caller_nickname);
        mBindCallerTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_caller_tag);

        mBindSinaLayout = root.findViewById(com.iflytek.ringdiyclient.R.id.bind_sina_layout);
        mSinaNickNameTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_sina_nickname);
        mBindSinaTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_sina_tag);

        mBindQQLayout = root.findViewById(com.iflytek.ringdiyclient.R.id.bind_qq_layout);
        mQQNickNameTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_qq_nickname);
        mBindQQTV = (TextView) root.findViewById(com.iflytek.ringdiyclient.R.id.bind_qq_tag);

        mHeadView.setOnClickListener(this);
        mNickView.setOnClickListener(this);
        mSignView.setOnClickListener(this);
        mGenderView.setOnClickListener(this);
        mPhoneView.setOnClickListener(this);

        // "entered_editinfo" in "ring_config" defaults to false, so the badge shows until onClick
        // on the phone row calls RingConfigPrefs.markEnteredEditInfo.
        PrefConfig prefs = new PrefConfig();
        prefs.open("ring_config");
        boolean entered = prefs.getBoolean("entered_editinfo", false);
        prefs.close();
        // mShowNewMsg is static, so the badge state read here is shared by every instance of this
        // entity.
        if (!entered) {
            // 显示"新"消息
            mPhoneNewMsg.setVisibility(View.VISIBLE);
            mShowNewMsg = true;
        } else {
            mPhoneNewMsg.setVisibility(View.INVISIBLE);
            mShowNewMsg = false;
        }
    }

    /**
     * 绑定状态设置
     */
    final void initSettings() {
        // Redraws all five bind buttons from the current login state. When logged out, the
        // nicknames are hidden and every button reads "登录"; its bindOrUnBind method then starts a
        // login. When logged in, each account shows "主账号" if it is the login account, "解除绑定" if it
        // is bound, or "（无）" with "绑定" if it is not bound.
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            //腾讯微博
            mTencentNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindTencentTV, "登录", true);

            //手机号码
            mCallerNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindCallerTV, "登录", true);

            //新浪微博
            mSinaNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindSinaTV, "登录", true);

            mQQNickNameTV.setVisibility(View.GONE);
            setTextSytle(mBindQQTV, "登录", true);

            //微信
            mWxNickNameTv.setVisibility(View.GONE);
            setTextSytle(mBindWxTv,"登录",true);

        } else {
            AccountInfo accountInfo = configInfo.getAccountInfo();

            //腾讯微博
            BindInfo tencentBind = accountInfo.getTencentInfo();
            if (tencentBind != null) {
                String nickName = tencentBind.mNickName;
                if (StringUtils.isNotBlank(nickName)) {
                    mTencentNickNameTV.setText(nickName);
                } else {
                    mTencentNickNameTV.setText(null);
                }
                // The account the user logged in with is drawn non-clickable as "主账号".
                // bindOrUnBindTencentAccount returns early for it, so it cannot be unbound from
                // here. The other four rows follow the same rule.
                if (accountInfo.isTencent()) {
                    setTextSytle(mBindTencentTV, "主账号", false);
                } else {
                    setTextSytle(mBindTencentTV, "解除绑定", true);
                }
            } else {
                mTencentNickNameTV.setText("（无）");
                setTextSytle(mBindTencentTV, "绑定", true);
            }

            //手机号码
            BindInfo callerBind = accountInfo.getCallerInfo();
            if (callerBind != null) {
                // The caller row displays the bound number from mAccount, not a nickname. A blank
                // value clears the text.
                String account =callerBind.mAccount;
                if (StringUtils.isNotBlank(account)) {
                    mCallerNickNameTV.setText(account);
                } else {
                    mCallerNickNameTV.setText(null);
                }
                if(accountInfo.isPhoneNumber()){
                    setTextSytle(mBindCallerTV, "主账号", false);
                } else{
                    setTextSytle(mBindCallerTV, "解除绑定", true);
                }
            } else {
                mCallerNickNameTV.setText("（无）");
                setTextSytle(mBindCallerTV, "绑定", true);
            }

            //新浪微博
            BindInfo sinaBind = accountInfo.getSinaInfo();
            if(sinaBind != null){
                String nickName = sinaBind.mNickName;
                if (StringUtils.isNotBlank(nickName)) {
                    mSinaNickNameTV.setText(nickName);
                } else {
                    mSinaNickNameTV.setText(null);
                }
                if (accountInfo.isSina()) {
                    setTextSytle(mBindSinaTV, "主账号", false);
                } else {
                    setTextSytle(mBindSinaTV, "解除绑定", true);
                }
            } else {
                mSinaNickNameTV.setText("（无）");
                setTextSytle(mBindSinaTV, "绑定", true);
            }

            BindInfo qQBind = accountInfo.getQQInfo();
            if(qQBind != null) {
                String nickName = qQBind.mNickName;
                if (StringUtils.isNotBlank(nickName)) {
                    mQQNickNameTV.setText(nickName);
                } else {
                    mQQNickNameTV.setText(null);
                }
                if (accountInfo.isQQ()) {
                    setTextSytle(mBindQQTV, "主账号", false);
                } else {
                    setTextSytle(mBindQQTV, "解除绑定", true);
                }
            } else {
                mQQNickNameTV.setText("（无）");
                setTextSytle(mBindQQTV, "绑定", true);
            }
            //微信
            BindInfo wxBind = accountInfo.getWxInfo();
            if(wxBind != null) {
                String nickName = wxBind.mNickName;
                if(StringUtils.isNotBlank(nickName)) {
                    mWxNickNameTv.setText(nickName);
                } else {
                    mWxNickNameTv.setText(null);
                }
                if(accountInfo.isWx()){
                    setTextSytle(mBindWxTv,"主账号",false);
                } else {
                    setTextSytle(mBindWxTv, "解除绑定", true);
                }
            } else {
                mWxNickNameTv.setText("（无）");
                setTextSytle(mBindWxTv, "绑定", true);
            }
        }
    }


    /**
     * 对绑定的按钮设置样式
     * @param tv     - 操作按钮
     * @param text   - 按钮文字
     * @param clickable - 按钮是否可以点击
     */
    private void setTextSytle(final TextView tv, final String text, boolean clickable) {
        // Clickable buttons get the pressable background, 12sp text and the touch listener. Their
        // size is chosen by label length: "登录" or "绑定" (2 chars) gets mBtnWidth_2 by mBtnHeight_2,
        // which is 50x26 dp, and "解除绑定" (4 chars) gets 65x30 dp. A label of any other length keeps
        // its existing params.
        tv.setText(text);
        ViewGroup.LayoutParams params = tv.getLayoutParams();
        if (clickable) {
            tv.setBackgroundResource(R.drawable.cur_ring_set_bg);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            //设置按钮响应触控
            setOnTouchEventListener(tv);

            // For example, "解除绑定" has length 4 and gets the 65x30 dp size.
            int len = text.length();
            if(len == 2){
                params.width = mBtnWidth_2;
                params.height = mBtnHeight_2;
            } else if(len == 4) {
                params.width = mBtnWidth_4;
                params.height = mBtnHeight_4;
            }
        } else {
            // A non-clickable label such as "主账号" is 3 chars long, but this branch sets the 2-char
            // size directly and draws it transparent, in gray, at 14sp.
            tv.setBackgroundResource(R.drawable.transparent_background);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(mContext.getResources().getColor(com.iflytek.ringdiyclient.R.color.sgray));
            params.width = mBtnWidth_2;
            params.height = mBtnHeight_2;
        }

        tv.setLayoutParams(params);
    }

    /**
     * 给绑定按钮动态绑定触控事件
     */
    private void setOnTouchEventListener(final TextView view) {
        // DOWN and MOVE show the pressed colors. The action runs only in the UP/CANCEL branch,
        // which restores the normal colors and then finds the target account by comparing the
        // touched view with the five bind-button fields.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        TextView tv = (TextView)v;
                        tv.setTextColor(Color.parseColor("#ff5ca0"));
                        v.setBackgroundResource(R.drawable.cur_ring_set_bg_sel);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        TextView tv = (TextView)v;
                        tv.setTextColor(Color.parseColor("#ff5ca0"));
                        v.setBackgroundResource(R.drawable.cur_ring_set_bg_sel);
                        break;
                    }
                    // ACTION_UP and ACTION_CANCEL share this branch, so both end with the same
                    // dispatch.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        TextView tv = (TextView)v;
                        tv.setTextColor(Color.parseColor("#5f646e"));
                        v.setBackgroundResource(R.drawable.cur_ring_set_bg_nor);
                        if (v == MyAccountManagerEntity.this.mBindCallerTV) {
                            bindOrUnBindCaller();
                        } else if (v == MyAccountManagerEntity.this.mBindQQTV) {
                            bindOrUnBindQQAccount();
                        } else if (v == MyAccountManagerEntity.this.mBindSinaTV) {
                            bindOrUnBindSinaAccount();
                        } else if (v == MyAccountManagerEntity.this.mBindTencentTV) {
                            bindOrUnBindTencentAccount();
                        } else if (v == MyAccountManagerEntity.this.mBindWxTv) {
                            bindOrUnBindWxAccount();
                        }
                        break;
                    }
                }

                // Returning true consumes every event. The view then receives the whole gesture,
                // and the bind action is driven from here rather than by a click listener.
                return true;
            }
        });
    }

    /**
     * With the custom phone name enabled, the text is mDiyPhoneDesc followed directly by the real
     * model; for example, desc "X" and model "Y" show "XY". When it is disabled the row shows
     * "关闭". A null account leaves the row unchanged.
     */
    private void setPhoneName(AccountInfo accountInfo) {
        if (accountInfo == null)
            return;

        String txt;
        // The enabled flag is read from ModifyPhoneNameActivity's stored setting, so returning
        // from that editor with MODIFY_REQUESTCODE refreshes this text.
        boolean enabled = ModifyPhoneNameActivity.loadDiyPhoneEnabled();
        if (enabled) {
            txt = accountInfo.mDiyPhoneDesc
                    + accountInfo.getRealPhoneModel();
        } else {
            txt = "关闭";
        }
        mPhoneTv.setText(txt);
    }

    /**
     * Fills the nickname, gender, sign, phone-name and avatar rows. It runs on creation, after an
     * editor returns OK, after a failed upload reply, and when an upload times out or is
     * cancelled, so a rejected avatar is replaced by the stored one.
     */
    final void loadUserInfoUI() {
        ConfigInfo configInfo = UserInfoManager.getInstance()
                .getConfigInfo();
        // When logged out, only the avatar is touched: the image loader is given a null URL, and
        // the text rows keep their layout values.
        if (configInfo == null || configInfo.isNotLogin()) {
            loadUserIcon(mHeadImg, null);
        } else {
            mNickName.setText(configInfo.getNickName());
            setGenderAndSign(configInfo.getAccountInfo());
            setPhoneName(configInfo.getAccountInfo());

            String headimgurl=configInfo.getAccountInfo().mHeadPicUrl;
            loadUserIcon(mHeadImg,headimgurl);
        }
    }

    private void loadUserIcon(SimpleDraweeView imageView, String userImg) {
        ImageLoader.loadImage(imageView,userImg);
    }

    @Override
    public CharSequence getTitle() {
        return "编辑资料";
    }

    /**
     * mAuthorizeManager sees every result before the RESULT_OK check, so third-party authorization
     * flows also receive cancelled results. Only OK results reach the switch below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mAuthorizeManager != null){
            mAuthorizeManager.handleActivityResult(requestCode, resultCode, data);
        }
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        // 501 to 503 go to the picture dialog that started them. MODIFY_REQUESTCODE reloads the
        // rows changed by the editors.
        switch(requestCode){
            case 501:
            case 502:
            case 503:
                if(mSelectPicDialog != null){
                    mSelectPicDialog.onActivityResult(requestCode,resultCode,data);
                }
                break;
            case MODIFY_REQUESTCODE:
                loadUserInfoUI();
                break;
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v){
        // Each row is matched by view identity. Avatar, nickname, sign and phone name open their
        // editors, and each of those checks the login first. Gender opens a bottom list.
        if(v == mHeadView){
            onGetNewPicture("更换头像");
        }else if(v == mNickView){
            gotoModifyNickName();
        }else if(v == mSignView){
            gotoModifySign();
        }else if(v == mGenderView){
            // The same array is passed as both the labels and the item object. The callback uses
            // only the position: 0 is 男 and 1 is 女.
            String[]items={"男","女"};
            BottomListDialog.showBottomList(items,"取消",getGenderCallBack(),items);
        }else if(v == mPhoneView){
            gotoModifyPhoneName();
            // The badge is hidden and the stored flag set only while mShowNewMsg is true. This
            // method does not reset the static flag.
            if (mShowNewMsg) {
                mPhoneNewMsg.setVisibility(View.INVISIBLE);
                RingConfigPrefs.markEnteredEditInfo();
            }
        }
    }

    /**
     * Sends a gender update only when logged in and the choice differs from the current gender.
     * For example, if the current gender is Male and position 0 is tapped, userProfileRequest
     * stays null and nothing is sent.
     */
    private BottomListDialog.ItemClickListener getGenderCallBack(){
        return new BottomListDialog.ItemClickListener() {
            @Override
            public void onClickItem(View view, int position, Object object) {

                // Positions other than 0 and 1 are ignored.
                if(position==0 || position==1){
                    ConfigInfo configInfo1=UserInfoManager.getInstance().getConfigInfo();
                    if(configInfo1 !=null && !configInfo1.isNotLogin()){
                        ViewHelper.Gender gender=configInfo1.getAccountInfo().getGender();
                        UserProfileRequest userProfileRequest=null;
                        if(position == 0){
                            if(gender != ViewHelper.Gender.Male){
                                userProfileRequest=new UserProfileRequest(ViewHelper.Gender.Male.value ,null);
                            }
                        } else if(position == 1){
                            if(gender != ViewHelper.Gender.Female){
                                userProfileRequest=new UserProfileRequest(ViewHelper.Gender.Female.value ,null);
                            }
                        }

                        if(userProfileRequest != null){
                            // The wait dialog is keyed by the request type, and the chosen sex is
                            // stored in mGender's tag. onVolleyResponse reads it back once the
                            // update succeeds.
                            showWaitDialog(-1,true,userProfileRequest.requestType);
                            mGender.setTag(userProfileRequest.sex);
                            ResponseHandler.execute(userProfileRequest,MyAccountManagerEntity.this).start();
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns without action when logged out. Otherwise it opens the editor with
     * MODIFY_REQUESTCODE so onActivityResult reloads the rows on OK. The sign and phone-name
     * editors below follow the same pattern.
     */
    private void gotoModifyNickName(){
        ConfigInfo configInfo=UserInfoManager.getInstance().getConfigInfo();
        if(configInfo == null || !configInfo.isLogin()){
            return;
        }

        Intent intent=new Intent(mActivity, ModifyNickNameActivity.class);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    private void gotoModifyPhoneName() {
        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if (configInfo == null || !configInfo.isLogin()) {
            return;
        }

        Intent intent = new Intent(mActivity, ModifyPhoneNameActivity.class);
        // Only the phone-name editor receives this screen's location string, under "tag_loc".
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    private void gotoModifySign(){
        ConfigInfo configInfo=UserInfoManager.getInstance().getConfigInfo();
        if(configInfo == null || !configInfo.isLogin()){
            return;
        }

        Intent intent=new Intent(mActivity, ModifySignActivity.class);
        mActivity.startActivityForResult(intent, MODIFY_REQUESTCODE, com.iflytek.ringdiyclient.R.anim.push_left_in,
                com.iflytek.ringdiyclient.R.anim.push_right_out);
    }

    /**
     * Returns when logged out. The dialog is built once, so the title and size arguments apply
     * only to its first creation.
     */
    private void onGetNewPicture(String title){
        ConfigInfo configInfo=UserInfoManager.getInstance().getConfigInfo();
        if(configInfo == null || !configInfo.isLogin()){
            return;
        }

        if(mSelectPicDialog == null){
            mSelectPicDialog=new SelectCamaraOrPicBrowserDialog(mActivity, title,100,100);
        }
        // The listener is set again on every tap. A selected bitmap goes to onUserIconImage with
        // bBmChange true.
        mSelectPicDialog.setListener(new SelectCamaraOrPicBrowserDialog.OnSelectListener() {
            @Override
            public void onSelectPicSuccess(Bitmap iconMap, String picPath) {
                onUserIconImage(iconMap, picPath, true);
            }
        });
        mSelectPicDialog.show();
    }

    /**
     * Saves the chosen bitmap as JPEG at quality 90 over the fixed path getUserImgPath(null), then
     * starts the upload. uploadUserIcon reads the same path. A null bitmap or a false bBmChange
     * does nothing. A file error shows the network toast and skips the upload.
     */
    final void onUserIconImage(Bitmap bm, String fileName, boolean bBmChange) {
        if (bm == null || !bBmChange)
            return;

        try {
            // A null URL selects the plain "<userId>.jpg" name, which serves as the temporary
            // upload file.
            String strPngFile = getUserImgPath(null);
            //这里存放了用户头像
            File fileBitmap = new File(strPngFile);
            if(fileBitmap.exists()) {
                fileBitmap.delete();
            }
            FileOutputStream fileOutputStream=new FileOutputStream(fileBitmap);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onHttpPostError(-1);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            onHttpPostError(-1);
            return;
        }
        uploadUserIcon();
    }

    /**
     * Builds the local avatar path in the user-image directory. A null or blank URL gives
     * "<userId>.jpg"; for example, user 42 gives ".../42.jpg". A real URL gives "<userId>_" plus
     * the MD5 of the URL plus ".png". If Md5Util returns null, the name falls back to the .jpg
     * form.
     */
    final String getUserImgPath(String headImgUrl) {
        String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
        String strFile = null;
        StoragePaths.getInstance();
        if (headImgUrl == null || "".equals(headImgUrl.trim())) {
            strFile = StoragePaths.getUserImgDir() + userId + ".jpg";
        } else {
            String url = Md5Util.md5(headImgUrl);
            if(url != null) {
                url = url + ".png";
            }
            // With userId 42 and a URL whose MD5 is H, the name is "42_H.png".
            strFile = url == null ? StoragePaths.getUserImgDir() + userId + ".jpg"
                    : StoragePaths.getUserImgDir() + userId + "_" + url;
        }
        return strFile;
    }

    /**
     * Builds the upload URL from the app id, session and user ids, type 0 and a timestamp. It
     * opens a POST connection on the uploader, points the uploader at the saved JPEG and starts
     * it, then shows a wait dialog with id -3. That id is the one onTimeout and onCancel match for
     * uploads. Nothing happens when there is no protocol client.
     */
    private void uploadUserIcon() {
        //use iflytek post
        try {
            String httpUrl = null;
            boolean useDefaultProxy = true;
            // The timestamp is appended as "t" and gives each upload URL its own value.
            String timeStamp = MiscUtils.timeStamp();
            if (UserInfoManager.getInstance().getProtocolClient() != null) {
                UrlBuilder client = UserInfoManager.getInstance().getProtocolClient();
                AnimationActivity activity = mActivity;
                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                if (configInfo != null && activity != null) {
                    String appid = AppConfig.getMscAppId();
                    String sid = configInfo.getSid();
                    String uid = configInfo.getUid();
                    String userid = configInfo.getUserId();
                    // The parameters are concatenated without encoding, so each one is sent
                    // exactly as ConfigInfo holds it.
                    httpUrl =  (client.getBaseUrl()+
                            "uploadusericon.aspx?appid="
                            + appid + "&sid=" + sid
                            + "&uid=" + uid
                            + "&userid=" + userid
                            +"&type=" + 0
                            + "&t="
                            + timeStamp);
                }

                // A new uploader is made for each upload and kept in mHttpPost. onHttpPostResult,
                // onTimeout and onCancel use it to tell a live upload from one that was abandoned.
                mHttpPost = new FileUploader(mActivity);
                mHttpPost.listener = this;
                FileUploader uploader = mHttpPost;
                try {
                    URL url = new URL(httpUrl);
                    // wap 接入点走默认代理，其余直连
                    if (uploader.context != null) {
                        // useDefaultProxy starts as true. It becomes false only when a network
                        // name is known and its lowercase form does not contain "wap"; in that
                        // case the connection bypasses proxies with Proxy.NO_PROXY.
                        String apn = NetworkTypes.getNetworkName(uploader.context);
                        if (apn != null) {
                            useDefaultProxy = apn.toLowerCase().contains("wap");
                        }
                    }
                    if (useDefaultProxy) {
                        uploader.connection = (HttpURLConnection) url.openConnection();
                    } else {
                        uploader.connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                    }
                    uploader.connection.setDoOutput(true);
                    uploader.connection.setDoInput(true);
                    uploader.connection.setRequestMethod("POST");
                    uploader.connection.setDefaultUseCaches(false);
                    uploader.connection.setInstanceFollowRedirects(false);
                    // 300000 ms is five minutes for both connecting and reading. The TimeoutDialog
                    // with id -3 gives the user a way to abandon the upload sooner.
                    uploader.connection.setConnectTimeout(300000);
                    uploader.connection.setReadTimeout(300000);
                    uploader.connection.setRequestProperty("Accept", "image/jpeg");
                    uploader.connection.setRequestProperty("Content-type", "image/jpeg");
                    uploader.connection.setRequestProperty("Connection", "Keep-Alive");
                } catch (IOException e) {
                    if (uploader.connection != null) uploader.connection.disconnect();
                    e.printStackTrace();
                }
                mHttpPost.filePath = getUserImgPath(null);
                mHttpPost.start();
                // The third argument, -3, is the dialog id that onTimeout and onCancel switch on
                // to close the upload stream.
                showWaitDialog(-1,true,-3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from upload callbacks and from UI-thread code alike, so the toast is always posted
     * through runOnUiThread.
     */
    @Override
    public void onHttpPostError(int retCode) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strError = mActivity.getResources().getString(R.string.network_exception_retry_later);
                Toast.makeText(mActivity, strError, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onHttpPostProgress(long curProgress, long total) {
    }

    /**
     * Drops the reply if mHttpPost was already cleared by a timeout or cancel. Otherwise it reads
     * the whole body into memory and parses it with UploadUserIconProtocol. Any read or parse
     * failure shows the network toast. The merge into ConfigInfo runs on the UI thread.
     */
    @Override
    public void onHttpPostResult(InputStream inputStream){
        dismissWaitDialog();
        if(mHttpPost == null)
            return;

        if(inputStream == null) {
            onHttpPostError(-1);
        } else {
            // The body is copied one byte at a time until read returns -1, because the parser
            // takes the finished ByteArrayOutputStream.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int ch = 0;
            UploadUserIconResult result = null;
            try {
                while((ch = inputStream.read()) != -1) {
                    output.write(ch);
                }
                LogUtil.logError("图片上传result","result -->"+output.toString());
                UploadUserIconProtocol protocol = new UploadUserIconProtocol();
                result = (UploadUserIconResult)protocol.parse(output);
            }catch (XmlPullParserException e) {
                e.printStackTrace();
                onHttpPostError(-1);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                onHttpPostError(-1);
                return;
            }catch (Exception e) {
                e.printStackTrace();
                onHttpPostError(-1);
                return;
            }
            final UploadUserIconResult result1 = result;
            // The merge is posted through runOnUiThread because it ends by loading the avatar into
            // mHeadImg.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // mHttpPost is cleared first, so later timeout or cancel handling no
                        // longer treats this upload as pending.
                        mHttpPost = null;
                        if(result1 != null){
                            if(result1.requestSuccess()) {
                                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                                // Read before setUserInfo runs, so the statuses copied onto the
                                // new AccountInfo are the ones the config held before the upload.
                                String diyRingStatus = configInfo.getUserDiyRingStatus2();
                                String colorRingStatus = configInfo.getUserRingStatus2();
                                mUserResult = result1;
                                AccountInfo accountInfo = mUserResult.getAccountInfo();
                                if(accountInfo != null) {
                                    accountInfo.setUserDIYRingStatus2(diyRingStatus, true, mActivity);
                                    accountInfo.setUserRingStatus2(colorRingStatus,true);
                                }
                                // The reply's user info replaces the stored one. Then only the
                                // head-picture URL is copied into the config's AccountInfo, before
                                // ConfigInfo.save writes it out.
                                configInfo.setUserInfo(mUserResult.getUserInfo());
                                if(accountInfo != null) {
                                    configInfo.getAccountInfo().mHeadPicUrl = accountInfo.mHeadPicUrl;
                                }
                                ConfigInfo.save(mActivity, configInfo);
                                if(accountInfo != null) {
                                    File fileImg = new File(getUserImgPath(null));
                                    String headimgurl = accountInfo.mHeadPicUrl;
                                    // Renames the temporary "<userId>.jpg" to the URL-hashed name,
                                    // so the local file matches getUserImgPath(headimgurl) for the
                                    // new URL.
                                    fileImg.renameTo(new File(getUserImgPath(headimgurl)));
                                    updateUserIcon(accountInfo);
                                    ImageLoader.loadImage(mHeadImg,headimgurl);
                                }
                            } else {
                                // On a server-side failure, the description is shown and the rows
                                // are reloaded, which puts the previous avatar back.
                                toast(result1.getReturnDesc());
                                loadUserInfoUI();
                            }
                        }else{
                            onHttpPostError(-1);
                        }
                    }catch(IOException e){
                        e.printStackTrace();
                        onHttpPostError(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onHttpPostError(-1);
                    }
                }
            });
        }
    }

    /**
     * Changes the cached main page only if one exists for this user id and it holds account info.
     * The head URL is replaced and the page saved back. With no cache entry, nothing is written.
     */
    final void updateUserIcon(AccountInfo account) {
        if (account == null)
            return;

        String user_id = account.mId;
        QueryMainPageResult queryMainPageResult = CacheManager.loadMainPage(user_id);

        if (queryMainPageResult != null) {
            if (queryMainPageResult.mAccountInfo != null) {
                queryMainPageResult.mAccountInfo.mHeadPicUrl = account.mHeadPicUrl;
                CacheManager.saveMainPage(queryMainPageResult, user_id);
            }
        }
    }

    /**
     * 绑定/解绑定腾讯账号
     */
    final void bindOrUnBindTencentAccount() {
        // Logged out: authorizeTencentWeibo is used as a login. Logged in as Tencent: nothing
        // happens, since the primary account cannot be unbound. Tencent bound: ask to unbind. Not
        // bound: authorize to bind. Each branch logs a stat event under "9" with its own label.
        UserInfoManager manager = UserInfoManager.getInstance();
        ConfigInfo configInfo = manager.getConfigInfo();

        if (configInfo == null || configInfo.isNotLogin()) {
            StatEventManager.getInstance().logCheck("9", "点击腾讯微博登录", "设置");
            authorizeTencentWeibo();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();

        if (accountInfo == null) {
            return;
        }

        // 当前账号是否是腾讯
        boolean isTencent = accountInfo.isTencent();
        // This is the same check that makes initSettings draw the row as non-clickable "主账号". It
        // also stops a listener left over from an earlier clickable state.
        if(isTencent) {
            return;
        }

        BindInfo bindInfo = accountInfo.getTencentInfo();

        if(bindInfo != null) {
            StatEventManager.getInstance().logCheck("9", "点击解绑腾讯微博", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else {
            StatEventManager.getInstance().logCheck("9", "点击绑定腾讯微博", "设置");
            authorizeTencentWeibo();
        }
    }

    /**
     * 绑定/解绑定新浪微博
     */
    final void bindOrUnBindSinaAccount() {
        // Follows the same decision order as the Tencent method: login when logged out, no action
        // for the primary account, unbind if bound, otherwise authorize. Sina's helpers and stat
        // labels are used instead.
        UserInfoManager manager = UserInfoManager.getInstance();
        ConfigInfo configInfo = manager.getConfigInfo();

        if (configInfo == null || configInfo.isNotLogin()) {
            StatEventManager.getInstance().logCheck("9", "点击新浪微博登录", "设置");
            authorizeSinaWeibo();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();

        if (accountInfo == null) {
            return;
        }

        // 当前帐号是否是新浪微博
        boolean isSinaWb = accountInfo.isSina();
        if (isSinaWb) {
            return;
        }

        BindInfo bindInfo = accountInfo.getSinaInfo();

        if (bindInfo != null) {
            StatEventManager.getInstance().logCheck("9", "点击解绑新浪微博", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        }  else {
            StatEventManager.getInstance().logCheck("9", "点击绑定新浪微博", "设置");
            authorizeSinaWeibo();
        }

    }

    /**
     * 微信授权
     */
    private void startWxAuthorize() {
        // Registers the app id from resources with the IWXAPI. If the client is missing, or its
        // supported API is below TIMELINE_SUPPORTED_VERSION, it shows the install dialog.
        // Otherwise it sends a SendAuth request and waits for the code broadcast handled by
        // WXLoginReceiver.
        String appId = mActivity.getString(com.iflytek.ringdiyclient.R.string.share_WEIXIN_APP_ID);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(mActivity, appId, true);
        wxApi.registerApp(appId);

        // The dialog is shown only if it is not already visible, so repeated taps do not stack
        // copies.
        if(!wxApi.isWXAppInstalled()) {
            if (mInstallWXDialog == null) {
                mInstallWXDialog = new WeixinShareDialog(mActivity, "",
                        mActivity.getString(com.iflytek.ringdiyclient.R.string.share_weixin_uninstall),
                        "安装", "取消");
            }
            if (!mInstallWXDialog.isShowing()) {
                mInstallWXDialog.show();
            }
        } else if(wxApi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            // The version check runs only after the installed check has passed, so a missing
            // client reaches the first branch.
            if (mInstallWXDialog == null) {
                mInstallWXDialog = new WeixinShareDialog(mActivity, "",
                        mActivity.getString(com.iflytek.ringdiyclient.R.string.share_weixin_version_limit),
                        "安装", "取消");
            }
            if (!mInstallWXDialog.isShowing()) {
                mInstallWXDialog.show();
            }
        } else {
            // The scope "snsapi_userinfo" asks for user-info authorization. The state string is
            // sent back unchanged with the auth response.
            SendAuth.Req authReq = new SendAuth.Req();
            authReq.scope = "snsapi_userinfo";
            authReq.state = "wechat_sdk_demo";
            wxApi.sendReq(authReq);
            // Any earlier receiver is unregistered before the new one is made, so at most one
            // WXLoginReceiver is registered at a time.
            if(mWxLoginReceiver != null && mWxRegister) {
                mActivity.unregisterReceiver(mWxLoginReceiver);
                mWxRegister = false;
            }
            mWxLoginReceiver = new WXLoginReceiver();
            IntentFilter intentFilter = new IntentFilter(LoginAndBindActivity.authorizeAction);
            // From API 33 (TIRAMISU), the overload with a flag is used with RECEIVER_NOT_EXPORTED,
            // so only broadcasts from this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mActivity.registerReceiver(mWxLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mActivity.registerReceiver(mWxLoginReceiver, intentFilter);
            }
            mWxRegister = true;
        }
    }

    /**
     * 微信登录绑定
     */
    final void bindOrUnBindWxAccount(){
        // Same decision order as the other accounts, but without stat logging. Both the logged-out
        // case and the not-bound case go to startWxAuthorize.
        UserInfoManager manager = UserInfoManager.getInstance();
        ConfigInfo configInfo = manager.getConfigInfo();

        if(configInfo == null || configInfo.isNotLogin()) {
            startWxAuthorize();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();

        if(accountInfo == null) {
            return;
        }

        boolean isWxAccount = accountInfo.isWx();

        if(isWxAccount) {
            return;
        }

        BindInfo wxInfo = accountInfo.getWxInfo();

        if(wxInfo != null) {
            unBindAccount(accountInfo.mId, wxInfo);
        } else {
            startWxAuthorize();
        }
    }

    /**
     * 绑定/解绑定QQ账号
     */
    final void bindOrUnBindQQAccount() {

        // Same decision order as the Tencent method, using authorizeQQ and QQ stat labels.
        UserInfoManager manager = UserInfoManager.getInstance();
        ConfigInfo configInfo = manager.getConfigInfo();

        if (configInfo == null || configInfo.isNotLogin()) {
            StatEventManager.getInstance().logCheck("9", "点击QQ号登录", "设置");
            authorizeQQ();
            return;
        }

        AccountInfo accountInfo = configInfo.getAccountInfo();

        if (accountInfo == null) {
            return;
        }

        // 当前帐号是否是QQ
        boolean isQQ = accountInfo.isQQ();
        if (isQQ) {
            return;
        }

        BindInfo bindInfo = accountInfo.getQQInfo();

        if (bindInfo != null) {

            StatEventManager.getInstance().logCheck("9", "点击解绑QQ号", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else {
            StatEventManager.getInstance().logCheck("9", "点击绑定QQ号", "设置");
            authorizeQQ();
        }
    }

    /**
     * 绑定/解绑定手机号
     */
    final void bindOrUnBindCaller() {
        // Logged out: the phone login dialog opens. The primary caller account is left alone. A
        // bound number gets the unbind prompt. Otherwise bindCaller opens the bind dialog.
        UserInfoManager manager = UserInfoManager.getInstance();
        ConfigInfo configInfo  = manager.getConfigInfo();
        if(configInfo == null || configInfo.isNotLogin()) {
            StatEventManager.getInstance().logCheck("9", "点击手机号登录", "设置");
            loginCaller();
            return;
        }
        AccountInfo accountInfo = configInfo.getAccountInfo();

        if (accountInfo == null) {
            return;
        }

        // 当前帐号是否是手机号
        boolean isCaller = accountInfo.isPhoneNumber();
        if (isCaller) {
            return;
        }

        BindInfo bindInfo = accountInfo.getCallerInfo();
        if(bindInfo != null) {
            StatEventManager.getInstance().logCheck("9", "点击解绑手机号", "设置");
            unBindAccount(accountInfo.mId, bindInfo);
        } else {
            StatEventManager.getInstance().logCheck("9", "点击绑定手机号", "设置");
            bindCaller(accountInfo.mId);
        }
    }

    /**
     * 解绑绑定账号
     */
    private void unBindAccount(final String uId, final BindInfo bindInfo) {
        // Shows a confirmation first. Only onClickOk builds and posts the request, and cancel does
        // nothing. The request's type decides which branch of onHttpRequestCompleted handles the
        // reply.
        AskDialog dialog = new AskDialog(mContext, "你确定要解除绑定吗?",
                null, "确定", null, false);
        dialog.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onClickOk() {
                // 解绑账号信息
                BindAccountProtocol request = new BindAccountProtocol(uId,
                        bindInfo.mAccType, bindInfo.mAccount, "3");

                // mAccType maps as follows: "3" to REQUEST_UNBIND_SINA, "2" to TENCENT, "1" to
                // CALLER, "4" to QQ, and "5" to WX. Any other value leaves the request type as
                // BindAccountProtocol set it.
                if ("3".equalsIgnoreCase(bindInfo.mAccType)) {
                    request.requestType = REQUEST_UNBIND_SINA;
                } else if ("2".equalsIgnoreCase(bindInfo.mAccType)) {
                    request.requestType = REQUEST_UNBIND_TENCENT;
                } else if ("1".equalsIgnoreCase(bindInfo.mAccType)) {
                    request.requestType = REQUEST_UNBIND_CALLER;
                } else if("4".equalsIgnoreCase(bindInfo.mAccType)) {
                    request.requestType = REQUEST_UNBIND_QQ;
                } else if("5".equalsIgnoreCase(bindInfo.mAccType)) {
                    request.requestType = REQUEST_UNBIND_WX;
                }

                String content = request.getContent();

                // The handler is stored so cancelReq can stop it. The wait dialog gets the same
                // request type that onHttpRequestCompleted switches on.
                mReqHandler = ProtocolRequests.buildPostRequest(request, MyAccountManagerEntity.this, content);
                showWaitDialog(0,true,request.requestType);
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 停止所有的绑定请求
     */
    private  void cancelReq() {
        // Nulling the field after stop makes repeated calls from onTimeout, onCancel and onDestroy
        // do nothing.
        if(mReqHandler != null) {
            mReqHandler.stop();
            mReqHandler = null;
        }
    }

    /**
     * Picks dialog type 5 when the config reports SMS uplink support for the SIM operator, and
     * type 2 otherwise. The result goes to mPhoneLoginStatusListener.
     */
    private void loginCaller(){
        String strCmcc = PhoneInfoMgr.getInstance().getSimOperator();
        int type = UserInfoManager.getInstance()
                .getConfigInfo()
                .isSupportSMSUpLink(strCmcc)
                ? 5
                : 2;

        PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
                type, mPhoneLoginStatusListener);
        dialog.show();
    }

    /**
     * 绑定手机号
     */
    private void bindCaller (String accountId) {
        // Type 1 is the default, and type 4 is used when SMS uplink is supported; only type 4 gets
        // the alternate button text. The result arrives through the callback field, not the
        // constructor argument.
        int type = 1;
        String strCmcc = PhoneInfoMgr.getInstance().getSimOperator();
        if (UserInfoManager.getInstance()
                .getConfigInfo()
                .isSupportSMSUpLink(strCmcc)) {
            type = 4;
        }

        PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity, type, null);
        if(type == 4) {
            dialog.setNormalBtnText(mContext.getString(
                    com.iflytek.ringdiyclient.R.string.phone_login_changetype_normal_settip));
        }
        dialog.callback = mPhoneBindStatusListener;
        dialog.show();
    }

    /**
     * Receives the result of loginCaller. A success redraws the bind buttons. A failure shows the
     * server's description when there is one, and the generic login-failed text otherwise.
     */
    private PhoneLoginDialog.LoginResultListener mPhoneLoginStatusListener = new PhoneLoginDialog.LoginResultListener() {

        @Override
        public void onSuccess() {
            toast(com.iflytek.ringdiyclient.R.string.login_success,"4");
            initSettings();
        }

        public void onSkip() {
        }

        @Override
        public void onFailed(LoginResult result) {
            String error = null;
            if (result != null) {
                error = result.getReturnDesc();
            }
            if (error != null) {
                toast(error);
            } else {
                toast(com.iflytek.ringdiyclient.R.string.login_failed, "5");
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Receives the result of bindCaller. Both success and caller-change redraw the bind buttons
     * through mUIHandler, the same path onHttpRequestCompleted uses, instead of touching views
     * inline.
     */
    private PhoneLoginDialog.DialogResultListener mPhoneBindStatusListener =
            new PhoneLoginDialog.DialogResultListener() {

        @Override
        public void onSuccess() {

            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    toast(com.iflytek.ringdiyclient.R.string.bind_success,"3");
                    initSettings();
                }
            });

        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onCancel() {
        }

        public void onCallerChanged() {
            mUIHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    initSettings();
                }
            });
        }
    };

    /**
     * The whole body runs through mUIHandler. A null result shows the network toast. A failed
     * result dismisses the wait dialog and shows the server description. A successful 138 or
     * unbind reply is merged by onBindOrUnBindOK. A successful 164 only stores the needUpdate
     * flag.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId, StatItem statItem) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // The null case returns before any cast, because each case below casts the result
                // to its own type.
                if(result == null) {
                    toast(R.string.network_exception_retry_later, "1");
                    return;
                } else{
                    if(result.requestSuccess()){
                        switch(requestTypeId){
                            // 138 and every unbind type carry a LoginResult, whose account info
                            // onBindOrUnBindOK merges into the config.
                            case 138:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                break;
                            case REQUEST_UNBIND_TENCENT:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                // After a Tencent, Sina or QQ unbind, the matching stored data in
                                // SettingsViewEntity is also cleared. Caller and Wx unbinds only
                                // merge.
                                SettingsViewEntity.clearTencentData();
                                break;
                            case REQUEST_UNBIND_SINA:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                SettingsViewEntity.clearSinaData();
                                break;
                            case REQUEST_UNBIND_CALLER:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                break;
                            case REQUEST_UNBIND_QQ:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult) result, requestTypeId);
                                SettingsViewEntity.clearQQData();
                                break;
                            case REQUEST_UNBIND_WX:
                                dismissWaitDialog();
                                onBindOrUnBindOK((LoginResult)result,requestTypeId);
                                break;
                            // This case neither dismisses a dialog nor touches views. It copies
                            // getNeedUpdate onto the config when one exists.
                            case 164:
                                CheckVersionResult versionResult = (CheckVersionResult) result;
                                ConfigInfo ci = UserInfoManager.getInstance().getConfigInfo();
                                if(ci != null )
                                    ci.setNeedupdate(versionResult.getNeedUpdate());
                                break;
                        }
                    }else{
                        // Failures dismiss the dialog here, whatever the request type.
                        dismissWaitDialog();
                        toast(result.getReturnDesc());
                    }
                }
            }
        });

    }

    /**
     *	一但 绑定/解除绑定 手机号码或者解除绑定腾讯微博
     * 	就必须重新装载 帐号信息，填充到变量configInfo里面
     */
    final void onBindOrUnBindOK(LoginResult loginResult, int requestTypeId) {
        // Merges a bind or unbind reply. If an account exists, only its bind list is replaced;
        // otherwise the whole AccountInfo is set. Business info is replaced either way, and the
        // config is saved. initSettings runs even when there is no config, so the buttons are
        // redrawn in every case.
        AccountInfo accountInfo = loginResult.mAccountInfo;
        UserBussnessInfo bussInfo = loginResult.mUserBussnessInfo;

        ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
        if(configInfo != null){
            if(configInfo.getAccountInfo() != null){
                configInfo.getAccountInfo().mBindList = accountInfo.mBindList;
            } else {
                configInfo.setAccountInfo(accountInfo);
            }
            configInfo.setUserBussnessInfo(bussInfo);
            // A caller unbind also clears the user's status and starts a status sync. It
            // re-initializes RedPointHelper and clears its key.
            if (requestTypeId == REQUEST_UNBIND_CALLER) {
                configInfo.getAccountInfo().clearUserStatus();
                KuRingManagerService.startStatusSync(mContext);

                RedPointHelper.getInstance();
                RedPointHelper.initialize();
                RedPointHelper.getInstance().redPointKey = null;
            }
            // A failed save is only logged, so the in-memory config stays updated even when
            // storage is not.
            try {
                ConfigInfo.save(mContext, configInfo);
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        initSettings();
    }

    /**
     * Every request error dismisses the wait dialog. Every type except 163 also shows the network
     * toast, so 163 errors stay silent.
     */
    @Override
    public void onHttpRequestError(int errorId, final int requestTypeId, String errorMsg, StatItem statItem) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                if(requestTypeId != 163){
                    toast(R.string.network_exception_retry_later,"2");
                }
            }
        });
    }

    /**
     * These base-class playback hooks return null or false, and notifySetColorRingAdapter does
     * nothing. This entity never builds or compares PlayableItems.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj) {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object obj, String fileName) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item, PlayableItem item2, int index, int index2) {
        return false;
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    /**
     * Runs when a wait dialog times out. Id -3 closes the upload stream and clears mHttpPost, so
     * any late reply is dropped, then reloads the stored avatar. Id 269 cancels Volley requests
     * with that tag.
     */
    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId) {
        switch(timeoutId){
            case -3:
                if(mHttpPost != null){
                    mHttpPost.closeStream();
                    mHttpPost = null;
                    loadUserInfoUI();
                }
                break;
            case 269:
                VolleyRequests.cancelAllByTag(269);
                break;
        }
        // The timeout toast and cancelReq run for every id, so any pending unbind request is
        // stopped even when another dialog timed out.
        toast(mContext.getString(R.string.network_timeout));
        cancelReq();
    }

    /**
     * Does the same per-id cleanup as onTimeout but shows no toast. For dialogs that are not a
     * TimeoutDialog, only the pending unbind request is stopped.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if(dialog instanceof TimeoutDialog){
            TimeoutDialog timeoutDialog=(TimeoutDialog)dialog;
            int id=timeoutDialog.timeoutId;
            switch(id){
                case -3:
                    if(mHttpPost != null){
                        mHttpPost.closeStream();
                        mHttpPost = null;
                        loadUserInfoUI();
                    }
                    break;
                case 269:
                    VolleyRequests.cancelAllByTag(269);
                    break;
            }
        }
        cancelReq();
    }

    /**
     * Callbacks from the third-party login and bind flows. Each one shows its success toast and
     * redraws the bind buttons, and the account type is not used.
     */
    @Override
    public void onWbLoginSuccess(String accType) {
        toast(com.iflytek.ringdiyclient.R.string.login_success, "6");
        initSettings();
    }

    @Override
    public void onWbBindSuccess(String accType) {
        toast(com.iflytek.ringdiyclient.R.string.bind_success, "7");
        initSettings();
    }

    /**
     * 微信授权码广播接收器
     */
    private class WXLoginReceiver extends BroadcastReceiver {
        /**
         * Receives the broadcast sent after Wx authorization and reads the "wx_code" extra. A
         * missing or blank code is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String wx_code = intent.getStringExtra("wx_code");
                if(StringUtils.isNotBlank(wx_code)) {
                    // mAuthorizeManager is created here when no earlier flow made it.
                    // onActivityResult also forwards results to it. This entity is passed as the
                    // callback for the Wx login.
                    if (mAuthorizeManager == null) {
                        mAuthorizeManager = new ShareLoginHelper();
                    }
                    mAuthorizeManager.authorizeWxLogin(wx_code, mActivity, MyAccountManagerEntity.this);
                }
            }
        }
    }
}
