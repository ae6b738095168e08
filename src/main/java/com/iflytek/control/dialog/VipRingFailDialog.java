/*
 * Shows a notice that a personal ring could not be set because the user's area is not supported.
 * It offers a dismiss button, a reminder button and an optional change-number button. The
 * constructor reads the logged-in caller and operator from UserInfoManager's ConfigInfo, and
 * show() builds a RingFailCancelDialog once and formats those values into the first tip. Each
 * button, and the back key, logs a FlowerCollector event and sends a stat record with its own
 * operation code when setStatInfo has supplied a StatInfo. The change-number path also clears the
 * stored account data and calls the public callback, which both constructors leave null.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.OpenDiyByCodeHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;

import java.io.IOException;

/**
 * 彩铃设置失败提示警告框
 *
 */
public final class VipRingFailDialog implements DialogInterface.OnDismissListener,
        View.OnClickListener
{
    Context context;
    /**
     * Used only by the change-number button; callers set it after construction.
     */
    public OpenDiyByCodeHelper.OpenDiyByCodeListener callback;
    private ContentDialog dialog;
    private TextView tip1Text, tip2Text, tip3Text;
    private TextView changeTelText;
    private TextView okText;
    private TextView remindText;
    private StatInfo statInfo;
    private String operatorName;
    /**
     * Filled only when ConfigInfo reports a logged-in user with a caller; otherwise it stays null
     * until show() replaces it with an empty string.
     */
    private String caller;

    private boolean showChangeTel = false;
    public VipRingFailDialog(Context context) {
        this.context = context;
        ConfigInfo config= UserInfoManager.getInstance().getConfigInfo();
        if(config!=null && config.isLogin() && config.hasCaller()){
            caller=  config.getCaller();
            int operator=config.getOperator();
            // Operator codes 1 to 3 map to fixed carrier names and any other code gets a generic
            // label; operatorName stays null when no caller is known.
            switch (operator){
                case 1:
                    operatorName = "中国移动";
                    break;
                case 2:
                    operatorName = "中国联通";
                    break;
                case 3:
                    operatorName = "中国电信";
                    break;
                default:
                    operatorName = "运营商";
                    break;
            }
        }
        callback = null;
    }

    public VipRingFailDialog(Context context,boolean showChangeTel) {
        super();
        this.showChangeTel=showChangeTel;
        this.context = context;
        ConfigInfo config= UserInfoManager.getInstance().getConfigInfo();
        if(config!=null && config.isLogin() && config.hasCaller()){
            caller=  config.getCaller();
            int operator=config.getOperator();
            switch (operator){
                case 1:
                    operatorName = "中国移动";
                    break;
                case 2:
                    operatorName = "中国联通";
                    break;
                case 3:
                    operatorName = "中国电信";
                    break;
                default:
                    operatorName = "运营商";
                    break;
            }
        }
        callback = null;
    }

    /**
     * 设置用户操作日志统计数据
     * @param orig 统计数据原始中，未包含“地市不支持框”
     */
    public void setStatInfo(StatInfo orig)
    {
        // Appends the location suffix to the caller's own StatInfo object, so passing the same
        // object twice appends the suffix twice.
        if (orig != null)
        {
            statInfo = orig;
            statInfo.loc += "地市不支持框";
        }
    }

    /**
     * 以对话框的形式显示提示信息，可直接显示
     */
    public void show()
    {
        // Views and dialog are built on the first call only. Later calls show the same dialog
        // again, because dismissDialog does not clear the field, and the appended tip3 text is not
        // duplicated.
        if (dialog == null)
        {
            View v = LayoutInflater.from(MyApplication.getInstance()).inflate(
                    R.layout.dialog_set_vip_ring_fail, null);
            // 数据初始化
            tip1Text = (TextView) v.findViewById(R.id.set_vip_ring_fail_tip1_tv);
            tip2Text = (TextView) v.findViewById(R.id.set_vip_ring_fail_tip2_tv);
            tip3Text = (TextView) v.findViewById(R.id.set_vip_ring_fail_tip3_tv);
            changeTelText = (TextView) v.findViewById(R.id.set_vip_ring_fail_changetel_tv);
            okText = (TextView) v.findViewById(R.id.set_vip_ring_fail_ok_tv);
            remindText = (TextView) v.findViewById(R.id.set_vip_ring_fail_remind_tv);
            changeTelText.setOnClickListener(this);
            if (showChangeTel){
                changeTelText.setVisibility(View.VISIBLE);
            }else{
                changeTelText.setVisibility(View.GONE);
            }

            okText.setOnClickListener(this);
            remindText.setOnClickListener(this);

            dialog = new RingFailCancelDialog(this, context);
            dialog.setContentView(v);
            dialog.setOnDismissListener(this);
            // Blank values become empty strings so String.format does not print null into the tip.
            if(StringUtils.isBlank(operatorName)){
                operatorName="";
            }
            if(StringUtils.isBlank(caller)){
                caller="";
            }
            // Passes the operator name and the caller, in that order, as format arguments to the
            // tip_1 string.
            tip1Text.setText(String.format(context.getString(R.string.set_vip_ring_fail_tip_1),operatorName,caller));
            tip2Text.setText(context.getString(R.string.set_vip_ring_fail_tip_2));
            // tip3 is built from two strings with an image span between them; append starts from
            // the freshly inflated view on this first build.
            tip3Text.append(context.getString(R.string.set_vip_ring_fail_tip_3));
            tip3Text.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
            tip3Text.append(context.getString(R.string.set_vip_ring_fail_tip_4));

        }
        dialog.show();
    }

    /**
     * 隐藏当前对话框
     */
    private void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.set_vip_ring_fail_ok_tv: // 我知道了
                dismissDialog();
                FlowerCollector.onEvent(context, "unsupport_diyring_iknow");
                sendStat("16");
                break;
            // Registers the open reminder through KuRingManagerService, then logs and closes.
            case R.id.set_vip_ring_fail_remind_tv: // 开通后通知我
                KuRingManagerService.registerOpenRemind(context);
                FlowerCollector.onEvent(context, "unsupport_diyring_tellme");
                sendStat("220"); // 开通后通知我
                dismissDialog();

                break;
            case R.id.set_vip_ring_fail_changetel_tv: //更换手机号
                // Without a callback nothing is cleared, but the dialog still closes and the event
                // is still logged.
                if (callback != null)
                {
                    //清除号码，跳到设置手机号页面
                    ConfigInfo config= UserInfoManager.getInstance().getConfigInfo();
                    if(config!=null){
                        // Clearing the account and business info before saving makes the stored
                        // config drop the current number. A failed save is only printed, and the
                        // callback still runs.
                        config.setAccountInfo(null);
                        config.setUserBussnessInfo(null);
                        try {
                            ConfigInfo.save(context,config);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onOpenDiyRingByCodeChangeCaller();
                }
                dismissDialog();
                FlowerCollector.onEvent(context, "unsupport_diyring_changecaller");
                sendStat("23"); //更换手机号
                break;
            default:
                ;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }

    /**
     * 发送用户操作日志
     *
     * @param opt
     *            操作代码
     */
    void sendStat(String opt)
    {
        // Without a StatInfo from setStatInfo, operation codes are dropped; otherwise every
        // StatInfo field is sent along with the given code.
        if (statInfo != null)
        {
            StatEventManager.getInstance().logNewStat(statInfo.loc,
                    statInfo.locId, statInfo.locName, statInfo.locType,
                    statInfo.obj, statInfo.objtype, opt, statInfo.pos,
                    statInfo.ext);
        }
    }
}
