/*
 * Shows a three-row permission checklist (auto start, floating window, contacts). Tapping a row
 * opens a device-specific settings screen through the IPermissionOpen chosen for the PhoneType
 * read at construction, then lays a tip window over it. Progress lives only in three
 * AppPreferences booleans. refreshPermission restyles each row from them and enables the finish
 * button only when all three are true; it runs on every onResume, so returning from a settings
 * screen updates the list. The launch mode extra picks which title bar and buttons show and
 * whether back is honoured, and a two-colour QQ-group link and a WeChat API handle are also set
 * up.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.permission.ChuiZiPermissionOpen;
import com.iflytek.phoneshow.permission.CoolpadPermissionOpen;
import com.iflytek.phoneshow.permission.GioNEEPermissionOpen;
import com.iflytek.phoneshow.permission.HuaWeiPermissionOpen;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.permission.LenovoPermissionOpen;
import com.iflytek.phoneshow.permission.MeiZuPermissionOpen;
import com.iflytek.phoneshow.permission.OppoPermissionOpen;
import com.iflytek.phoneshow.permission.SumsungPermissionOpen;
import com.iflytek.phoneshow.permission.VivoPermissionOpen;
import com.iflytek.phoneshow.permission.XiaoMiPermissionOpen;
import com.iflytek.phoneshow.services.PermissionAlertWindowManager;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.PermissionUtil;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.lidroid.xutils.view.a.e;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 权限申请
 */
public class PermissionActivity extends ActivityMode implements View.OnClickListener{

    @e(a = "titleLayout1")
    private View titleLayout1;
    @e(a = "backBtn")
    private View backBtn;
    @e(a = "titleView")
    private TextView titleView;
    @e(a = "rightBtn")
    private View rightBtn;

    @e(a = "titleLayout2")
    private View titleLayout2;
    @e(a = "finishBtn")
    private Button finishBtn;
    @e(a = "feedbackBtn")
    private View feedbackBtn;

    //qq交流群
    @e(a = "jumpToQQ")
    private TextView jumpToQQ;

    // 三个权限分别是 自启动、悬浮框、通讯录
    @e(a = "permissionLayout1")
    private View permissionLayout1;// drawable 变灰色
    @e(a = "permissionTipTitle1")
    private TextView permissionTipTitle1;// 设置文字颜色
    @e(a = "permissionTip1")
    private TextView permissionTip1;// 设置文字颜色
    @e(a = "permissionTipIndex1")
    private TextView permissionTipIndex1;// setVisibility Invisible

    @e(a = "permissionLayout2")
    private View permissionLayout2;// drawable 变灰色
    @e(a = "permissionTipTitle2")
    private TextView permissionTipTitle2;// 设置文字颜色
    @e(a = "permissionTip2")
    private TextView permissionTip2;// 设置文字颜色
    @e(a = "permissionTipIndex2")
    private TextView permissionTipIndex2;// setVisibility Invisible

    @e(a = "permissionLayout3")
    private View permissionLayout3;// drawable 变灰色
    @e(a = "permissionTipTitle3")
    private TextView permissionTipTitle3;// 设置文字颜色
    @e(a = "permissionTip3")
    private TextView permissionTip3;// 设置文字颜色
    @e(a = "permissionTipIndex3")
    private TextView permissionTipIndex3;// setVisibility Invisible

    /**
     * Row indexes passed to setPermissionViewOK; 0, 1 and 2 map to the views suffixed 1, 2 and 3.
     */
    private static final int INDEX_PERMISSION_AUTO_START = 0;
    private static final int INDEX_PERMISSION_FLOAT_WINDOW = 1;
    private static final int INDEX_PERMISSION_CONTACT = 2;

    //调用启动该activity的模式
    //0：首次进行权限开启  1：来电秀设置时开启，未进行初始化 2：初始化成功以上进行手机权限设置
    private int mode;
    /**
     * Values for the mode extra. Any other value matches no case in the onInit1Views switch, and
     * onBackPressed ignores back unless mode equals EXTRA_VALUE_MODE_HELP.
     */
    public static final int EXTRA_VALUE_MODE_INIT=0;
    public static final int EXTRA_VALUE_MODE_NOT_INIT=1;
    public static final int EXTRA_VALUE_MODE_HELP=2;
    /**
     * Intent extra key read in onInit1Views; when the extra is absent the mode defaults to
     * EXTRA_VALUE_MODE_INIT.
     */
    public static final String EXTRA_KEY_MODE ="extra_key_mode";

    //获取手机类型
    PhoneType phoneType= RomUtil.getPhoneType();
    private Handler mHandler = new Handler();

    /**
     * Launches in first-run mode, the same as passing EXTRA_VALUE_MODE_INIT.
     */
    public static void startActivity(Context context) {
        startActivity(context,EXTRA_VALUE_MODE_INIT);
    }
    //传模式参数
    public static void startActivity(Context context,int mode) {
        // The intent carries only the mode; the target class is supplied to
        // BaseActivity.startActivity.
        Intent intent =new Intent();
        intent.putExtra(EXTRA_KEY_MODE,mode);
        BaseActivity.startActivity(context, intent, PermissionActivity.class);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_activity_permission;
    }

    @Override
    protected void onInit1Views() {
        // rightBtn gets no listener in this class and is hidden in every mode.
        rightBtn.setVisibility(View.GONE);
        // Only the first tip is set in code, with the app name formatted into its string resource.
        permissionTip1.setText(
                getContext().getString(R.string.phoneshow_permission_tip1, getContext().getString(R.string.app_name)));
        // Kept in a field because onClick and onBackPressed consult it later, not just the switch
        // below.
        mode=getIntent().getIntExtra(EXTRA_KEY_MODE,EXTRA_VALUE_MODE_INIT);
        //初始三个模式下activity不同的显示
        switch (mode){
            // First run: title layout 2 with translucent navigation and padding applied to it,
            // only the finish button shown, and back swallowed by onBackPressed.
            case EXTRA_VALUE_MODE_INIT:
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                this.setTranslucentNavigation(mActivity);
                this.setTitltePadding(mActivity, titleLayout2);
                finishBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            // Opened before initialisation: plain title, back button invisible but still taking
            // space, and finish shown; tapping finish in this mode also toasts a success message.
            case EXTRA_VALUE_MODE_NOT_INIT:
                titleLayout1.setVisibility(View.VISIBLE);
                titleLayout2.setVisibility(View.GONE);
                titleView.setText("权限设置");
                backBtn.setVisibility(View.INVISIBLE);
                finishBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setVisibility(View.GONE);
                break;
            // Help mode: back is shown and honoured, finish is hidden, and the feedback button is
            // shown although its click does nothing.
            case EXTRA_VALUE_MODE_HELP:
                titleLayout1.setVisibility(View.VISIBLE);
                titleLayout2.setVisibility(View.GONE);
                titleView.setText("权限设置");
                backBtn.setVisibility(View.VISIBLE);
                finishBtn.setVisibility(View.GONE);
                feedbackBtn.setVisibility(View.VISIBLE);
                break;
                default:break;
        }
    }

    @Override
    protected void onInit2Params() {
        // iwxapi is null until registerWXAPI runs here, so sendWXReq and
        // isWXAppInstalledAndSupported depend on this step having run.
        setQQTextViewColor();
        registerWXAPI();
    }

    @Override
    protected void onInit3Listeners() {
        // 设置onclick事件
        permissionLayout1.setOnClickListener(this);
        permissionLayout2.setOnClickListener(this);
        permissionLayout3.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        jumpToQQ.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Refreshes before super.onResume so the rows reflect flags written while the user was
        // away in a settings screen opened by a row tap.
        refreshPermission();
        super.onResume();
    }

    /**
     * Styles one row. Not OK gives the normal background, enabled text colours and a visible step
     * index; OK greys the row and hides the index. index must be one of the three INDEX_
     * constants, since the switch has no default that fills the locals.
     */
    private void setPermissionViewOK(int index, boolean isOk) {
        View permissionLayout = null;
        TextView permissionTipTitle = null;
        TextView permissionTip = null;
        TextView permissionTipIndex = null;
        switch (index) {
            case INDEX_PERMISSION_AUTO_START:
                permissionLayout = permissionLayout1;
                permissionTipTitle = permissionTipTitle1;
                permissionTip = permissionTip1;
                permissionTipIndex = permissionTipIndex1;
                break;
            case INDEX_PERMISSION_FLOAT_WINDOW:
                permissionLayout = permissionLayout2;
                permissionTipTitle = permissionTipTitle2;
                permissionTip = permissionTip2;
                permissionTipIndex = permissionTipIndex2;
                break;
            case INDEX_PERMISSION_CONTACT:
                permissionLayout = permissionLayout3;
                permissionTipTitle = permissionTipTitle3;
                permissionTip = permissionTip3;
                permissionTipIndex = permissionTipIndex3;
                break;
        }

        if (!isOk) {
            permissionLayout.setBackgroundResource(R.drawable.phoneshow_btn_bg_permission_nor);
            permissionTipTitle
                    .setTextColor(getContext().getResources().getColor(R.color.phoneshow_permission_title_enable));
            permissionTip.setTextColor(getContext().getResources().getColor(R.color.phoneshow_permission_tip_enable));
            permissionTipIndex.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setBackgroundResource(R.drawable.phoneshow_btn_bg_permission_disable);
            permissionTipTitle
                    .setTextColor(getContext().getResources().getColor(R.color.phoneshow_permission_title_disable));
            permissionTip.setTextColor(getContext().getResources().getColor(R.color.phoneshow_permission_tip_disable));
            permissionTipIndex.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the device type to its settings opener, building a new instance on each call; a
     * PhoneType without a case gives null, which every caller treats as failure.
     */
    private IPermissionOpen getPermissionOpenByPhoneType(PhoneType phoneType) {
        IPermissionOpen permissionOpen = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                permissionOpen = new ChuiZiPermissionOpen();
                break;
            case PHONE_TYPE_XIAOMI:
                permissionOpen = new XiaoMiPermissionOpen();
                break;
            case PHONE_TYPE_COOLPAD:
                permissionOpen = new CoolpadPermissionOpen();
                break;
            case PHONE_TYPE_HUAWEI:
                permissionOpen = new HuaWeiPermissionOpen();
                break;
            case PHONE_TYPE_OPPO:
                permissionOpen = new OppoPermissionOpen();
                break;
            case PHONE_TYPE_SUMSUNG:
                permissionOpen = new SumsungPermissionOpen();
                break;
            case PHONE_TYPE_VIVO:
                permissionOpen = new VivoPermissionOpen();
                break;
            case PHONE_TYPE_MEIZU:
                permissionOpen = new MeiZuPermissionOpen();
                break;
            case PHONE_TYPE_LENOVO:
                permissionOpen = new LenovoPermissionOpen();
                break;
            case PHONE_TYPE_GIONEE:
                permissionOpen = new GioNEEPermissionOpen();
                break;
            default:
                break;
        }
        return permissionOpen;
    }

    /**
     * Tip shown over the auto-start screen. Some cases format in app_name and others are fixed
     * text; unmatched types give null. The PHONE_TYPE_GIONEE case uses a select-permission string
     * rather than an auto-start one.
     */
    private String getPermissionOpenAutoStartTipByPhoneType(PhoneType phoneType) {
        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_chuizi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_xiaomi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_auto_start_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_auto_start_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_auto_start_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_auto_start_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_auto_start_lenovo);
                break;
            case PHONE_TYPE_GIONEE:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_select_permission_gionee);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Built like the auto-start tip, but PHONE_TYPE_GIONEE has no case here, so it gets null and
     * openPermissionContact shows no tip window for it.
     */
    private String getPermissionOpenContactTipByPhoneType(PhoneType phoneType) {
        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_chuizi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_contact_lenovo);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * As with contacts, PHONE_TYPE_GIONEE falls to default here and gets null.
     */
    private String getPermissionOpenFloatWindowTipByPhoneType(PhoneType phoneType) {
        String tip = null;
        switch (phoneType) {
            case PHONE_TYPE_CHUIZI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_chuizi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext().getString(R.string.phoneshow_permission_window_tip_float_window_lenovo);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Success needs three things: an opener for the type, that opener reporting its screen
     * launched, and a non-empty tip, which is then shown. Otherwise the step is marked done at
     * once and the rows are refreshed. For example, if the opener returns false, the flag becomes
     * true and the row greys out immediately.
     */
    private void openPermissionAutoStart() {
        boolean isSuccess = false;
        IPermissionOpen permissionOpen = getPermissionOpenByPhoneType(phoneType);
        if (permissionOpen != null) {
            boolean isOpenActivitySuccess = permissionOpen.openAutoStartPermissionActivity(getContext());
            // The tip is fetched even when the launch failed, but it is used only on success.
            String autoStartTip = getPermissionOpenAutoStartTipByPhoneType(phoneType);
            if (isOpenActivitySuccess) {
                if (!TextUtils.isEmpty(autoStartTip)) {
                    showPermissionTipWindow(autoStartTip);
                    isSuccess = true;
                }
            }
        }
        if (!isSuccess) {
            AppPreferences.instance(getContext()).putBoolean("is_permission_auto_start_ok", true);
            refreshPermission();
        }

    }

    /**
     * The flag is set true after every tap, whatever openPermissionAutoStart did, so this step
     * counts as done once tapped. On the success path the row greys out only on the next
     * refreshPermission, normally from onResume when the user returns.
     */
    private void doPermissionAutoStart() {
        openPermissionAutoStart();

        AppPreferences.instance(getContext()).putBoolean("is_permission_auto_start_ok", true);
    }

    // 打开悬浮框权限
    private void openPermissionFloatWindow() {
        // Same success rule as openPermissionAutoStart, but on failure it only sets the flag and
        // does not refresh; doPermissionFloatWindow refreshes afterwards.
        boolean isSuccess = false;
        IPermissionOpen permissionOpen = getPermissionOpenByPhoneType(phoneType);
        if (permissionOpen != null) {
            boolean isOpenActivitySuccess = permissionOpen.openFloatWindowPermissionActivity(getContext());
            String floatWindowTip = getPermissionOpenFloatWindowTipByPhoneType(phoneType);
            if (isOpenActivitySuccess) {
                if (!TextUtils.isEmpty(floatWindowTip)) {
                    showPermissionTipWindow(floatWindowTip);
                    isSuccess = true;
                }
            }
        }
        if (!isSuccess) {
            AppPreferences.instance(getContext()).putBoolean("is_permission_float_window", true);
        }
    }

    // 悬浮框的开启处理
    private void doPermissionFloatWindow() {
        // isOK is true when the check reports allowed, returns an unlisted result, or when
        // PermissionUtil.isCanUse() is false. Refused and ask both try to open the settings
        // screen.
        boolean isOK = false;
        if (PermissionUtil.isCanUse()) {
            PermissionUtil.CheckPermissionResultType permissionType = PermissionUtil.checkFloatWindowAllowed(getContext());
            switch (permissionType) {
                case RESULT_TYPE_ALLOW:
                    isOK = true;
                    break;
                case RESULT_TYPE_REFUSE:
                case RESULT_TYPE_ASK:
                    openPermissionFloatWindow();
                    break;
                default:
                    isOK = true;
                    break;
            }
        } else {
            // Without a usable check, the settings screen is opened anyway and the row is treated
            // as OK.
            openPermissionFloatWindow();
            isOK = true;
        }

        // This styling is replaced at once: the flag is set true next and refreshPermission
        // restyles every row from the flags, so this row ends greyed out after any tap.
        setPermissionViewOK(INDEX_PERMISSION_FLOAT_WINDOW, isOK);
        AppPreferences.instance(getContext()).putBoolean("is_permission_float_window", true);

        // 刷新权限显示
        refreshPermission();

    }

    /**
     * Same success rule as the other openers; on failure only the contact flag is set, and
     * doPermissionContact refreshes afterwards.
     */
    private void openPermissionContact() {
        boolean isSuccess = false;

        IPermissionOpen permissionOpen = getPermissionOpenByPhoneType(phoneType);
        if (permissionOpen != null) {
            boolean isOpenActivitySuccess = permissionOpen.openContactPermissonActivity(getContext());
            String autoStartTip = getPermissionOpenContactTipByPhoneType(phoneType);
            if (isOpenActivitySuccess) {
                if (!TextUtils.isEmpty(autoStartTip)) {
                    showPermissionTipWindow(autoStartTip);
                    isSuccess = true;
                }
            }
        }
        if (!isSuccess) {
            AppPreferences.instance(getContext()).putBoolean("is_permission_contact", true);
        }

    }

    private void showPermissionTipWindow(String string) {
        // Inflated with no parent because the view goes to PermissionAlertWindowManager, not to
        // this activity's hierarchy. The layout must contain contentTxv and knowBtn.
        View permissionView = mActivity.getLayoutInflater().inflate(R.layout.phoneshow_permission_tip_layout, null);
        TextView content = (TextView) permissionView.findViewById(R.id.contentTxv);
        content.setText(string);
        Button knowBtn = (Button) permissionView.findViewById(R.id.knowBtn);
        knowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The acknowledge button is the dismiss path for this view; it removes the top
                // view through the same manager.
                PermissionAlertWindowManager.removeTopView();
            }
        });
        PermissionAlertWindowManager.showTopWindow(getContext().getApplicationContext(), permissionView);
    }

    // 联系人的开启处理
    private void doPermissionContact() {
        // The AppTools tip runs before the check on every tap. Unlike the floating window, an
        // allowed result still opens contact settings, and ASK opens nothing and leaves isOK
        // false. As there, the flag set below and the refresh style the row as done after any tap.
        AppTools.tipUserContactPermission(getContext());
        boolean isOK = false;
        if (PermissionUtil.isCanUse()) {
            PermissionUtil.CheckPermissionResultType permissionType = PermissionUtil.checkReadContactAllowed(getContext());
            switch (permissionType) {
                case RESULT_TYPE_ALLOW:
                    openPermissionContact();
                    isOK = true;
                    break;
                case RESULT_TYPE_REFUSE:
                    openPermissionContact();
                    break;
                case RESULT_TYPE_ASK:
                    break;
                default:
                    isOK = true;
                    break;
            }
        } else {
            openPermissionContact();
            isOK = true;
        }

        setPermissionViewOK(INDEX_PERMISSION_CONTACT, isOK);
        AppPreferences.instance(getContext()).putBoolean("is_permission_contact", true);
        refreshPermission();
    }

    /**
     * Reads all three flags, each defaulting to false, restyles each row and ANDs the flags. For
     * example, true, true, false leaves allOk false and the finish button disabled; it is enabled
     * only when all three flags are true.
     */
    private void refreshPermission() {
        boolean allOk = true;

        boolean permissionOk = AppPreferences.instance(getContext()).getBoolean("is_permission_auto_start_ok", false);
        setPermissionViewOK(INDEX_PERMISSION_AUTO_START, permissionOk);
        allOk &= permissionOk;

        permissionOk = AppPreferences.instance(getContext()).getBoolean("is_permission_float_window", false);
        setPermissionViewOK(INDEX_PERMISSION_FLOAT_WINDOW, permissionOk);
        allOk &= permissionOk;

        permissionOk = AppPreferences.instance(getContext()).getBoolean(
                "is_permission_contact", false);
        setPermissionViewOK(INDEX_PERMISSION_CONTACT, permissionOk);
        allOk &= permissionOk;

        finishBtn.setEnabled(allOk);
    }

    /**
     * Dispatches by view id; the three permission rows call the do* handlers, which write flags
     * and refresh.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.permissionLayout1) {
            doPermissionAutoStart();
        } else if (id == R.id.permissionLayout2) {
            doPermissionFloatWindow();
        } else if (id == R.id.permissionLayout3) {
            doPermissionContact();
        } else if (id == R.id.finishBtn) {
            // Only the not-initialised mode shows the success toast; in every mode finish closes
            // the activity.
            if (mode==EXTRA_VALUE_MODE_NOT_INIT) {
                ToastMaker.showShortToast("来电秀设置成功!");
            }
            finish();
        } else if (id == R.id.feedbackBtn) {
            // 反馈按钮暂无操作
        } else if (id == R.id.backBtn) {
            onBackPressed();
        } else if (id == R.id.jumpToQQ) {
            // The boolean result is ignored here because joinQQGroup already shows a toast on
            // failure.
            joinQQGroup(QQ_key);
        }

    }

    @Override
    protected void onBackPressed() {
        // Back reaches the superclass only in help mode. In the other two modes it does nothing,
        // so leaving goes through the finish button, which needs all three flags.
        if (mode==EXTRA_VALUE_MODE_HELP) {
            super.onBackPressed();
        }

    }

    /**
     * Key appended to the QQ group join URI in joinQQGroup; APP_ID is used both to create and to
     * register the WeChat API handle.
     */
    private static String QQ_key="YOUR_QQ_GROUP_KEY";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI iwxapi;
    private void registerWXAPI(){
        // iwxapi is assigned only here, so every other WeChat call in this class relies on this
        // method having run first.
        iwxapi = WXAPIFactory.createWXAPI(getContext(), APP_ID, true);
        iwxapi.registerApp(APP_ID);
    }

    private void sendWXReq(){
        // Builds a request to open an official-account profile and sends it through the shared
        // iwxapi.
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = "YOUR_WX_PROFILE_ID";  // 公众号原始ID
        req.profileType = 0;  // 0-正常公众号。（默认0）1-服务窗，2-硬件
        req.extMsg = "extMsg";  // 拓展信息
        iwxapi.sendReq(req); // 调用api接口，发送数据到微信
    }

    private boolean isWXAppInstalledAndSupported(){
        // Both the installed check and the API-support check must pass; this reads iwxapi, so
        // registerWXAPI must have run first.
        return iwxapi.isWXAppInstalled()
                && iwxapi.isWXAppSupportAPI();
    }
    /****************
     *
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context; the key is
        // appended unencoded at the end of the URI.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        boolean ss=true;

        // Any exception, such as no installed app handling the URI, shows a not-installed toast
        // and returns false instead of propagating.
        try {
            getContext().startActivity(intent);
       }catch (Exception e){
            ss=false;
            ToastMaker.showShortToast(getContext().getString(R.string.phoneshow_QQ_uninstalled));
        }
        return ss;
    }

    private void setQQTextViewColor() {
        // Characters 0 to 11 are coloured grey and 12 to 20 blue. The phoneshow_juump_to_qq string
        // must be at least 21 characters long, otherwise setSpan throws IndexOutOfBoundsException.
        SpannableString s = new SpannableString(getContext().getString(R.string.phoneshow_juump_to_qq));
        int fColor=Color.GRAY;
        int dColor=Color.BLUE;
        ForegroundColorSpan span = new ForegroundColorSpan(fColor);
        ForegroundColorSpan span1 = new ForegroundColorSpan(dColor);
        s.setSpan(span, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(span1, 12, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        jumpToQQ.setText(s);
    }
}
