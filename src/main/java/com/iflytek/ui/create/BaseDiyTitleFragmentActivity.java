/*
 * Base for activities whose title bar sits over a fragment container. onCreate finds the back
 * button, the right text button, the title and the container, and sets the title from
 * getMenuTitle. Both buttons route through onClick to onClickBack or onClickRightBtn, which
 * subclasses can override.
 */
package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.BaseFragmentActivity;

public abstract class BaseDiyTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected View mBackView;
    protected View mFragmetnContainer;
    protected TextView mRightBtn;
    public View mTitleLayout;
    public TextView mTitleTv;

    public abstract String getMenuTitle();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTitleLayout = findViewById(R.id.title_layout);
        this.mBackView = findViewById(R.id.go_back);
        this.mBackView.setOnClickListener(this);
        this.mRightBtn = (TextView) findViewById(R.id.diy);
        this.mRightBtn.setOnClickListener(this);
        this.mTitleTv = (TextView) findViewById(R.id.title);
        this.mTitleTv.setText(getMenuTitle());
        this.mFragmetnContainer = findViewById(R.id.fragment_container);
    }

    public int getLayoutID() {
        return com.iflytek.ringdiyclient.R.layout.diy_fragment_title_activity;
    }

    protected void hideTitleLayout() {
        if (this.mTitleLayout != null) {
            this.mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        if (v == this.mBackView) {
            onClickBack();
        } else if (v == this.mRightBtn) {
            onClickRightBtn();
        }
    }

    /**
     * The default back action closes the activity, and the right button does nothing until a
     * subclass overrides it.
     */
    public void onClickBack() {
        finish();
    }

    public void onClickRightBtn() {
    }

    /**
     * INVISIBLE rather than GONE, so the hidden button still takes up its space in the title bar,
     * unlike hideTitleLayout.
     */
    public void setRightBtnVisible(boolean visible) {
        if (visible) {
            this.mRightBtn.setVisibility(View.VISIBLE);
        } else {
            this.mRightBtn.setVisibility(View.INVISIBLE);
        }
    }
}
