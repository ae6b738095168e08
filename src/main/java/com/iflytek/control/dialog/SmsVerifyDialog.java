/*
 * Runs the SMS-code flow for opening the ring service. show4 builds an inner dialog when none
 * exists, hooks up the SMS code extractor and calls startCountdown, which starts a 60-second
 * countdown and sends a request without a code. Button taps go through DialogHandler with a 300 ms
 * delay; its open path checks the code and calls requestOpenRingWithCode. onHttpRequestCompleted
 * and onHttpRequestError post runnables to the activity's UI thread. onVolleyResponse holds the
 * handling per request type. Closing the inner dialog stops the pending request and detaches the
 * extractor.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CancelTimerTask;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.ui.helper.SmsCodeExtractor;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public final class SmsVerifyDialog extends BaseShareDialog implements
        DialogInterface.OnDismissListener, View.OnClickListener, HttpRequestListener,
        ResponseHandler.ResponseListener, SmsCodeExtractor.OnCodeListener {

    /**
     * The request in flight, replaced by each new request; onDismiss, onCancel and onTimeout stop
     * it.
     */
    private BaseRequest request;

    private TextView titleText;
    private String coloringStr;

    private String caller;

    private TextView feeText;
    private TextView descText1, descText2, descText3;
    private TextView callerText;
    private View changeCallerView;

    private View openButton;
    private View closeButton;

    /**
     * The visible inner dialog; while it is null, show4 builds the views again, and dismissDialog
     * sets it back to null.
     */
    private KeyBackDialog dialog;

    /**
     * The code last sent for opening, read by onVolleyResponse to cache its failure message.
     */
    String inputCode;

    private TextView getCodeAgainButton;
    TextView countdownText;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created with the dialog, so it posts to the looper of the thread that constructs
     * SmsVerifyDialog.
     */
    private Handler handler = new DialogHandler(this);
    EditText codeEdit = null;
    int countdown = 60;
    /**
     * Maps a rejected code to the server's message, so retyping that code shows the message
     * without a request.
     */
    HashMap<String, String> codeCache = new HashMap<String, String>();

    Handler mainHandler = new Handler();

    private boolean hasLogin;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Undoes what show4 set up on the extractor, whichever way the inner dialog was closed.
        if (request != null) {
            request.stop();
        }
        SmsCodeExtractor.getInstance().cancelTimeout();
        SmsCodeExtractor.getInstance().setListener(null);
        SmsCodeExtractor.getInstance().unregister();
    }

    private StatInfo statInfo;
    private SmsVerifyListener listener;

    /**
     * Posts a CountdownTicker for the dialog onto mainHandler, which belongs to the thread that
     * built the dialog.
     */
    static void postCountdownTick(SmsVerifyDialog dialog) {
        dialog.mainHandler.post(new CountdownTicker(dialog));
    }

    public SmsVerifyDialog(Context context, boolean hasLogin, StatInfo statinfo,
            SmsVerifyListener listener) {
        super(context);
        this.listener = listener;
        this.hasLogin = hasLogin;
        // A null statinfo leaves statInfo null, which makes both stat logging methods do nothing.
        // The suffix is appended to the caller's own object, since only the reference is stored.
        if (statinfo != null) {
            statInfo = statinfo;
            statInfo.loc += "|短信验证开通个彩框";
        }
    }

    public void show4() {
        // The SMS extractor is started and bound to this dialog on every show4, since onDismiss
        // detaches it.
        SmsCodeExtractor.getInstance().register(context);
        SmsCodeExtractor.getInstance().cancelTimeout();
        SmsCodeExtractor extractor = SmsCodeExtractor.getInstance();
        extractor.cancelTimeout();
        extractor.useBizCodeMode = true;
        extractor.active = true;
        // the extractor's timeout task runs once after one hour
        extractor.timer = new Timer();
        extractor.timeoutTask = new CancelTimerTask(extractor);
        extractor.timer.schedule(extractor.timeoutTask, 3600000L);
        SmsCodeExtractor.getInstance().setListener(this);
        // Views are built only on the first show or after dismissDialog has cleared dialog;
        // otherwise the existing dialog is shown again.
        if (dialog == null) {
            View view = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.open_diyring_by_smscode_dialog, null);
            callerText = (TextView) view.findViewById(R.id.caller);
            changeCallerView = view.findViewById(R.id.changecaller);
            changeCallerView.setOnClickListener(this);
            codeEdit = (EditText) view
                    .findViewById(R.id.input_caller_codeedit);
            getCodeAgainButton = (TextView) view
                    .findViewById(R.id.input_caller_get_code_again_btn);
            countdownText = (TextView) view
                    .findViewById(R.id.input_caller_get_code_time);
            countdownText.setVisibility(View.INVISIBLE);
            getCodeAgainButton.setOnClickListener(this);
            titleText = (TextView) view.findViewById(com.iflytek.phoneshow.R.id.title);
            descText1 = (TextView) view.findViewById(R.id.desc1);
            descText2 = (TextView) view.findViewById(R.id.desc2);
            descText3 = (TextView) view.findViewById(R.id.desc3);
            openButton = view.findViewById(R.id.open);
            feeText = (TextView) view.findViewById(R.id.fee);
            openButton.setOnClickListener(SmsVerifyDialog.this);
            closeButton = view.findViewById(R.id.close);
            closeButton.setOnClickListener(SmsVerifyDialog.this);
            dialog = new OpenDiyRingCancelAction(this, context);
            dialog.setContentView(view);
            // This object is the dismiss listener, so onDismiss runs whenever the inner dialog
            // closes.
            dialog.setOnDismissListener(this);

            coloringStr = UserInfoManager.getInstance().getConfigInfo()
                    .getColoringStr(context);

            // The title is built by appending to the layout's title text: a first string, an
            // inline image span, then a string formatted with coloringStr.
            titleText.append(context.getString(R.string.open_diyring_title1));
            titleText.append(HtmlImageHelper.getInstance()
                    .getDefaultImageSpanned());
            titleText.append(String.format(
                    context.getString(R.string.open_diyring_title2),
                    coloringStr));

            descText1.setText(String.format(
                    context.getString(R.string.open_diyring_desc1), coloringStr));
            descText2.setText(String.format(
                    context.getString(R.string.open_diyring_desc2), coloringStr));
            descText3.setText(String.format(
                    context.getString(R.string.open_diyring_desc3), coloringStr));

            // caller is set only while building the views, and both startCountdown and the open
            // request use it.
            caller = UserInfoManager.getInstance().getConfigInfo().getCaller();
            callerText.setText("手机号  " + caller);
            feeText.setText(String.format(
                    context.getString(R.string.open_diyring_fee), UserInfoManager
                    .getInstance().getConfigInfo().getConfirmFee()));

            if (hasLogin) {
                changeCallerView.setVisibility(View.VISIBLE);
            } else {
                changeCallerView.setVisibility(View.GONE);
            }
        }
        dialog.show();
        // Every show sends a fresh code request and restarts the countdown, even when the views
        // are reused.
        startCountdown();
    }

    /**
     * Clearing dialog forces the next show4 to rebuild the views; the countdown timer is cancelled
     * as well.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelTimers();
    }

    @Override
    public void onClick(View view) {
        if (view == getCodeAgainButton) {
            // Removing pending messages first means a double tap within 300 ms runs the action
            // once.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 300);
            logClick("open_diyring_bysmscode_getcodeagain");
            logClickStat("410");
        } else if (view == openButton) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 300);
            logClick("open_diyring_bysmscode_confirm");
        } else if (view == changeCallerView) {
            logClickStat("23");
            dismissDialog();
            // Changing the number clears the saved account and business info and writes the config
            // before the listener is told; a save failure is only printed.
            ConfigInfo configInfo = UserInfoManager.getInstance()
                    .getConfigInfo();
            if (configInfo != null) {
                configInfo.setAccountInfo(null);
                configInfo.setUserBussnessInfo(null);
                try {
                    ConfigInfo.save(context, configInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onCallerChanged();
            }
            logClick("open_diyring_bysmscode_changecaller");
        } else if (view == closeButton) {
            dismissDialog();
            logClick("open_diyring_bysmscode_cancel");
            logClickStat("210");
        }
    }

    /**
     * Order matters: the count is reset and old timers are cancelled before a new Timer starts
     * ticking at once and then every second, so two timers never run together. A request without a
     * code is then sent, with a 30-second progress for its request type.
     */
    final void startCountdown() {
        countdown = 60;
        cancelTimers();
        timer = new Timer();
        timerTask = new TimeoutTask(this);
        timer.schedule(timerTask, 0, 1000);
        countdownText.setVisibility(View.VISIBLE);
        getCodeAgainButton.setVisibility(View.INVISIBLE);
        OpenRingRequest request = new OpenRingRequest(caller, "", "0001");
        this.request = ProtocolRequests.buildPostRequest(request, this,
                request.getContent());
        showProgress(request.requestType, 30 * 1000);
    }

    /**
     * Brings back the get-code button and hides the countdown; it also cancels the timers, which
     * stops the count.
     */
    protected void resetCodeButton() {
        getCodeAgainButton.setEnabled(true);
        getCodeAgainButton.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.GONE);
        cancelTimers();
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why startCountdown creates new
     * instances each time.
     */
    final void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType,
            boolean expired, StatItem statItem) {
        // Every reply closes any progress dialog that is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // request sent by startCountdown, without a code
        if (requestType == 265) {
            // Expired replies and null results take the network-error branch.
            if (!expired && result != null) {
                if (result.requestSuccess()) {
                    // A success with return code 7015 closes the dialog, updates local state as a
                    // real open does, and reports onAlreadyOpened.
                    if ("7015".equals(result.getReturnCode())) {
                        dismissDialog();
                        onOpenRingSuccess((OpenRingResult) result);
                        if (listener != null) {
                            listener.onAlreadyOpened();
                        }
                    } else {
                        logOpenResult("401", "1", "成功", "", statItem);
                        showToast(R.string.get_randomcode_success);
                        // The cache of rejected codes is emptied after each successful code
                        // request, so a code rejected earlier can be tried again.
                        if (codeCache != null) {
                            codeCache.clear();
                        }
                    }
                } else {
                    // A failed code request stops the countdown through resetCodeButton, so the
                    // user can ask again.
                    resetCodeButton();
                    showToast(result.getReturnDesc());
                    logOpenResult("401", "0", result.getReturnDesc(),
                            result.getReturnCode(), statItem);
                }
            } else {
                resetCodeButton();
                showToast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                logOpenResult("401", "0", context
                        .getString(com.iflytek.phoneshow.R.string.network_exception_retry_later), "",
                        statItem);
            }
        // request sent by requestOpenRingWithCode
        } else if (requestType == 104) {
            if (!expired && result != null) {
                if (result.requestSuccess()) {
                    logOpenResult("211", "1", "成功", "个彩开通成功", statItem);
                    dismissDialog();
                    onOpenRingSuccess((OpenRingResult) result);
                    if (listener != null) {
                        listener.onOpenSucceeded();
                    }
                    logClick("open_diyring_bysmscode_success");
                } else {
                    logOpenResult("211", "0", result.getReturnDesc(),
                            result.getReturnCode(), statItem);
                    // Only return codes 4003 and 4005 cache the message against the typed code;
                    // other failures show a tip dialog built from the diy_open_faile_tip string.
                    if ("4003".equalsIgnoreCase(result.getReturnCode())
                            || "4005".equals(result.getReturnCode())) {
                        showToast(result.getReturnDesc());
                        codeCache.put(inputCode, result.getReturnDesc());
                    } else {
                        String weixinName = MyApplication.getInstance()
                                .getString(R.string.official_weixin);
                        String message = String.format(MyApplication
                                .getInstance().getString(
                                        R.string.diy_open_faile_tip), weixinName);
                        new TipDialog2(context, null, message, false).show();
                    }
                }
            } else {
                // Unlike a failed code request, a failed open leaves the countdown running.
                showToast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                logOpenResult("211", "0", context
                                .getString(com.iflytek.phoneshow.R.string.network_exception_retry_later),
                        "个彩开通失败", statItem);
            }
        }
    }

    /**
     * Saves the returned business info into the config and marks the status "1" in the config and
     * in the cache for the config's caller. It also sets the app-wide status when the account is
     * ready and this dialog's caller matches callerByImsiResult.phoneno.
     */
    private void onOpenRingSuccess(OpenRingResult result) {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        ConfigInfo configInfo = userInfoManager.getConfigInfo();
        UserBussnessInfo userBussnessInfo = result.getUserBussnessInfo();
        configInfo.setUserBussnessInfo(userBussnessInfo);
        configInfo.setUserDIYRingStatus2("1", true, context);
        CacheManager.saveDiyRingStatus("1", configInfo.getCaller());

        if (MyApplication.getInstance().isAccountReady() && MyApplication.getInstance().hasUserRingStatus()
                && caller.equalsIgnoreCase(MyApplication.getInstance().callerByImsiResult.phoneno)) {
            MyApplication.getInstance().userRingStatus.mDiyStatus = "1";
        }
    }

    /**
     * Sends the open request with the code, under a 60-second progress, twice that of the code
     * request.
     */
    final void requestOpenRingWithCode(String code) {

        OpenRingRequest request = new OpenRingRequest(caller, "", "0001", code);
        this.request = ProtocolRequests.buildPostRequest(request, this,
                request.getContent());

        showProgress(request.requestType, 60 * 1000);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (request != null) {
            request.stop();
        }
    }

    /**
     * On timeout the request is stopped and a toast is shown; the countdown is not reset here.
     */
    @Override
    public void onTimeout(TimeoutDialog timeoutDialog, int requestType) {
        super.onTimeout(timeoutDialog, requestType);
        if (request != null) {
            request.stop();
        }
        showToast(R.string.network_timeout);
    }

    /**
     * Fills the code field with a code delivered by SmsCodeExtractor; a blank code leaves the
     * field as it is.
     */
    @Override
    public void onCodeFound(String code) {
        if (StringUtils.isNotBlank(code)) {
            codeEdit.setText(code);
        }
    }

    public interface SmsVerifyListener {

        void onOpenSucceeded();

        void onCallerChanged();

        void onAlreadyOpened();
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestType,
            StatItem statItem) {
        // Results reach the UI thread only through an Activity context; with any other context
        // nothing is posted.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new SuccessResponseRunnable(
                    this, result, requestType, statItem));
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int errorType,
            String errorMessage, StatItem statItem) {
        // Only errorType and statItem are passed on; errorCode and errorMessage are not.
        if (this.context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ErrorResponseRunnable(this,
                    errorType, statItem));
        }
    }

    /**
     * Records whether a caller was logged in, as "1" or "0".
     */
    final void logClick(String eventId) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("haslogincaller", hasLogin ? "1" : "0");
        FlowerCollector.onEvent(context, eventId, param);
    }

    /**
     * ae names the action and result is "1" or "0"; code carries the server return code or a note.
     * Nothing is logged without statInfo.
     */
    private void logOpenResult(String ae, String result, String des,
            String code, StatItem statItem) {
        if (statInfo != null) {
            StatEventManager.getInstance().logNewStatWithExtra(statInfo.loc, statInfo.locId, statInfo.locName,
                    statInfo.locType, statInfo.obj, statInfo.objtype, ae, result, des, code,
                    statItem, statInfo.pos, statInfo.ext);
        }
    }

    final void logClickStat(String ae) {
        if (statInfo != null) {
            StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName,
                    statInfo.locType, statInfo.obj, statInfo.objtype, ae, statInfo.pos,
                    statInfo.ext);
        }
    }

}
