/*
 * Walks the user through a vertical six-page pager, with tip pages first and last and four
 * permission pages in between. The permission pages get a device-matched PermissionInfo and a
 * handler chosen by ROM type. The PermissionInfo is read from a packed JSON list on disk and
 * matched against Build fields. A row of dots, a bouncing down arrow and a colour-fading
 * background follow the current page. The page listener, handed to the background view, keeps
 * viewpagerPos, the dots and the arrow in step and posts a statistics event for each page shown.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.fragments.PermissionFragment;
import com.iflytek.phoneshow.fragments.PermissionFragmentTip;
import com.iflytek.phoneshow.permission.ChuiZiPermissionOpen;
import com.iflytek.phoneshow.permission.CoolpadPermissionOpen;
import com.iflytek.phoneshow.permission.GioNEEPermissionOpen;
import com.iflytek.phoneshow.permission.HuaWeiPermissionOpen;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.permission.LenovoPermissionOpen;
import com.iflytek.phoneshow.permission.LetvPermissionOpen;
import com.iflytek.phoneshow.permission.MeiZuPermissionOpen;
import com.iflytek.phoneshow.permission.OppoPermissionOpen;
import com.iflytek.phoneshow.permission.SumsungPermissionOpen;
import com.iflytek.phoneshow.permission.VivoPermissionOpen;
import com.iflytek.phoneshow.permission.XiaoMiPermissionOpen;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.PhoneShowGZipManager;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.views.ColorAnimationView;
import com.iflytek.phoneshow.views.DirectionalViewPager;
import com.lidroid.xutils.view.a.e;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity1 extends ActivityMode implements View.OnClickListener {

    /**
     * 初始化模式
     */
    public final static int EXTRA_VALUE_MODE_INIT = 0;

    // 启动模式参数
    public final static String EXTRA_KEY_MODE = "extra_key_mode";

    @e(a = "backBtn")
    private View backBtn;
    @e(a = "titleView")
    private TextView titleView;
    @e(a = "headTittle")
    private View headTittle;
    @e(a = "downBtn")
    View downBtn;
    @e(a = "dotContainer")
    private LinearLayout dotContainer;
    @e(a = "rightBtn")
    private View rightBtn;

    @e(a = "myViewPager")
    DirectionalViewPager myViewPager;
    @e(a = "activityBg")
    ColorAnimationView activityBg;
    private View[] dots;
    private Animation tipAnimate;

    /**
     * Page count that sizes the fragments and dots and is passed to the background. The tip pages
     * are hard-coded at indices 0 and 5, and page 5 is treated as last, so those literals assume
     * exactly six pages.
     */
    int PAGER_COUNT = 6;
    /**
     * One background colour per page, passed to the background view along with the pager.
     */
    private int[] colors = new int[] {
        0xFF2BCDC1,
        0xFF0FC1A1,
        0xFFA0D69C,
        0xFF58DACF,
        0xFF61D2DC,
        0xFF41B3D3,
    };
    private BaseFragment[] fragments = new BaseFragment[PAGER_COUNT];

    private PermissionInfo mPermissionInfo;

    /**
     * Launch mode read from the intent, defaulting to EXTRA_VALUE_MODE_INIT when the extra is
     * absent.
     */
    private int mode;

    public static void startActivity(Context context) {
        startActivity(context, EXTRA_VALUE_MODE_INIT);
    }

    /**
     * 以指定模式启动
     * 
     * @param context
     * @param mode 作为 {@link #EXTRA_KEY_MODE} 的值
     */
    public static void startActivity(Context context, int mode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_MODE, mode);
        BaseActivity.startActivity(context, intent, PermissionActivity1.class);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_activity_permission_vertival;
    }

    @Override
    protected void onInit1Views() {
        mode = getIntent().getIntExtra(EXTRA_KEY_MODE, EXTRA_VALUE_MODE_INIT);
        // Permission info is loaded before initUI because the permission fragments are built with
        // it.
        mPermissionInfo = getPhonePermissionInfo();
        tipAnimate = AnimationUtils.loadAnimation(mActivity, R.anim.translate_up_down_repeat);
        downBtn.startAnimation(tipAnimate);
        initUI();
    }

    @Override
    protected void onInit2Params() {

    }

    @Override
    protected void onInit3Listeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.downBtn:
                // Advances one page from the position tracked in onPageSelected; for example, on
                // page 2 it moves to page 3.
                myViewPager.setCurrentItem(viewpagerPos + 1);
                break;

            default:
                break;
        }
    }

    private void initUI() {
        rightBtn.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        titleView.setText(getContext().getString(R.string.phoneshow_not_show));
        // Pages scroll vertically, which is why the down arrow is the hint for moving forward.
        myViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        // Handler chosen from the ROM type; it is null for any type the switch in
        // getPermissionOpenByPhoneType does not list.
        IPermissionOpen iPermissionOpen = getPermissionOpenByPhoneType(RomUtil.getPhoneType());
        // 首页和末页为提示页
        for (int i = 0; i < PAGER_COUNT; i++) {
            // Pages 0 and 5 are tip pages whose click listener jumps back to page 0; pages 1 to 4
            // receive the permission info and the handler.
            if (i == 0 || i == 5) {
                fragments[i] = new PermissionFragmentTip().setData(i, getOnclickListener());
            } else {
                fragments[i] = new PermissionFragment().setData(i, mPermissionInfo, iPermissionOpen);
            }
        }
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(mActivity.getSupportFragmentManager(), fragments);
        myViewPager.setAdapter(pageFragmentAdapter);

        myViewPager.setCurrentItem(0);

        int size = fragments.length;

        dots = new View[size];
        int dp6 = AppTools.dip2px(mActivity, 6);
        int dp3 = AppTools.dip2px(mActivity, 3);
        // Each pass adds a 6dp dot and a 3dp spacer, so six pages give twelve children. Only the
        // dots are kept in dots[], and they all start disabled.
        for (int i = 0; i < PAGER_COUNT; i++) {
            View child = new View(mActivity);
            View dot = new View(mActivity);
            child.setBackgroundResource(R.drawable.phoneshow_dot_bg);
            ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(dp6, dp6);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(dp3, dp3);
            child.setLayoutParams(params1);
            dot.setLayoutParams(params2);
            child.setEnabled(false);

            dotContainer.addView(child);
            dotContainer.addView(dot);

            dots[i] = child;
        }
        // Page 0 starts marked, matching setCurrentItem(0) above.
        dots[0].setEnabled(true);

        // The page listener is given to the background view rather than set on the pager directly.
        activityBg.setmViewPager(myViewPager, PAGER_COUNT, colors);
        activityBg.setOnPageChangeListener(getPagerListener());
    }

    /**
     * Last selected page; onPageSelected reads it as the previous position before overwriting it,
     * and the down button advances from it.
     */
    int viewpagerPos = 0;

    /**
     * Moves the enabled dot from lastPos to pos. Going from page 4 to page 5 stops and hides the
     * down arrow, and leaving page 5 shows it again and restarts its bounce animation.
     */
    final void refreshDot(int pos, int lastPos) {
        if (dots != null) {
            dots[pos].setEnabled(true);
            dots[lastPos].setEnabled(false);
        }
        // 最后一页
        if (lastPos == 4 && pos == 5) {
            // 停止动画
            if (tipAnimate != null)
                tipAnimate.cancel();
            downBtn.clearAnimation();
            downBtn.setVisibility(View.INVISIBLE);
        }// 启动动画
        else if (lastPos == 5) {
            downBtn.setVisibility(View.VISIBLE);
            tipAnimate = AnimationUtils.loadAnimation(mActivity, R.anim.translate_up_down_repeat);
            downBtn.startAnimation(tipAnimate);
        }

    }

    // 给viewPager一个滑动监听器
    private ViewPager.OnPageChangeListener getPagerListener() {
        return new ViewPager.OnPageChangeListener() {
            // Maps scroll progress to a seek value from 0 to 3000 across the five page gaps; for
            // example, position 2 with offset 0.5 gives 2.5 / 5 × 3000 = 1500.
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // 页间隔数
                final int pageWidth = PAGER_COUNT - 1;
                // 用于滑动背景
                if (pageWidth != 0)
                    activityBg.seek((int) (((position + offset) / pageWidth) * 3000.0F));
            }

            // Hides the arrow on the last page and saves the old viewpagerPos before overwriting
            // it, so refreshDot gets both the new and the previous page. It then posts a page-view
            // event.
            @Override
            public void onPageSelected(int position) {
                // 最后一页隐藏下滑提示
                if (position == 5) {
                    downBtn.setVisibility(View.GONE);
                } else {
                    downBtn.setVisibility(View.VISIBLE);
                }
                int pos = viewpagerPos;
                viewpagerPos = position;
                refreshDot(position, pos);

                postCurrentFramentPV(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Reused for every statistics event and cleared before each post, so only the current page
     * index is sent.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    final void postCurrentFramentPV(int position) {
        // Any exception while building or posting the event is printed and otherwise ignored.
        try {
            // 统计
            if (map != null) {
                map.clear();
                map.put("current_fragment_show_to_user", position);
                PhoneShowAPI.EventStatistics value = new PhoneShowAPI.EventStatistics(
                        "action_permission_fragment_show_to_user", map);
                EventBusManager.getEventBusInstance().post(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both tip pages; a click returns the pager to the first page.
     */
    private View.OnClickListener getOnclickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myViewPager != null) {
                    myViewPager.setCurrentItem(0);
                }
            }
        };
    }

    /**
     * Maps the ROM type to its permission handler; types without a case return null.
     */
    private IPermissionOpen getPermissionOpenByPhoneType(PhoneType type) {
        IPermissionOpen iPermissionOpen = null;
        switch (type) {
            case PHONE_TYPE_CHUIZI:
                iPermissionOpen = new ChuiZiPermissionOpen();
                break;
            case PHONE_TYPE_XIAOMI:
                iPermissionOpen = new XiaoMiPermissionOpen();
                break;
            case PHONE_TYPE_COOLPAD:
                iPermissionOpen = new CoolpadPermissionOpen();
                break;
            case PHONE_TYPE_HUAWEI:
                iPermissionOpen = new HuaWeiPermissionOpen();
                break;
            case PHONE_TYPE_OPPO:
                iPermissionOpen = new OppoPermissionOpen();
                break;
            case PHONE_TYPE_SUMSUNG:
                iPermissionOpen = new SumsungPermissionOpen();
                break;
            case PHONE_TYPE_VIVO:
                iPermissionOpen = new VivoPermissionOpen();
                break;
            case PHONE_TYPE_MEIZU:
                iPermissionOpen = new MeiZuPermissionOpen();
                break;
            case PHONE_TYPE_LENOVO:
                iPermissionOpen = new LenovoPermissionOpen();
                break;
            case PHONE_TYPE_GIONEE:
                iPermissionOpen = new GioNEEPermissionOpen();
                break;
            case PHONE_TYPE_LETV:
                iPermissionOpen = new LetvPermissionOpen();
                break;
        }
        return iPermissionOpen;
    }


    /**
     * Reads phone.txt under FileConstant.getPhoneInfo(), unpacks it with PhoneShowGZipManager and
     * parses it as a JSON array of PermissionInfo. It then picks the entry that matches this
     * device. Returns null if unpacking throws, if parsing fails or if no entry matches.
     */
    private PermissionInfo getPhonePermissionInfo() {
        String BRAND = Build.BRAND;
        String USER = Build.USER;
        String HOST = Build.HOST;
        String PRODUCT = Build.PRODUCT;
        String MODEL = Build.MODEL;
        Log.e("tester42","brand = " + BRAND + ", user = " + USER + ", host = " + HOST +",product = " + PRODUCT);
        File file = new File(FileConstant.getPhoneInfo() + File.separator + "phone.txt");
        ByteArrayOutputStream file2Stream = FileUtils.file2Stream(file);
        String content = null;
        try {
            ByteArrayOutputStream data = PhoneShowGZipManager.unCompressData(file2Stream);
            content = new String(data.toByteArray());
            LoggerEx.e("tester42",content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException from unpacking leaves content null, which ends the lookup here.
        if (content == null) {
            return null;
        }
        List<PermissionInfo> list = null;
        try {
            list = JSON.parseArray(content,PermissionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            return null;
        }
        Log.e("tester42","list = " + list.toString());
        // 优先匹配品牌(或用户)与型号都符合的项
        for (PermissionInfo permissionInfo : list) {
            // Entries without phonemodel are skipped in both passes.
            if (permissionInfo.phonemodel == null) {
                continue;
            }
            // Case-insensitive substring match: phonemodel must contain the brand or user and also
            // the model. For example, "branda modelb" matches BRAND "BrandA" with MODEL "ModelB".
            if ((permissionInfo.phonemodel.toLowerCase().contains(BRAND.toLowerCase()) || permissionInfo.phonemodel.toLowerCase().contains(USER.toLowerCase())) && permissionInfo.phonemodel.toLowerCase().contains(MODEL.toLowerCase())) {
                return permissionInfo;
            }

        }
        // Fallback pass that returns the first entry whose phonemodel contains the brand or user,
        // ignoring the model.
        for (PermissionInfo permissionInfo : list) {
            if (permissionInfo.phonemodel == null) {
                continue;
            }
            if (permissionInfo.phonemodel.toLowerCase().contains(BRAND.toLowerCase()) || permissionInfo.phonemodel.toLowerCase().contains(USER.toLowerCase())) {
                return permissionInfo;
            }

        }
        // Reached only when neither pass found a matching entry.
        return null;
    }
}
