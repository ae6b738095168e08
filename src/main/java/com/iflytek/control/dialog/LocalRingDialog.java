/*
 * Shows a dialog that sets a local audio file as the phone ring, alarm, SMS ring or a contact's
 * ring, and reports each choice to the server. A click stores a numeric setType, calls
 * ContactRingtoneSetter and submits a request. The setter answers through onSetterSuccess or
 * onSetterFailed, which post runnables to the handler; these notify resultListener and dismiss the
 * dialog. onDismiss then reads setType to choose a success dialog or, when nothing was chosen,
 * possibly the recommend screen. The contact path fetches contacts asynchronously behind a
 * progress dialog before launching the picker activity.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingProtocol;
import com.iflytek.http.protocol.sethisandcheckring.SetHistoryCheckProtocol;
import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RecommendColorRingActivity;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.ShareResultCallback;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.AppUtils;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.settermanager.RingSetterListener;

import java.util.List;

/**
 * 设置本地铃声弹出框
 */
public class LocalRingDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        View.OnClickListener, TimeoutDialog.TimeoutListener, RingSetterListener
{
    /** 铃声路径 */
    protected String ringPath;
    /** 铃声名称 */
    protected String ringName;
    /** 铃声来至页启动请求id */
    protected int requestCode;
    /** 铃声来至页fragment */
    protected BaseFragment fragment;
    /**
     * Setter results and contact-fetch results are posted here, so handling runs on this handler's
     * thread. A null handler makes those callbacks throw.
     */
    protected Handler handler;
    /**
     * Server id of the ring; while it is null, submitSetRequest sends nothing.
     */
    protected String workId;
    protected String ringType;

    protected String actionTag;

    /**
     * Saved with the phone-ring record when a phone set succeeds.
     */
    protected String audioUrl;

    /**
     * Null when built with the separate-value constructor; passed to the success dialog unchanged.
     */
    protected RingResItem ringItem;

    /** 设置铃声成功dialog回调 */
    protected SetRingtoneSuccessDialog.DialogPlayStartListener successListener;

    /** 铃声模块统计的实体 */
    protected StatInfo statInfo;

    /**
     * Created lazily by createDialog; stays null if the activity was missing or finishing at the
     * first showDialog.
     */
    protected Dialog dialog;
    protected Activity activity;

    /** 电话铃声 */
    protected View ringLayout;

    /** 闹钟铃声 */
    protected View alarmLayout;

    /** 短信铃声 */
    protected View smsLayout;

    /** 联系人铃声 */
    protected View contactLayout;

    /** 取消按钮 */
    protected View cancelView;

    /**
     * The chosen target: 1 phone, 2 alarm, 3 SMS, 4 contact, -1 none. onDismiss and the result
     * runnables read it, so it must hold the choice when the dialog closes.
     */
    protected int setType = -1;

    /**
     * Once a target was chosen, a later cancel request with code "4" is sent with isAddMoney
     * false.
     */
    protected boolean hasSetRing = false;

    /**
     * Null when no progress is shown; showProgressDialog closes the previous one first, so at most
     * one is tracked.
     */
    protected TimeoutDialog progressDialog;

    /**
     * Kept while a fetch may run so that onCancel can flag it cancelled.
     */
    private ContactsFetcher contactFetcher;

    /**
     * Optional; receives setType on success and failure, and a call on cancel.
     */
    public SetResultListener resultListener;

    /**
     * Gates both the show-time request in showDialog and every submitSetRequest.
     */
    private boolean allowSet = true;

    /**
     * Leaves every field unset; with activity null, showDialog creates and shows no dialog.
     */
    public LocalRingDialog()
    {

    }

    /**
     * Passed to the success dialog. It must also be true before onDismiss considers the recommend
     * screen.
     */
    protected boolean showRecommend = true;

    /**
     * ringItem must not be null, because the id, type and audio URL are read from it; it is also
     * kept for the success dialog.
     */
    public LocalRingDialog(Activity activity, BaseFragment fragment, int request,
            RingResItem ringItem, String path, String name, Handler handler,
            SetRingtoneSuccessDialog.DialogPlayStartListener listener)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = request;
        this.ringPath = path;
        this.ringName = name;
        this.audioUrl = ringItem.getAudioUrl();
        this.handler = handler;
        workId = ringItem.getId();
        ringType = ringItem.getType();
        this.successListener = listener;
        this.ringItem = ringItem;
    }

    /**
     * Same setup from separate values; ringItem stays null.
     */
    public LocalRingDialog(Activity activity, BaseFragment fragment, int request, String workId,
            String ringType, String path, String name, String audioUrl, Handler handler,
            SetRingtoneSuccessDialog.DialogPlayStartListener listener)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.requestCode = request;
        this.ringPath = path;
        this.ringName = name;
        this.audioUrl = audioUrl;
        this.handler = handler;
        this.workId = workId;
        this.ringType = ringType;
        this.successListener = listener;
    }

    /**
     * Inflates the layout and wires the four target rows and the cancel view to onClick. It uses
     * CancelableDialog so that the back key resets setType. It returns without building anything
     * when the activity is missing or finishing.
     */
    protected void createDialog()
    {
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.set_local_ring_dialog,
                null);
        ringLayout  = view.findViewById(R.id.set_ring_layout);
        ringLayout.setOnClickListener(this);

        alarmLayout  = view.findViewById(R.id.set_alarm_layout);
        alarmLayout.setOnClickListener(this);

        smsLayout = view.findViewById(R.id.set_sms_layout);
        smsLayout.setOnClickListener(this);

        contactLayout = view.findViewById(R.id.set_contact_layout);
        contactLayout.setOnClickListener(this);

        cancelView = view.findViewById(R.id.dlg_cancel);
        cancelView.setOnClickListener(this);

        dialog = new CancelableDialog(this, activity);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Every close of the set dialog, whether by a button, a result runnable, the back key or
        // an outside touch, reaches onDismiss.
        dialog.setOnDismissListener(this);
    }

    /**
     * Builds the dialog on first use. While allowSet holds, each call adds one to the show count
     * that onDismiss reads as showTimes, and builds a SetLocalRingProtocol post request with code
     * "4" and isAddMoney false.
     */
    public void showDialog()
    {
        if (dialog == null)
        {
            createDialog();
        }
        if (allowSet)
        {
            MyApplication.getInstance().incrementCallShowCount();

            String userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
            SetLocalRingProtocol request = new SetLocalRingProtocol(userId, workId,
                    ringType, "4", null, null);
            request.isAddMoney = false;
            ProtocolRequests.buildPostRequest(request, null, request.getContent());
        }

        // Checked again because createDialog may have left dialog null, or the activity may have
        // begun finishing.
        if (dialog != null && activity != null && !activity.isFinishing())
        {
            dialog.show();
        }
    }

    /**
     * Also closes a progress shown by showProgress, so one call ends the whole set flow.
     */
    public final void dismissDialog()
    {
        dismissProgress();
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    /**
     * setType is stored before anything else, because the setter callbacks and onDismiss read it.
     * Phone, alarm and SMS go straight to setRingByType. Contact opens the picker from cached
     * contacts, loads contacts directly, or first shows the permission tip. Cancel dismisses with
     * setType -1 and tells resultListener.
     */
    @Override
    public void onClick(View v)
    {
        if (v == ringLayout)
        {
            setType = 1;
            recordStat("102");
            setRingByType(ringPath);
        }
        else if (v == alarmLayout)
        {
            setType = 2;
            recordStat("104");
            setRingByType(ringPath);
        }
        else if (v == smsLayout)
        {
            setType = 3;
            recordStat("106");
            setRingByType(ringPath);
        }
        else if (v == contactLayout)
        {
            setType = 4;
            recordStat("108");
            // Contacts already cached in ContactDataManager skip fetching entirely.
            if (!ContactDataManager.getInstance().isContactsEmpty())
            {
                openContactPicker(ContactDataManager.getInstance().contacts);
            }
            else
            {
                ContactDataManager.getInstance();
                // Once a fetch was marked as started for this activity, the tip is not shown
                // again.
                if (ContactDataManager.hasStartedGetContacts(activity))
                {
                    loadContacts();
                }
                else
                {
                    if (activity == null)
                    {
                        loadContacts();
                    }
                    else
                    {
                        TipDialog2 tipDialog = new TipDialog2(activity, null,
                                activity.getString(com.iflytek.ringdiyclient.R.string.contact_permission_tip),
                                false);
                        // The fetch begins only when the tip closes, through
                        // ContactTipDismissListener.
                        tipDialog.dismissListener = new ContactTipDismissListener(this);
                        tipDialog.show();
                    }
                }
            }
            FlowerCollector.onEvent(activity, "set_contactsring");
            FlowerCollector.onEvent(activity, "click_set_contacts");
            // Contact sets report code "0", the same as the phone ring, so the server receives
            // history type "1". This request is sent while the fetch or picker is still pending.
            submitSetRequest("0");
            hasSetRing = true;
        }
        else if (v == cancelView)
        {
            // Reset before dismissing so that onDismiss takes its default branch, which may open
            // the recommend screen.
            setType = -1;
            dialog.dismiss();
            if (resultListener != null)
            {
                resultListener.onCancelSet();
            }
            FlowerCollector.onEvent(activity, "click_set_localring_cancel");
            //统计上报
            recordStat("15");
        }

    }

    /**
     * Dispatches on setType: 1 phone, 2 alarm, 3 SMS; any other value does nothing. Each branch
     * passes this object as the setter listener, together with whether a particular app package is
     * installed. It then logs two events and submits codes "0", "1" and "2" respectively.
     */
    protected final void setRingByType(String path)
    {
        switch (setType)
        {
            case 1:
            {
                hasSetRing = true;
                ContactRingtoneSetter.setPhoneRing(activity, path, ringName, AppUtils.isAppInstalled(activity, "com.ali.money.shield"), this);
                FlowerCollector.onEvent(activity, "set_phonering");
                FlowerCollector.onEvent(activity, "click_set_phonering");
                submitSetRequest("0");

                break;
            }
            case 2:
            {
                ContactRingtoneSetter.setAlarmRing(activity, path, ringName, AppUtils.isAppInstalled(activity, "com.ali.money.shield"), this);
                FlowerCollector.onEvent(activity, "set_alarmring");
                FlowerCollector.onEvent(activity, "click_set_alarm");
                submitSetRequest("1");
                hasSetRing = true;
                break;
            }
            case 3:
            {
                ContactRingtoneSetter.setSmsRing(activity, path, ringName, AppUtils.isAppInstalled(activity, "com.ali.money.shield"), this);
                FlowerCollector.onEvent(activity, "set_smsring");
                FlowerCollector.onEvent(activity, "click_set_sms");
                submitSetRequest("2");
                hasSetRing = true;
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Lets callers keep onDismiss from showing a result dialog.
     */
    public final void resetSetType()
    {
        setType = -1;
    }

    /**
     * ringType is the success dialog's own code, not setType. onDismiss maps phone 1 to 0, alarm 2
     * to 2 and SMS 3 to 1, and contact success uses 3.
     */
    private void showSetResultDialog(int ringType, ContactInfo info)
    {
        SetRingtoneSuccessDialog dialog = new SetRingtoneSuccessDialog(activity, ringType, info, successListener, showRecommend, ringItem,
                ringName, ringPath);
        dialog.show3();
    }

    public final void showContactSetSuccess(ContactInfo info)
    {
        showSetResultDialog(3, info);
    }

    /**
     * ContactRingtoneSetter reports here. SetSuccessRunnable then runs on handler, notifies
     * resultListener, logs the event and dismisses the dialog.
     */
    @Override
    public final void onSetterSuccess(int actionType)
    {
        handler.post(new SetSuccessRunnable(this, actionType));
    }

    @Override
    public final void onSetterFailed(int actionType)
    {
        handler.post(new SetFailedRunnable(this, actionType));
    }

    /**
     * The type given to onSetSuccess and onSetFailed is setType at callback time: 1 phone, 2 alarm
     * or 3 SMS.
     */
    public static abstract interface SetResultListener
    {
        public abstract void onSetSuccess(int type);

        public abstract void onSetFailed(int type);

        public abstract void onCancelSet();
    }

    /**
     * Starts SetSpecialRingActivity for requestCode with the id, name, path, optional stat info
     * and the contacts wrapped in ContactListHelper. It uses the fragment first, then an
     * AnimationActivity with slide animations, then a plain activity. With neither a fragment nor
     * an activity, nothing starts.
     */
    void openContactPicker(List<ContactInfo> contacts)
    {
        Intent intent = new Intent(activity, SetSpecialRingActivity.class);
        intent.putExtra("workid", workId);
        intent.putExtra("name", ringName);
        intent.putExtra("path", ringPath);
        if (statInfo != null)
        {
            intent.putExtra("key_statinfo", statInfo);
        }
        intent.putExtra("contacts", new ContactListHelper(contacts));
        if (fragment != null)
        {
            fragment.startActivityForResult(intent, requestCode, com.iflytek.ringdiyclient.R.anim.push_left_in,
                    com.iflytek.ringdiyclient.R.anim.push_right_out);
        }
        else if (activity != null)
        {
            if (activity instanceof AnimationActivity)
            {
                ((AnimationActivity) activity).startActivityForResult(intent, requestCode,
                        com.iflytek.ringdiyclient.R.anim.push_left_in,
                        com.iflytek.ringdiyclient.R.anim.push_right_out);
            }
            else
            {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 加载联系人数据。
     */
    void loadContacts()
    {
        // A new fetcher is created for each call. ContactFetchCallback delivers its result to
        // ContactsLoadedRunnable, which closes the progress shown below.
        contactFetcher = new ContactsFetcher();
        contactFetcher.start(activity, false, new ContactFetchCallback(this));
        Toast.makeText(activity, "正在读取通讯录", Toast.LENGTH_LONG).show();
        showProgressDialog(-1);
    }

    /**
     * Closes any earlier progress first. The new one is cancelable, with timeout set to -1.
     * Cancelling it runs onCancel, which stops a pending contact fetch; a timeout runs onTimeout.
     */
    protected final void showProgressDialog(int timeoutId)
    {
        dismissProgress();
        progressDialog = new TimeoutDialog(activity);
        progressDialog.timeoutId = timeoutId;
        progressDialog.setCancelable(true);
        progressDialog.timeout = -1;
        progressDialog.setOnCancelListener(this);
        progressDialog.timeoutListener = this;
        progressDialog.show();
    }

    /**
     * 调用方在本框上等待的任务id：0 表示没有，调用方开始任务时填入，任务失败时置 -1
     */
    public int taskId;

    /**
     * 在设置框上显示或关闭等待进度（如下载完成后检测免费赠送主题），text 以提示显示。
     * dismissDialog 时进度一并关闭。
     */
    public final void showProgress(boolean show, String text)
    {
        if (show)
        {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            showProgressDialog(-1);
        }
        else
        {
            dismissProgress();
        }
    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    public final void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Set only on the progress dialog, not on the main dialog. It flags and drops a pending
     * fetcher, then reports code "4".
     */
    @Override
    public void onCancel(DialogInterface arg0)
    {
        if (contactFetcher != null)
        {
            contactFetcher.cancelled = true;
            contactFetcher = null;
        }
        // hasSetRing decides whether this request carries isAddMoney false.
        submitSetRequest("4");
    }

    /**
     * Codes "0", "2" and "1" become a SetHistoryCheckProtocol with types "1", "2" and "3"; for
     * example, alarm passes "1" and sends type "3". Any other code, such as "4", sends
     * SetLocalRingProtocol with the user id and a ShareResultCallback built from the parsed code,
     * or -1 if the code is not numeric. Nothing is sent without an executor.
     */
    private void submitSetRequest(String setType)
    {
        if (!allowSet || workId == null)
        {
            return;
        }
        ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
        if (setType.equalsIgnoreCase("0") || setType.equalsIgnoreCase("2") || setType.equalsIgnoreCase("1"))
        {
            String type = "1";
            if (setType.equalsIgnoreCase("0"))
            {
                type = "1";
            }
            else if (setType.equalsIgnoreCase("2"))
            {
                type = "2";
            }
            else if (setType.equalsIgnoreCase("1"))
            {
                type = "3";
            }
            SetHistoryCheckProtocol request = new SetHistoryCheckProtocol(type, false, workId, null, null);
            RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
            if (executor != null)
            {
                executor.execute(request, null, null, null);
            }
        }
        else
        {
            SetLocalRingProtocol request = new SetLocalRingProtocol(config.getUserId(), workId,
                    ringType, setType, null, null);
            if (hasSetRing)
            {
                request.isAddMoney = false;
            }
            RequestExecutor executor = MyApplication.getInstance().getTaskExecutor();
            if (executor != null)
            {
                executor.execute(request, null, null,
                        new ShareResultCallback(NumberUtils.parseInt(setType, -1)));
            }
        }
    }

    /**
     * Phone, alarm and SMS choices show the success dialog with codes 0, 2 and 1. A contact choice
     * shows nothing here. With no choice, the recommend screen may open.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        switch (setType)
        {
            case 1:
            {
                showSetResultDialog(0, null);
                break;
            }
            case 2:
            {
                showSetResultDialog(2, null);
                break;
            }
            case 3:
            {
                showSetResultDialog(1, null);
                break;
            }
            case 4:
            {
                break;
            }
            default:
            {
                // The parameter shadows the field; comparing it with this.dialog limits the
                // recommend check to this set dialog. The check also requires a logged-in user.
                if (dialog == this.dialog && showRecommend)
                {
                    ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
                    if (config != null && !config.isNotLogin())
                    {
                        QueryColumnResResult result = CacheForEverHelper.loadCategoryRecommend();

                        boolean counterReset = MyApplication.getInstance().counterReset;
                        boolean enabled = MyApplication.getInstance().enabled;
                        int cancelTimes = MyApplication.getInstance().getCancelRecTimes();
                        int showTimes = MyApplication.getInstance().getCallShowCount();
                        boolean initialized = MyApplication.getInstance().initialized;

                        // Decides only whether to open the recommend screen.
                        boolean openRecommend = false;

                        // Recommend opens only with cached recommend data, counterReset false,
                        // initialized true and enabled false. Then cancelTimes 0 or -1 opens it at
                        // once, 1 needs at least 2 counted shows, and 2 needs 3. Any other value
                        // keeps it closed. For example, cancelTimes 1 with showTimes 1 stays
                        // closed, and showTimes 2 opens it.
                        if (result != null && result.size() > 0)
                        {
                            if (!counterReset && initialized)
                            {
                                if (!enabled)
                                {
                                    switch (cancelTimes)
                                    {
                                        case 0:
                                        case -1:
                                            openRecommend = true;
                                            break;
                                        case 1:
                                            if (showTimes >= 2)
                                                openRecommend = true;
                                            else
                                                openRecommend = false;
                                            break;
                                        case 2:
                                            if (showTimes >= 3)
                                                openRecommend = true;
                                            else
                                                openRecommend = false;
                                            break;
                                        default:
                                            openRecommend = false;
                                    }
                                }
                                else
                                {
                                    openRecommend = false;
                                }
                            }
                        }

                        if (openRecommend)
                        {
                            // Clears the show counter so that the thresholds count again from
                            // zero.
                            MyApplication.getInstance().resetCallShowCount();
                            MyApplication.getInstance().setCallShowCount(0);
                            Intent recommendIntent = new Intent(this.activity, RecommendColorRingActivity.class);
                            this.activity.startActivity(recommendIntent);
                            this.activity.overridePendingTransition(com.iflytek.ringdiyclient.R.anim.fall_down,
                                    com.iflytek.ringdiyclient.R.anim.fall_out);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Unlike a cancel, a timeout sends no request and leaves contactFetcher as it is.
     */
    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId)
    {
        dismissProgress();
    }

    /**
     * Unlike dismissDialog, leaves any progress dialog open.
     */
    public final void hideDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    /**
     * 设置统计实体类
     * 
     * @param info
     */
    public void setStatInfo(StatInfo info)
    {
        // Appends the marker to info.loc on the caller's own object, so each further call appends
        // it again. info must not be null.
        statInfo = info;
        statInfo.loc += "|设置本地铃声框";
    }

    /**
     * Does nothing until setStatInfo was called. Only the event id differs between calls.
     */
    protected final void recordStat(String eventId)
    {
        if (statInfo != null)
        {
            StatEventManager.getInstance().logNewStat(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
                    statInfo.obj, statInfo.objtype, eventId, statInfo.pos, statInfo.ext);
        }
    }
}
