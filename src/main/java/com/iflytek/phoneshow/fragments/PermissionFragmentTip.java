/*
 * Shows one of two permission-tip pages chosen by an int position. Position 0 shows the first tip
 * with the greeting image, position 5 shows the second tip with the finished image and wires its
 * buttons, and any other position changes nothing. setData must run before the fragment builds its
 * views, because onInit1Views reads position from the arguments setData stores; the click listener
 * it receives is kept only in a field. Button taps come back to this fragment's onClick, which
 * opens a QQ group, a WeChat search or the test screen, or finishes the activity.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.TestPhoneShowActivity;
import com.iflytek.phoneshow.utils.JumpThirdTools;
import com.lidroid.xutils.view.a.e;

public class PermissionFragmentTip extends BaseFragment implements View.OnClickListener {

    private int position;
    @e(a = "backToTop")
    private View backToTop;
    @e(a = "permissionTip1")
    private RelativeLayout permissionTip1;
    @e(a = "permissionTip2")
    private RelativeLayout permissionTip2;
    @e(a = "showImage")
    private ImageView showImage;
    @e(a = "testPhoneShow")
    private View testPhoneShow;
    @e(a = "jumpToQQ")
    private View jumpToQQ;
    @e(a = "jumpWX")
    private View jumpWX;
    private View.OnClickListener mClickListener;

    public PermissionFragmentTip setData(int position, View.OnClickListener clickListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        mClickListener = clickListener;
        setArguments(bundle);
        return this;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_permission_fragment_layout_2;
    }

    @Override
    protected void onInit1Views() {
        position = getArguments().getInt("position");

        switch (position) {
            case 0:
                permissionTip1.setVisibility(View.VISIBLE);
                permissionTip2.setVisibility(View.GONE);
                showImage.setImageDrawable(getResources().getDrawable(R.drawable.phoneshow_hi));
                break;
            case 5:
                // The back-to-top view gets the caller's listener, not this fragment's, so its
                // taps are handled by whoever called setData; with a null listener it gets none.
                if (mClickListener != null) {
                    backToTop.setOnClickListener(mClickListener);
                }
                permissionTip1.setVisibility(View.GONE);
                permissionTip2.setVisibility(View.VISIBLE);
                jumpToQQ.setOnClickListener(this);
                jumpWX.setOnClickListener(this);
                testPhoneShow.setOnClickListener(this);
                showImage.setImageDrawable(getResources().getDrawable(R.drawable.phoneshow_over));
                break;
        }
    }

    @Override
    protected void onInit2Params() {
    }

    @Override
    protected void onInit3Listeners() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a view whose id matches none of the branches is ignored.
        int id = v.getId();
        if (id == R.id.jumpToQQ) {
            JumpThirdTools.joinQQGroup("YOUR_QQ_GROUP_KEY", getContext());
        } else if (id == R.id.jumpWX) {
            JumpThirdTools.jumpToWxSearch(getContext());
        } else if (id == R.id.testPhoneShow) {
            TestPhoneShowActivity.startActivity(getContext(), TestPhoneShowActivity.USER_CHECK);
        } else if (id == R.id.backBtn) {
            getActivity().finish();
        }
    }
}
