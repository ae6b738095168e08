/*
 * Collects free-text feedback about a search and submits it, with an optional seek-ring request,
 * then closes once the server has answered. onCreate builds a list of at most four help reasons,
 * each of which can open a web page, and sets up two length-capped input fields. Tapping commit
 * starts up to two requests through ResponseHandler, and both report back to onVolleyResponse. One
 * wait dialog covers both requests, and each request's saved and failed flags are shared so
 * whichever response arrives last closes the dialog and chooses the toast. A timeout or cancelling
 * the dialog cancels both request tags.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.control.dialog.TipDialog2;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.addoneask.AddOneAskRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.adapter.ReasonAdapter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.InputLengthFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class SearchFeedbackActivity extends AnimationActivity implements View.OnClickListener, ResponseHandler.ResponseListener,
        ReasonAdapter.OnReasonClickListener
{
    private EditText feedbackEdit;
    private EditText addEdit;
    private View seekRingView;
    private TextView seekRingTitle;
    private ImageView seekRingCheck;
    private View seekRingTip;
    private LinearLayoutForListView reasonListView;
    private ReasonAdapter reasonAdapter;
    private String searchKey;
    private String searchType;
    private View commitView;
    /**
     * Text of the last advice that was sent; together with adviceSaved it lets a repeated tap skip
     * resending the same text, compared ignoring case.
     */
    private String lastSubmitText;
    /**
     * Changed only by clicks on the seek-ring row; onVolleyResponse also reads it to decide
     * whether to wait for the seek-ring outcome.
     */
    private boolean seekRingChecked = false;
    /**
     * Last advice result; the seek-ring branch shows its return description when the advice has
     * failed.
     */
    private BaseResult adviceResult;
    /**
     * Last seek-ring result; the advice branch shows its return description when the seek ring has
     * failed.
     */
    private BaseResult seekRingResult;

    /**
     * 意见反馈已保存
     */
    private boolean adviceSaved = false;
    /**
     * seekRingSaved and seekRingFailed, like the advice pair, mark a finished request; both false
     * means the request is still pending or was never sent.
     */
    private boolean seekRingSaved = false;
    private boolean adviceFailed = false;
    private boolean seekRingFailed = false;
    /**
     * Holds one to four reasons after onCreate, taken from the server configuration or from
     * built-in strings.
     */
    private ArrayList<QueryConfigsResult.SearchReasonHelp> reasonHelps;
    /**
     * Makes sure the commit click event is logged at most once per activity instance.
     */
    private boolean clickLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_feedback_layout);

        searchKey = getIntent().getStringExtra("search_key");
        searchType = getIntent().getStringExtra("search_type");

        // getQueryConfigs() must not return null here; a null or empty mSearchReasons2 falls back
        // to four built-in reasons from string resources.
        QueryConfigsResult queryCfg = MyApplication.getInstance().getQueryConfigs();
        if (queryCfg.mSearchReasons2 == null || queryCfg.mSearchReasons2.isEmpty())
        {
            reasonHelps = new ArrayList<QueryConfigsResult.SearchReasonHelp>();

            QueryConfigsResult.SearchReasonHelp reasonHelp = new QueryConfigsResult.SearchReasonHelp();
            reasonHelp.mText = getString(R.string.search_help_reason1);
            reasonHelp.mUrl = getString(R.string.search_help_url1);
            reasonHelps.add(reasonHelp);

            reasonHelp = new QueryConfigsResult.SearchReasonHelp();
            reasonHelp.mText = getString(R.string.search_help_reason2);
            reasonHelp.mUrl = getString(R.string.search_help_url2);
            reasonHelps.add(reasonHelp);

            reasonHelp = new QueryConfigsResult.SearchReasonHelp();
            reasonHelp.mText = getString(R.string.search_help_reason3);
            reasonHelp.mUrl = getString(R.string.search_help_url3);
            reasonHelps.add(reasonHelp);

            reasonHelp = new QueryConfigsResult.SearchReasonHelp();
            reasonHelp.mText = getString(R.string.search_help_reason4);
            reasonHelp.mUrl = getString(R.string.search_help_url4);
            reasonHelps.add(reasonHelp);
        }
        else if (queryCfg.mSearchReasons2.size() <= 4)
        {
            // Four or fewer configured reasons are used as the configuration's own list object.
            reasonHelps = queryCfg.mSearchReasons2;
        }
        else
        {
            // 控制数量不超过4个
            reasonHelps = new ArrayList<QueryConfigsResult.SearchReasonHelp>();
            // Example: with seven configured reasons, only entries 0 to 3 are kept.
            reasonHelps.addAll(queryCfg.mSearchReasons2.subList(0, 4));
        }

        findViewById(R.id.cancel).setOnClickListener(this);

        commitView = findViewById(R.id.comit);
        commitView.setOnClickListener(this);
        feedbackEdit = (EditText) findViewById(com.iflytek.phoneshow.R.id.edit);
        // Feedback length is capped at 300, with no filter regex and cancelTip. The extra field
        // below is capped at 200.
        InputLengthFilter filter = new InputLengthFilter(this);
        filter.setFilterRegex("");
        filter.setMaxLength(300);
        filter.cancelTip();
        feedbackEdit.setFilters(new InputFilter[]{filter});

        addEdit = (EditText) findViewById(R.id.add_edit);
        filter = new InputLengthFilter(this);
        filter.setFilterRegex("");
        filter.setMaxLength(200);
        filter.cancelTip();
        addEdit.setFilters(new InputFilter[]{filter});

        seekRingView = findViewById(com.iflytek.phoneshow.R.id.seekring);
        seekRingView.setOnClickListener(this);
        seekRingTip = findViewById(R.id.seekring_tip);
        seekRingTip.setOnClickListener(this);

        seekRingTitle = (TextView) findViewById(R.id.seekring_title);

        seekRingCheck = (ImageView) findViewById(R.id.seekring_check);
        seekRingTip = findViewById(R.id.seekring_tip);
        seekRingTip.setOnClickListener(this);

        reasonListView = (LinearLayoutForListView) findViewById(R.id.reason_lv);
        if (reasonHelps.size() <= 0)
        {
            reasonListView.setVisibility(View.GONE);
        }
        else
        {
            // The activity is passed in as the OnReasonClickListener, so taps on a reason reach
            // onReasonClick with that reason's position.
            reasonAdapter = new ReasonAdapter(this, reasonHelps, reasonListView, this);
            reasonListView.setAdapter(reasonAdapter);
        }

        // The seek-ring row starts hidden, and seekRingChecked changes only when this row is
        // clicked.
        seekRingView.setVisibility(View.GONE);

        // onReasonClick reuses these stat location values in its logNewStat call.
        mLoc = "搜索结果反馈";
        mLocName = "搜索结果反馈";
        mLocType = NewStat.LOCTYPE_SEARCH_FEEDBACK;
    }

    @Override
    public final void onReasonClick(int position)
    {
        // The position is logged before the URL check, so a tap on a reason with a blank URL is
        // still counted.
        StatEventManager.getInstance().logNewStat(mLoc, "", mLocName, mLocType, "", NewStat.OBJTYPE_SEARCH_FEEDBACK, "1", position, null);

        // position must be a valid index into reasonHelps; only a reason with a non-blank URL
        // opens the web page.
        if (reasonHelps != null && reasonHelps.get(position) != null && !StringUtils.isBlank(reasonHelps.get(position).mUrl))
        {
            Intent webIntent = new Intent(this, KuRingCordovaActivity.class);
            webIntent.putExtra("link_url", reasonHelps.get(position).mUrl);
            webIntent.putExtra("hide_title", false); // 不隐藏网页标题
            webIntent.putExtra("hide_title_share", true); // 隐藏分享按钮
            webIntent.putExtra("title", "结果反馈");
            webIntent.putExtra("tag_loc", mLoc);
            startActivity(webIntent, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        flowerCollectorPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        flowerCollectorPageEnd();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancel:
                finish();
                break;
            case R.id.comit:
                StringBuilder adviceSb = new StringBuilder();
                // The text is trimmed, so input that is only spaces counts as blank and stops the
                // submit before anything is logged or sent.
                String editTxt = feedbackEdit.getText().toString().trim();
                if (StringUtils.isBlank(editTxt))
                {
                    toast(R.string.expect_nothing_hint);
                    return;
                }

                if (!clickLogged)
                {
                    clickLogged = true;
                    FlowerCollector.onEvent(this, "click_comit_search_fb");
                }

                if (StringUtils.isBlank(editTxt))
                {
                    adviceSb.append(searchKey);
                }
                else
                {
                    adviceSb.append(editTxt);
                }
                int reqCount = 0;
                // Example: "No result" is saved, then the user taps commit again with "no result";
                // the texts match ignoring case, so no second advice request is made.
                if (lastSubmitText != null && lastSubmitText.equalsIgnoreCase(adviceSb.toString()) && adviceSaved)
                {
                    //啥也不干
                }
                else
                {
                    // The flags and the old result are cleared before sending, so the response to
                    // this request is judged against fresh state.
                    lastSubmitText = adviceSb.toString();
                    adviceSaved = false;
                    adviceFailed = false;
                    adviceResult = null;

                    // Sends the feedback with type "3", the trimmed extra text, and the search key
                    // and type from the intent; onVolleyResponse handles the advice outcome under
                    // request type 241.
                    ResponseHandler.execute(new SaveUserAdvicesProtocol(adviceSb.toString(),
                            "3",
                    		addEdit.getText().toString().trim(),
                            searchKey, searchType), this).start();
                    reqCount++;
                }

                ConfigInfo cfg = UserInfoManager.getInstance().getConfigInfo();
                // The seek-ring request goes out only for a logged-in user who ticked the box and
                // whose earlier seek-ring request has not already succeeded; searchKey must be
                // non-null because it is trimmed for the title.
                if (cfg.isLogin() && seekRingChecked && !seekRingSaved)
                {
                    seekRingSaved = false;
                    seekRingFailed = false;
                    seekRingResult = null;
                    ResponseHandler.execute(new AddOneAskRequest(cfg.getUserId(), 0, String.format(getString(R.string.seekring_title), searchKey.trim()), "0"), this).start();
                    reqCount++;
                }

                // Example: resubmitting text that was already saved, with the box unticked, sends
                // nothing, so the screen reports success and closes with no network call.
                if (reqCount == 0)
                {
                    toast("提交成功");
                    finish();
                }
                else
                {
                    // One 30-second wait dialog covers every request started above;
                    // onVolleyResponse or the timeout dismisses it.
                    showWaitDialog(30000, true, -1);
                }
                break;
            case R.id.seekring_tip:
            {
                FlowerCollector.onEvent(this, "click_search_sr_tip");
                TipDialog2 dialog = new TipDialog2(this, null, getString(R.string.seekring_help_info), false);
                dialog.show();
            }
            break;
            case com.iflytek.phoneshow.R.id.seekring:
            {
                // Each tap flips the box and its image, and logs a different event for ticking and
                // unticking.
                if (seekRingChecked)
                {
                    seekRingChecked = false;
                    seekRingCheck.setImageResource(R.drawable.feedback_checkbox_nor);
                    FlowerCollector.onEvent(this, "click_cancel_search_sr");
                }
                else
                {
                    FlowerCollector.onEvent(this, "click_confirm_search_sr");

                    seekRingChecked = true;
                    seekRingCheck.setImageResource(R.drawable.feedback_checkbox_sel);
                }
            }
        }
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int timeoutId)
    {
        // After the shared timeout handling, requests under tags 170 and 241 are cancelled; these
        // are the same request types that onVolleyResponse handles.
        super.onTimeout(dialog, timeoutId);
        toast(com.iflytek.phoneshow.R.string.network_timeout);
        dismissWaitDialog();

        VolleyRequests.cancelAllByTag(Integer.valueOf(170));
        VolleyRequests.cancelAllByTag(Integer.valueOf(241));
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Backing out of the wait dialog cancels both requests without showing a toast.
        super.onCancel(dialog);

        VolleyRequests.cancelAllByTag(Integer.valueOf(170));
        VolleyRequests.cancelAllByTag(Integer.valueOf(241));
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean requstSucess, StatItem statItem)
    {
        // Each branch first records its own request's outcome, then finishes the screen or shows a
        // toast only if the other request has also finished or was not needed.
        switch (requestType)
        {
            case 170:
                // A null result, or requstSucess being true, is handled as a network failure of
                // the seek-ring request.
                if (result == null || requstSucess)
                {
                    seekRingSaved = false;
                    seekRingFailed = true;
                    if (adviceSaved || adviceFailed)
                    {
                        dismissWaitDialog();
                        toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                    }
                }
                else
                {
                    this.seekRingResult = result;
                    if (result.requestSuccess())
                    {
                        seekRingSaved = true;
                        seekRingFailed = false;
                        // Example: the advice succeeded earlier and this seek-ring response also
                        // succeeds, so the screen shows success and closes; if the advice is still
                        // pending, nothing happens until the advice response arrives.
                        if (adviceSaved)
                        {
                            dismissWaitDialog();
                            toast("提交成功");
                            finish();
                        }
                        else if (adviceFailed)
                        {
                            dismissWaitDialog();
                            // A null adviceResult means the advice failed with no server answer,
                            // so a generic message is shown instead of a server description.
                            if (adviceResult == null)
                            {
                                toast("提交失败，请稍候重试");
                            }
                            else
                            {
                                toast(adviceResult.getReturnDesc());
                            }
                        }
                    }
                    else
                    {
                        // The server answered but rejected the seek-ring request; its description
                        // is shown once the advice request is also done.
                        seekRingFailed = true;
                        seekRingSaved = false;
                        if (adviceFailed || adviceSaved)
                        {
                            dismissWaitDialog();
                            toast(result.getReturnDesc());
                        }
                    }
                }
                break;
            case 241:
                if (result == null || requstSucess)
                {
                    adviceFailed = true;
                    adviceSaved = false;
                    // With the box unticked, the advice request was the only one, so the dialog
                    // closes at once; otherwise the dialog waits for the seek-ring outcome.
                    if (seekRingChecked)
                    {
                        if (seekRingFailed || seekRingSaved)
                        {
                            dismissWaitDialog();
                            toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                        }
                    }
                    else
                    {
                        dismissWaitDialog();
                        toast(com.iflytek.phoneshow.R.string.network_exception_retry_later);
                    }
                }
                else
                {
                    this.adviceResult = result;
                    if (result.requestSuccess())
                    {
                        adviceSaved = true;
                        adviceFailed = false;
                        // Example: the box is ticked and the seek-ring request has not answered
                        // yet, so neither branch below runs and the wait dialog stays open.
                        if (seekRingChecked)
                        {
                            if (seekRingSaved)
                            {
                                dismissWaitDialog();
                                toast("提交成功");
                                finish();
                            }
                            else if (seekRingFailed)
                            {
                                dismissWaitDialog();
                                // A null seekRingResult means the seek ring failed with no server
                                // answer, so a generic retry message replaces a server
                                // description.
                                if (seekRingResult == null)
                                {
                                    toast("提交失败，请稍候重试");
                                }
                                else
                                {
                                    toast(seekRingResult.getReturnDesc());
                                }
                            }
                        }
                        else
                        {
                            dismissWaitDialog();
                            toast("提交成功");
                            finish();
                        }
                    }
                    else
                    {
                        // The server rejected the advice; its description is shown now, or once
                        // the seek-ring request has finished if one was sent.
                        adviceFailed = true;
                        adviceSaved = false;
                        if (seekRingChecked)
                        {
                            if (seekRingFailed || seekRingSaved)
                            {
                                dismissWaitDialog();
                                toast(result.getReturnDesc());
                            }
                        }
                        else
                        {
                            dismissWaitDialog();
                            toast(result.getReturnDesc());
                        }
                    }
                }
                break;
        }
    }
}
