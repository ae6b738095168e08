/*
 * Lets a logged-in user post a seek-ring request: pick one of five ring categories, type a
 * description, set a coin reward no larger than the cached balance, and submit it. onCreate reads
 * the balance from UserInfoManager's ConfigInfo and wires the views. It also adds a
 * PostSeekRingCoinFilter and this activity as a text watcher, so every reward edit restyles the
 * +/- buttons through updateRewardButtons. submitPost validates the input, builds an
 * AddOneAskRequest with ProtocolRequests and shows a wait dialog. The HTTP callbacks post tasks to
 * the UI thread, and handlePostResult saves the server's balance and either returns the result to
 * the caller or reports the error. When not logged in, the login screen is opened with request
 * code 1, and onActivityResult retries the submit.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.addoneask.AddOneAskRequest;
import com.iflytek.http.protocol.addoneask.AddOneAskResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ThemeChecker;
import com.iflytek.utility.ViewAnimations;

import java.io.Serializable;

/**
 * 求铃里，发求铃
 * 
 * 
 */
public class PostSeekRingActivity extends AnimationActivity implements TextWatcher, View.OnClickListener, HttpRequestListener
{
    /**
     * Category rows in the order filled in onCreate: 0 to 3 are the colorring, phone, sms and
     * alarm rows, and 4 is the any row. selectTags holds the marker view shown on the highlighted
     * row at the same index.
     */
    private View[] selectLayouts = new View[5];
    private View[] selectTags = new View[5];
    
    /**
     * Category code sent with the request, which is not the row index: the any row (index 4) maps
     * to 0 and rows 0 to 3 map to 1 to 4 (see onClick).
     */
    private int selectedIndex = 0;
    
    private EditText mDescEdit;
    
    private TextView mIncrementBtn;
    
    private TextView mDecrementBtn;
    
    EditText mRewardEdit;
    
    private TextView mRemainMoneyTv;
    
    private View mPostBtn;
    
    private View mGoBackBtn;
    
    /**
     * Request currently in flight, kept so a timeout or a dialog cancel can stop it.
     */
    private BaseRequest pendingRequest;
    
    /**
     * Created on the first valid submit and filled just before the request is built; it is put in
     * the result Intent under "info" on success.
     */
    PostInfo mPostInfo;
    
    /**
     * Balance that caps the reward and decides the button styles; it is reloaded from config in
     * onCreate and after login, and taken from the server's mRemainRewards after a post.
     */
    long userMoney = 0;
    
    /**
     * Amount added or removed by one tap of the +/- buttons.
     */
    private int rewardStep = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeChecker.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_seek_ring_activity);
        userMoney = UserInfoManager.getInstance().getConfigInfo().getMoney();
        
        selectLayouts[0] = findViewById(R.id.select_colorring_layout);
        selectLayouts[1] = findViewById(R.id.select_phone_layout);
        selectLayouts[2] = findViewById(R.id.select_sms_layout);
        selectLayouts[3] = findViewById(R.id.select_alarm_layout);
        selectLayouts[4] = findViewById(R.id.select_any_layout);
        
        selectTags[0] = findViewById(R.id.select_colorring_tag);
        selectTags[1] = findViewById(R.id.select_phone_tag);
        selectTags[2] = findViewById(R.id.select_sms_tag);
        selectTags[3] = findViewById(R.id.select_alarm_tag);
        selectTags[4] = findViewById(R.id.select_any_tag);
        mDescEdit = (EditText) findViewById(R.id.seek_ring_input_desc_edit);
        mDescEdit.requestFocus();
        
        mIncrementBtn = (TextView) findViewById(R.id.increment_reward);
        mDecrementBtn = (TextView) findViewById(R.id.descrement_reward);
        mRewardEdit = (EditText) findViewById(R.id.reward_edit);
        // The field starts empty with a "0" hint; getRewardAmount and submitPost both treat blank
        // text as 0.
        mRewardEdit.setHint("0");
        mRewardEdit.setText("");
        
        mRemainMoneyTv = (TextView) findViewById(R.id.user_remain_money);
        mPostBtn = findViewById(R.id.post);
        mGoBackBtn = findViewById(com.iflytek.phoneshow.R.id.go_back);
        
        for (int i = 0; i < selectLayouts.length; i++)
        {
            selectLayouts[i].setOnClickListener(this);
        }
        
        mIncrementBtn.setOnClickListener(this);
        mDecrementBtn.setOnClickListener(this);
        mPostBtn.setOnClickListener(this);
        mGoBackBtn.setOnClickListener(this);
        
        // 设置剩余金额
        showRemainMoney();
        
        // 用于限定输入金币数量
        mRewardEdit.setFilters(new InputFilter[] { new PostSeekRingCoinFilter(this) });
        // 输入变化时更新金币加减按钮样式
        mRewardEdit.addTextChangedListener(this);
        // Starts with the any row highlighted, which sends code 0.
        selectTab(0, 4);
        
        // Stat location reused by analyseUserOptStat here ("1") and in onDestroy ("15"), and by
        // logNewStat when a post is sent.
        mLoc = "发现|求铃|发布求铃";
        mLocName = "发布求铃";
        mLocType = NewStat.LOCTYPE_SEEKRING_POST;
        analyseUserOptStat(mLoc, "", NewStat.OBJTYPE_SEEKRING, "1", 0, null);
    }
    
    @Override
    public void onClick(View v)
    {
        // Each branch calls selectTab(code, rowIndex); the any row sends 0 and rows 0 to 3 send 1
        // to 4.
        if (v == selectLayouts[4])
        {
            selectTab(0, 4);
        }
        else if (v == selectLayouts[0])
        {
            selectTab(1, 0);
        }
        else if (v == selectLayouts[1])
        {
            selectTab(2, 1);
        }
        else if (v == selectLayouts[2])
        {
            selectTab(3, 2);
        }
        else if (v == selectLayouts[3])
        {
            selectTab(4, 3);
        }
        else if (v == mIncrementBtn)
        {
            // Clamped to the balance, e.g. field 95, step 10, balance 100 gives 105, so 100 is
            // shown.
            long reward = getRewardAmount() + rewardStep;
            if (reward > userMoney)
            {
                reward = userMoney;
            }
            
            // Each setText fires onTextChanged, which restyles the buttons; the explicit call
            // below repeats this with the final value.
            mRewardEdit.setText("");
            String s = String.valueOf(reward);
            mRewardEdit.setText(s);
            updateRewardButtons(s);
        }
        else if (v == mDecrementBtn)
        {
            // Clamped at zero, e.g. 5 - 10 = -5 gives 0, so the field then shows "0" rather than
            // the empty hint.
            int reward = getRewardAmount() - rewardStep;
            if (reward < 0)
            {
                reward = 0;
            }
            
            mRewardEdit.setText("");
            String s = String.valueOf(reward);
            mRewardEdit.setText(s);
            updateRewardButtons(s);
        }
        else if (v == mPostBtn)
        {
            submitPost();
        }
        else if (v == mGoBackBtn)
        {
            finish();
        }
    }
    
    /**
     * 根据选中的索引，变更选中状态样式
     * 
     * @param select
     */
    private void selectTab(int index, int select)
    {
        // index is the code stored for the request, and select is the row to highlight; every
        // other row gets the plain background and a hidden tag.
        selectedIndex = index;
        for (int i = 0; i < selectLayouts.length; i++)
        {
            if (i == select)
            {
                selectLayouts[i].setBackgroundResource(R.drawable.post_seekring_select_bg_current);
                selectTags[i].setVisibility(View.VISIBLE);
            }
            else
            {
                selectLayouts[i].setBackgroundResource(R.drawable.post_seekring_select_bg);
                selectTags[i].setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 获取金币输入框的值
     * 
     * @return
     */
    private int getRewardAmount()
    {
        // Blank text gives 0, text that does not parse falls back to 0 through parseInt's default,
        // and negative values are raised to 0.
        int amount = 0;
        String inputAmount = mRewardEdit.getText().toString();
        if (!StringUtils.isBlank(inputAmount))
        {
            
            amount = NumberUtils.parseInt(inputAmount, 0);
            if (amount < 0)
            {
                amount = 0;
            }
        }
        
        return amount;
    }
    
    /**
     * 提交发布求铃请求
     */
    private void submitPost()
    {
        // The description is not trimmed, so surrounding spaces count toward the 300-character
        // limit; all-blank input is cleared and the field shakes.
        String input = mDescEdit.getText().toString();
        if (StringUtils.isBlank(input))
        {
            mDescEdit.setText("");
            ViewAnimations.startShakeAnimation(mDescEdit);
            toast("你还没有输入求铃描述内容");
        }
        else if (input.length() > 300)
        {
            toast("描述最多只能输入300字");
            ViewAnimations.startShakeAnimation(mDescEdit);
        }
        else
        {
            ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            // Only a logged-in config can post; otherwise the login screen opens and
            // onActivityResult calls submitPost again with the same inputs.
            if (config != null && !config.isNotLogin())
            {
                if (mPostInfo == null)
                {
                    mPostInfo = new PostInfo();
                }
                
                String userId = config.getUserId();
                // The reward is normalized before sending: blank becomes "0" and leading zeros are
                // stripped.
                String reward = mRewardEdit.getText().toString().trim();
                
                if (StringUtils.isBlank(reward))
                {
                    reward = "0";
                }
                else if (reward.startsWith("0") && !reward.equals("0"))
                {
                    // 去掉开头的0
                    int count = 0;
                    // Counts leading zeros, e.g. "0050" gives count 2 and becomes "50", while
                    // "000" has count equal to its length and becomes "0".
                    for (int i = 0; i < reward.length(); i++)
                    {
                        String tmp = String.valueOf(reward.charAt(i));
                        if ("0".equals(tmp))
                        {
                            count++;
                        }
                        else
                        {
                            break;
                        }
                    }
                    if (count == reward.length())
                    {
                        reward = "0";
                    }
                    else
                    {
                        reward = reward.substring(count);
                    }
                }
                
                // 值过大超过long范围，抛异常。这里做兼容处理
                if (reward.length() >= 19 || Long.parseLong(reward) > userMoney)
                {
                    toast("金币余额不足，请重新输入");
                    return;
                }
                
                // The same code, description and normalized reward go into the request and into
                // mPostInfo, so the caller gets back exactly what was sent.
                AddOneAskRequest request = new AddOneAskRequest(userId, selectedIndex, input, reward);
                mPostInfo.setInfo(selectedIndex, input, reward);
                // Built with this activity as the HTTP listener and kept in pendingRequest so it
                // can be stopped.
                pendingRequest = ProtocolRequests.buildPostRequest(request, this, request.getContent());
                // The dialog is tagged with the request type; onTimeout and onCancel only stop the
                // request for type 170.
                showWaitDialog(0, true, request.requestType);
                StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, NewStat.OBJTYPE_SEEKRING,
                        "", "60", 0, null);
            }
            else
            {
                // Request code 1 identifies this login round trip in onActivityResult.
                Intent intent = new Intent(this, LoginAndBindActivity.class);
                intent.putExtra("login_bind_type", 0);
                this.startActivityForResult(intent, 1, R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }
    
    /**
     * 取消发布求铃请求
     */
    private void cancelPendingRequest()
    {
        // Cleared after stop() so a second cancel does nothing.
        if (pendingRequest != null)
        {
            pendingRequest.stop();
            pendingRequest = null;
        }
    }
    
    @Override
    public void onTimeout(TimeoutDialog timeoutDialog, int requestType)
    {
        super.onTimeout(timeoutDialog, requestType);
        // Only type 170 gets extra handling here (stop the request and show the timeout toast);
        // other types get only the base class handling.
        switch (requestType)
        {
            case 170:
            {
                cancelPendingRequest();
                toast(com.iflytek.phoneshow.R.string.network_timeout);
            }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCancel(android.content.DialogInterface dialog)
    {
        super.onCancel(dialog);
        // The dialog is cast to TimeoutDialog, and its timeoutId decides whether the pending
        // request is stopped.
        switch (((TimeoutDialog) dialog).timeoutId)
        {
            case 170:
            {
                cancelPendingRequest();
            }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onHttpRequestCompleted(BaseResult out, int requestType, StatItem statItem)
    {
        // The callbacks hand their work to the UI thread through runOnUiThread, because
        // handlePostResult touches views and dialogs.
        runOnUiThread(new PostSeekRingResultTask(this, requestType, out));
    }
    
    @Override
    public void onHttpRequestError(int requestType, int errorCode, String errorMsg, StatItem statItem)
    {
        runOnUiThread(new PostSeekRingErrorTask(this, errorCode));
    }
    
    /**
     * 处理发布求铃的返回结果
     */
    static void handlePostResult(PostSeekRingActivity activity, AddOneAskResult result)
    {
        // Four outcomes: null shows a network error; success saves the new balance, returns
        // RESULT_OK with "result" and "info" and finishes; code "10001" saves the server balance
        // and keeps the screen open; anything else shows the server's description.
        activity.dismissWaitDialog();
        if (result == null)
        {
            activity.toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
        }
        else if (result.requestSuccess())
        {
            activity.toast("发布成功");
            ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            // The server's remaining balance replaces the local one and is saved to the config.
            activity.userMoney = NumberUtils.parseLong(result.mRemainRewards);
            config.setMoneyCount(String.valueOf(activity.userMoney), null);
            ConfigInfo.saveSilent(activity, config);
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("info", activity.mPostInfo);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }
        else if (result.getReturnCode().equalsIgnoreCase("10001"))
        {
            // 余额不足时同步服务端返回的余额
            ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            // After "10001" the label and buttons are refreshed with the server's balance, so the
            // user can lower the reward and post again.
            if (config != null)
            {
                activity.userMoney = NumberUtils.parseLong(result.mRemainRewards);
                config.setMoneyCount(String.valueOf(activity.userMoney), null);
                ConfigInfo.saveSilent(activity, config);
                activity.showRemainMoney();
                activity.updateRewardButtons(activity.mRewardEdit.getText().toString());
            }
            activity.toast("金币余额不足，请重新输入");
        }
        else
        {
            activity.toast(result.getReturnDesc());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        
        // Request code 1 is the login screen opened from submitPost; after login the balance is
        // reloaded, the UI is refreshed and the post is retried.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // 用户登录
            ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
            if (config != null && config.isLogin())
            {
                // 更新余额，提交数据
                userMoney = config.getMoney();
                showRemainMoney();
                updateRewardButtons(mRewardEdit.getText().toString());
                submitPost();
            }
        }
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Runs on every change, including programmatic setText, so the +/- styles always follow
        // the field.
        updateRewardButtons(s.toString());
    }
    
    /**
     * Shows the current balance in the remaining-coin label.
     */
    private void showRemainMoney()
    {
        // Only the number is coloured: the prefix "剩余" is 2 characters, so the span starts at 2,
        // e.g. balance 350 colours the range [2, 5).
        String remainMoneyText = String.format("剩余%d金币", userMoney);
        SpannableString span = new SpannableString(remainMoneyText);
        int endIdx = 2 + String.valueOf(userMoney).length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#f28100"));
        span.setSpan(colorSpan, 2, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRemainMoneyTv.setText(span);
    }
    
    /**
     * 可以改变赏金时，按钮和文字样式变化
     * 
     * @param s
     */
    private void updateRewardButtons(String s)
    {
        if (s == null)
        {
            CharSequence c = mDescEdit.getText();
            if (c != null)
            {
                s = c.toString();
            }
        }
        
        // Three states in order: value ≤ 0 makes + active only if the balance is above 0 and −
        // inactive; value ≥ balance makes + inactive and − active; otherwise both are active. With
        // balance 100: "0" gives +on/−off, "100" gives +off/−on, and "40" gives both on.
        long value = NumberUtils.parseLong(s);
        
        int activeColor = this.getResources().getColor(R.color.post_seekring_plus_textcolor);
        int disableColor = this.getResources().getColor(R.color.post_seekring_sub_textcolor);
        if (value <= 0)
        {
            if (userMoney > 0)
            {
                mIncrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
                mIncrementBtn.setTextColor(activeColor);
                
                mDecrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                mDecrementBtn.setTextColor(disableColor);
            }
            else
            {
                mIncrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                mIncrementBtn.setTextColor(disableColor);
                
                mDecrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
                mDecrementBtn.setTextColor(disableColor);
            }
            
        }
        else if (value >= userMoney)
        {
            mIncrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg);
            mIncrementBtn.setTextColor(disableColor);
            
            mDecrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            mDecrementBtn.setTextColor(activeColor);
        }
        else
        {
            mIncrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            mIncrementBtn.setTextColor(activeColor);
            
            mDecrementBtn.setBackgroundResource(R.drawable.post_seekring_change_reward_bg2);
            mDecrementBtn.setTextColor(activeColor);
        }
        
    }
    
    /**
     * Serializable record of a submitted post (category code, description and normalized reward
     * string) returned to the caller in the result Intent.
     */
    public static final class PostInfo implements Serializable
    {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * Category code, using the same mapping as selectedIndex.
         */
        public int mSelect;
        
        /**
         * 求铃描述
         */
        public String mDesc;
        
        /**
         * 金币数量
         */
        public String mReward;
        
        public final void setInfo(int select, String desc, String reward)
        {
            mSelect = select;
            mDesc = desc;
            mReward = reward;
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Page-start here pairs with page-end in onPause.
        flowerCollectorPageStart();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        flowerCollectorPageEnd();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closing stat event "15", paired with the "1" event logged in onCreate.
        analyseUserOptStat(mLoc, "", NewStat.OBJTYPE_SEEKRING, "15", 0, null);
    }
}
