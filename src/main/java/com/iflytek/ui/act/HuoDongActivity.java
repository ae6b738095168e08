package com.iflytek.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.dialog.LinkShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.sharehelper.ShareLoginHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.HuoDongViewEntity;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ThemeChecker;

import java.util.Locale;

/**
 * 活动网页页面。
 */
public class HuoDongActivity extends AnimationActivity implements View.OnClickListener, SharePaneDialog.ShareSuccessListener {

    protected ImageView backButton;// 返回按钮

    protected TextView titleView;// 标题

    protected TextView shareView;// 分享

    protected RelativeLayout rootLayout;// 根布局

    protected RelativeLayout titleLayout;

    protected BaseViewEntity entity;

    private ShareLoginHelper shareHelper;

    private View contentView;

    private String title;

    private String url;

    private String subTitle;

    private String shareImgUrl;

    private String actId;

    private String fromType;

    /**
     * Stat location built in onCreate as the tag_loc extra, a pipe, then the title. Every stat
     * event and share from this page uses it.
     */
    private String tagLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeChecker.checkTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_title_layout);
        titleLayout = (RelativeLayout) findViewById(com.iflytek.phoneshow.R.id.mp_title_layout);
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HuoDongLayoutListener(this));
        rootLayout = (RelativeLayout) findViewById(com.iflytek.phoneshow.R.id.root_layout);
        backButton = (ImageView) findViewById(com.iflytek.phoneshow.R.id.mp_back);
        titleView = (TextView) findViewById(com.iflytek.phoneshow.R.id.mp_title);
        shareView = (TextView) findViewById(com.iflytek.phoneshow.R.id.diy);
        shareHelper = new ShareLoginHelper();
        Intent intent = getIntent();
        url = intent.getStringExtra("link_url");
        // An explicit link_url extra takes precedence; the data URI is consulted only when the
        // extra is blank.
        if (StringUtils.isBlank(url)) {
            final Uri uri = intent.getData();
            if (uri != null) {
                // kyactwebpage://
                if (uri.toString().toLowerCase(Locale.getDefault()).startsWith("kyactwebpage")) {
                    url = uri.getQueryParameter("pageurl");
                }
                if (StringUtils.isBlank(url)) {
                    String uriPrefix = uri.getScheme() + "://";
                    String newUri = uriPrefix + "query?" + uri.toString().substring(uriPrefix.length());

                    final Uri mUri = Uri.parse(newUri);
                    url = mUri.getQueryParameter("pageurl");
                }

                // With no usable URL the activity closes and returns before any view is built or
                // stat is logged.
                if (StringUtils.isBlank(url)) {
                    // 链接仍为空则退出
                    finish();
                    return;
                }
            }
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        title = intent.getStringExtra("title");
        actId = intent.getStringExtra("actid");
        fromType = intent.getStringExtra("from_type");
        subTitle = intent.getStringExtra("sub_title");
        shareImgUrl = intent.getStringExtra("share_img_url");

        shareView.setText("点击分享");
        shareView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        // The extras are concatenated as strings. For example, tag_loc home and title Sale give
        // home|Sale; a missing extra appears as the text null.
        tagLoc = intent.getStringExtra("tag_loc") + "|" + title;
        entity = new HuoDongViewEntity(this, this.getApplication(), this, url, title, actId, fromType);
        if (entity == null) {
            finish();
        } else {
            contentView = entity.getView();
            // The web content fills the root layout below the title bar, so the title bar stays
            // visible above it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            params.addRule(RelativeLayout.BELOW, com.iflytek.phoneshow.R.id.mp_title_layout);
            rootLayout.addView(contentView, params);

            backButton.setOnClickListener(this);
            // The title bar shows the entity's title rather than the title extra; refreshTitle
            // updates it again later.
            this.titleView.setText(entity.getTitle());
            shareView.setOnClickListener(this);

            // The entity shares this helper, so login results from onActivityResult reach the same
            // instance the page uses.
            entity.setAuthorizeManager(shareHelper);

            // State 1 is logged only after the page is built successfully; early finishes log
            // nothing.
            reportStat("1");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (entity != null) {
            entity.onResume();
        }

        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (entity != null) {
            entity.onPause();
        }

        flowerCollectorPageEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // State 15 is logged on every destroy, with the same location and ids as the opening
        // event.
        reportStat("15");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
        if (entity != null) {
            entity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShareSuccess(int result) {
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == shareView) {
            // 调用分享列表；链接打开时意图不带标题，分享网页自己的标题(标题栏显示的那个)
            LinkShareDialog sharepanel = new LinkShareDialog(this, null, url,
                    StringUtils.isBlank(title) ? titleView.getText().toString() : title, subTitle, shareImgUrl);
            // The share carries the same stat location and act id as the page events.
            sharepanel.setStatInfo(new StatInfo(tagLoc, actId, title, NewStat.LOCTYPE_ACT, actId, NewStat.OBJTYPE_ACT, 0));
            sharepanel.show7();
        }
    }

    /**
     * 按实体的标题(网页自己的标题)刷新标题栏
     */
    public final void refreshTitle() {
        // Reads the entity's current title, so callers can refresh the bar after the page reports
        // its own title.
        titleView.setText(entity.getTitle());
    }

    /**
     * Logs one stat event for this activity, using the page's stat location, act id and title,
     * with the given state.
     */
    private void reportStat(String state) {
        StatEventManager.getInstance().logNewStat(tagLoc, actId, title, NewStat.LOCTYPE_ACT, actId, NewStat.OBJTYPE_ACT,
                state, 0, null);
    }

}
