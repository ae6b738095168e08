/*
 * Shows one step of a four-step permission guide, chosen by a step number from 1 to 4, and turns
 * taps into calls on an IPermissionOpen helper. setData stores the step and a PermissionInfo in
 * the arguments bundle and keeps the helper in a field; onInit1Views reads the bundle back and
 * calls showUI, which sets the step's title, colors and button look and calls showImageAndDes for
 * the image and help text. Tapping the help text toggles it between three lines and full length.
 * Tapping the main button runs that step's open method, which posts a success or failure
 * statistics event and may show a tip window matched to the phone type. setData must run before
 * the views are initialized, because onInit1Views reads the arguments it sets.
 */
package com.iflytek.phoneshow.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.WebActivity;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.domain.PermissionInfo;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.PermissionAlertWindowManager;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.a.e;

import java.util.HashMap;
import java.util.Map;

public class PermissionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Line limit for the collapsed help text in permissionPosition; both the tap toggle in onClick
     * and StrecthRunnable use it, so changing it changes both.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /**
     * SHRINK_UP_STATE and SPREAD_STATE are the only two values mState takes; each tap on
     * permissionPosition switches from one to the other.
     */
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Per instance, so the expanded or collapsed state of permissionPosition belongs to this
     * page. A new page always starts from SHRINK_UP_STATE.
     */
    private int mState = SHRINK_UP_STATE;
    @e(a = "permissionName")
    private TextView permissionName;
    @e(a = "permissionTittle")
    private TextView permissionTittle;
    @e(a = "permissionDes")
    private TextView permissionDes;
    @e(a = "otherWays")
    private TextView otherWays;
    @e(a = "otherWaysDes")
    private TextView otherWaysDes;
    @e(a = "permissionPosition")
    private TextView permissionPosition;
    @e(a = "permissionImage")
    private ImageView permissionImage;
    @e(a = "permissionTip1")
    private ImageView permissionTip1;
    @e(a = "permissionTip2")
    private ImageView permissionTip2;
    @e(a = "findSetting")
    private TextView findSetting;
    @e(a = "otherSettings")
    private TextView otherSettings;
    @e(a = "markPosition")
    private TextView markPosition;
    @e(a = "downArrow")
    private View downArrow;
    /**
     * Step number from 1 to 4, read from the arguments. showUI, showImageAndDes (as position - 1)
     * and the switch in onClick all depend on it, and the arrays below are indexed with it minus
     * one, so it must stay in that range.
     */
    private int position;
    /**
     * Text colors for findSetting and otherSettings, indexed by step minus one: step 1 uses
     * setting_color1, and so on.
     */
    private int[] colors = {R.color.setting_color1, R.color.setting_color2, R.color.setting_color3, R.color.setting_color4};
    /**
     * Built-in help texts, indexed like colors, used whenever the server help entry for the step
     * is missing, too short or throws.
     */
    private int[] remindStrings = {R.string.reminds_permission_one, R.string.reminds_permission_two,
                                   R.string.reminds_permission_three, R.string.reminds_permission_four};
    /**
     * Shown while a server help image is requested and hidden again by the callback from
     * getBitmapCallback, on success or failure.
     */
    @e(a = "imageProgress")
    View imageProgress;
    /**
     * Optional server data; when its help list has an entry for this step, that entry replaces the
     * local image and help text.
     */
    private PermissionInfo mPermissionInfo;
    /**
     * Held only in this field, not in the bundle. When it is null, showUI shows plain text labels
     * instead of the one-tap button images, and every open method does nothing.
     */
    private IPermissionOpen mPermissionOpen;
    /**
     * Read once when the fragment is built; it selects which tip string the three tip lookups
     * return.
     */
    PhoneType phoneType = RomUtil.getPhoneType();

    public PermissionFragment() {
    }

    /**
     * Returns this so it can be chained onto the constructor. The step and the info go into the
     * arguments bundle, which onInit1Views reads; the helper is stored directly in its field.
     */
    public PermissionFragment setData(int permissionType, PermissionInfo mPermissionInfo, IPermissionOpen mPermissionOpen) {
        Bundle data = new Bundle();
        data.putInt("position", permissionType);
        data.putSerializable("permissionInfo", mPermissionInfo);
        this.mPermissionOpen = mPermissionOpen;
        this.setArguments(data);
        return this;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_permission_fragment_layout;
    }

    @Override
    protected void onInit1Views() {
        Bundle arg = getArguments();
        // Both values come from the bundle written by setData; if the info was never put there,
        // mPermissionInfo stays null and the built-in texts are used.
        position = arg.getInt("position");
        mPermissionInfo = (PermissionInfo) arg.getSerializable("permissionInfo");
        otherSettings.setOnClickListener(this);
        findSetting.setOnClickListener(this);
        // showUI sets the listeners, texts and images; the info is logged afterwards, and only
        // when present.
        showUI(position);
        if (mPermissionInfo != null) {
            LoggerEx.e("permission_debug", mPermissionInfo.toString());
        }
    }

    @Override
    protected void onInit2Params() {

    }

    @Override
    protected void onInit3Listeners() {

    }

    /**
     * Fills the page for one step. The button width and look depend on whether a helper is
     * present, and the shared image and help text come from showImageAndDes.
     */
    private void showUI(int position) {
        permissionPosition.setOnClickListener(this);
        permissionName.setOnClickListener(this);
        findSetting.setOnClickListener(this);
        otherSettings.setOnClickListener(this);
        ViewGroup.LayoutParams params = permissionName.getLayoutParams();
        // The width is set only when there is a helper, to fit the button images: 145 dp for step
        // 3 and 109 dp for the others, converted to pixels by AppTools.dip2px. Without a helper
        // the layout's own width is kept.
        if (mPermissionOpen != null) {
            if (position == 3) {
                params.width = AppTools.dip2px(getContext(), 145);
            } else {
                params.width = AppTools.dip2px(getContext(), 109);
            }
            permissionName.setLayoutParams(params);
        }
        // Converts the 1-based step to the 0-based index used by the arrays: step 3 becomes index
        // 2.
        showImageAndDes(position - 1);
        // Every case sets the step number and its color, the title and the description. With a
        // helper, the text is cleared, a drawable selector draws the button, and a show event is
        // posted. Without one, the background is removed and a text label is shown. Only step 3
        // shows downArrow, and only steps 3 and 4 set otherWays.
        switch (position) {
            case 1:
                downArrow.setVisibility(View.GONE);
                markPosition.setText("1");
                markPosition.setTextColor(Color.parseColor("#0fc1a1"));
                permissionTittle.setText(getString(R.string.open_auto_running));
                permissionDes.setText(getString(R.string.open_auto_running_des));
                if (mPermissionOpen != null) {
                    permissionName.setText("");
                    permissionName.setBackgroundResource(R.drawable.onkeyset_selector);
                    // The event is posted each time showUI runs, which happens once per view
                    // initialization of this page.
                    showOneKeySetBuryData("自启动");
                } else {
                    permissionName.setBackgroundResource(0);
                    permissionName.setText("系统设置中开启自启动");
                }
                break;
            case 2:
                downArrow.setVisibility(View.GONE);
                markPosition.setText("2");
                markPosition.setTextColor(Color.parseColor("#a0d69c"));
                permissionTittle.setText(getString(R.string.open_float_window));
                permissionDes.setText(getString(R.string.open_float_window_des));
                if (mPermissionOpen != null) {
                    permissionName.setText("");
                    permissionName.setBackgroundResource(R.drawable.onkeyopen_selector);
                    showOneKeySetBuryData("悬浮框");
                } else {
                    permissionName.setBackgroundResource(0);
                    permissionName.setText("系统设置中开启悬浮框");
                }
                break;
            case 3:
                downArrow.setVisibility(View.VISIBLE);
                markPosition.setText("3");
                markPosition.setTextColor(Color.parseColor("#58dacf"));
                permissionTittle.setText(getString(R.string.add_to_white_list));
                permissionDes.setText(getString(R.string.add_trusted_app_des));
                if (mPermissionOpen != null) {
                    permissionName.setText("");
                    permissionName.setBackgroundResource(R.drawable.add_to_failth_app_selector);
                    showOneKeySetBuryData("白名单");
                } else {
                    permissionName.setBackgroundResource(0);
                    permissionName.setText("系统设置中添加为白名单");
                }
                otherWays.setText(getString(R.string.add_to_trusted_app_from_safegurd));
                break;
            case 4:
                downArrow.setVisibility(View.GONE);
                markPosition.setText("4");
                markPosition.setTextColor(Color.parseColor("#61d2dc"));
                permissionTittle.setText(getString(R.string.get_contacts_permission));
                permissionDes.setText(getString(R.string.get_contacts_permission_des));
                otherWays.setText(getString(R.string.get_contacts_permission_from_safegurd));
                if (mPermissionOpen != null) {
                    permissionName.setText("");
                    permissionName.setBackgroundResource(R.drawable.onkeyset_selector);
                    showOneKeySetBuryData("联系人");
                } else {
                    permissionName.setBackgroundResource(0);
                    permissionName.setText("系统设置中获取权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a statistics event on the shared event bus with one entry: the label of the step whose
     * one-tap button was shown.
     */
    private void showOneKeySetBuryData(String position) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("onekey_set_show_position", position);
        PhoneShowAPI.EventStatistics event = new PhoneShowAPI.EventStatistics("action_onekey_set_button_show", datas);
        EventBusManager.getEventBusInstance().post(event);
    }

    /**
     * Uses the same step key as the show event and adds the outcome label, so the show and the
     * jump for one step carry the same step label.
     */
    private void jumpPermissionSucessBuryData(String position, String jump_result) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("onekey_set_show_position", position);
        datas.put("permission_jump_result", jump_result);
        PhoneShowAPI.EventStatistics event = new PhoneShowAPI.EventStatistics("action_onekey_set_jump", datas);
        EventBusManager.getEventBusInstance().post(event);
    }

    /**
     * Sets the local image first, so that a failed or skipped server load still leaves a picture.
     * Index i must be 0 to 3: the color lookups below run outside the try, and the array access
     * there throws for any other value.
     */
    private void showImageAndDes(int i) {
        if (i == 0) {
            permissionImage.setImageResource(R.drawable.phoneshow_ziqidong);
        } else if (i == 1) {
            permissionImage.setImageResource(R.drawable.phoneshow_xuanfukuang);
        } else if (i == 2) {
            permissionImage.setImageResource(R.drawable.phoneshow_baimingdan);
        } else if (i == 3) {
            permissionImage.setImageResource(R.drawable.phoneshow_lianxiren);
        }
        findSetting.setTextColor(getResources().getColor(colors[i]));
        otherSettings.setTextColor(getResources().getColor(colors[i]));
        try {
            // Server help, when present, overrides the local image and text. If help has fewer
            // than i + 1 entries, get throws and the catch below falls back to the built-in
            // reminder string.
            if (mPermissionInfo != null && mPermissionInfo.help != null) {
                String helpImage = mPermissionInfo.help.get(i).image;
                String helpContent = mPermissionInfo.help.get(i).content;
                String imageUrl = null;
                // A request goes out only for a non-empty URL. The progress view stays visible
                // until the callback hides it, and a loaded bitmap replaces the local image set
                // above.
                if (helpImage != null && !helpImage.equals("")) {
                    imageProgress.setVisibility(View.VISIBLE);
                    imageUrl = helpImage;
                    BitmapHelp.getBitmapUtils()
                            .a(permissionImage, imageUrl, null, getBitmapCallback());
                }
                // Server text is used only when it has more than one character. For example, "" or
                // a single letter falls back to the step's built-in reminder.
                if (helpContent != null && helpContent.length() > 1) {
                    setTextViewText(permissionPosition, mPermissionInfo.help.get(i).content);
                } else {
                    setTextViewText(permissionPosition, getContext()
                            .getString(remindStrings[i]));
                }
            } else {
                setTextViewText(permissionPosition, getContext()
                        .getString(remindStrings[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as in the no-help branch, so a missing help entry or any other
            // exception in the block still leaves the built-in text in place.
            setTextViewText(permissionPosition, getContext()
                    .getString(remindStrings[i]));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.permissionPosition) {
            // The help text starts collapsed, so the first tap expands it. requestLayout makes the
            // new line limit take effect right away; Integer.MAX_VALUE removes the limit.
            if (mState == SPREAD_STATE) {
                permissionPosition.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                permissionPosition.requestLayout();
                mState = SHRINK_UP_STATE;
            } else if (mState == SHRINK_UP_STATE) {
                permissionPosition.setMaxLines(Integer.MAX_VALUE);
                permissionPosition.requestLayout();
                mState = SPREAD_STATE;
            }
        } else if (viewId == R.id.findSetting) {
            // Opens the system-settings help page in WebActivity, with a fixed page title.
            final String currentPhoneSettingUrl = "http://callshow.example/s/CallShowH5/systemset.html";
            WebActivity.startActivity(getContext(),
                    currentPhoneSettingUrl, "手机系统设置来电秀");
        } else if (viewId == R.id.otherSettings) {
            // Opens the security-software help page the same way.
            final String softWareSettingUrl = "http://callshow.example/s/CallShowH5/softset.html";
            WebActivity.startActivity(getContext(),
                    softWareSettingUrl, "安全软件设置来电秀");
        }

        // Chooses the open action for this page's step; a tap on any other view falls through
        // every case.
        switch (position) {
            case 1:
                if (viewId == R.id.permissionName) {
                    doPermissionAutoStart();
                }
                break;
            case 2:
                if (viewId == R.id.permissionName) {
                    doPermissionFloatWindow();
                }
                break;
            case 3:
                if (viewId == R.id.permissionName) {
                    doPermissionWhitelist();
                }
                break;
            case 4:
                if (viewId == R.id.permissionName) {
                    doPermissionContact();
                }
                break;
        }
    }

    /**
     * Sets the auto-start preference to true after each attempt, whatever the open call reported
     * and even when there is no helper.
     */
    private void doPermissionAutoStart() {
        openPermissionAutoStart();
        AppPreferences preferences = AppPreferences.instance(getContext());
        preferences.putBoolean("is_permission_auto_start_ok", true);
    }

    /**
     * The helper reports whether it could open a settings screen for this phone. On success, a tip
     * window appears only if the phone type has a tip string. Example: a type with no case in the
     * lookup gets null, TextUtils.isEmpty(null) is true, so no window is shown, but the success
     * event is still posted. On failure, a long toast points to the manual steps and a failure
     * event is posted.
     */
    private void openPermissionAutoStart() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openAutoStartPermissionActivity(getContext());

            String tip = getPermissionOpenAutoStartTipByPhoneType(phoneType);

            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("对不起，暂时没有适配当前机型，请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("自启动", "失败");
            } else {
                jumpPermissionSucessBuryData("自启动", "成功");
            }
        }
    }

    private void doPermissionFloatWindow() {
        openPermissionFloatWindow();
    }

    /**
     * Works like openPermissionAutoStart, but with the float-window open call and tip table. One
     * phone type that has an auto-start tip has no case in the float-window table, so it never
     * gets a window here.
     */
    private void openPermissionFloatWindow() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openFloatWindowPermissionActivity(getContext());

            String tip = getPermissionOpenFloatWindowTipByPhoneType(phoneType);

            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("对不起，暂时没有适配当前机型，请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("悬浮框", "失败");
            } else {
                jumpPermissionSucessBuryData("悬浮框", "成功");
            }
        }
    }

    /**
     * Calls AppTools.tipUserContactPermission before the attempt, even when there is no helper.
     */
    private void doPermissionContact() {
        AppTools.tipUserContactPermission(getContext());
        openPermissionContact();
    }

    private void openPermissionContact() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openContactPermissonActivity(getContext());

            String tip = getPermissionOpenContactTipByPhoneType(phoneType);
            if (result && !TextUtils.isEmpty(tip)) {
                showPermissionTipWindow(tip);
            }
            if (!result) {
                ToastMaker.showLongToast("对不起，暂时没有适配当前机型，请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("联系人", "失败");
            } else {
                jumpPermissionSucessBuryData("联系人", "成功");
            }
        }
    }

    private void doPermissionWhitelist() {
        openPermissionWhiteNameList();
    }

    /**
     * Unlike the other open methods, this one never shows a tip window; only the toast on failure
     * and the outcome event follow the call.
     */
    private void openPermissionWhiteNameList() {
        if (mPermissionOpen != null) {
            boolean result = mPermissionOpen.openWhiteNameListPermissionActivity(getContext());
            if (!result) {
                ToastMaker.showLongToast("对不起，暂时没有适配当前机型，请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("白名单", "失败");
            } else {
                jumpPermissionSucessBuryData("白名单", "成功");
            }
        }
    }

    /**
     * Maps the phone type to its auto-start tip. Some strings take the app name as a format
     * argument, which is filled in through getString(id, args). A type not listed returns null,
     * and callers treat null as "no tip window".
     */
    private String getPermissionOpenAutoStartTipByPhoneType(PhoneType phoneTypeChoice) {
        String tip = null;
        switch (phoneTypeChoice) {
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
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_lenovo);
                break;
            case PHONE_TYPE_GIONEE:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_select_permission_gionee);
                break;
            case PHONE_TYPE_LETV:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_auto_start_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Same mapping for the float-window tips; types not listed return null.
     */
    private String getPermissionOpenFloatWindowTipByPhoneType(PhoneType phoneTypeChoice) {
        String tip = null;
        switch (phoneTypeChoice) {
            case PHONE_TYPE_CHUIZI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_chuizi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_lenovo);
                break;
            case PHONE_TYPE_LETV:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_float_window_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Same mapping for the contact tips, with the same cases as the float-window table; types not
     * listed return null.
     */
    private String getPermissionOpenContactTipByPhoneType(PhoneType phoneTypeChoice) {
        String tip = null;
        switch (phoneTypeChoice) {
            case PHONE_TYPE_CHUIZI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_chuizi,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_XIAOMI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_huawei,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_OPPO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_meizu,
                                getContext().getString(R.string.app_name));
                break;
            case PHONE_TYPE_LENOVO:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_lenovo);
                break;
            case PHONE_TYPE_LETV:
                tip = getContext()
                        .getString(R.string.phoneshow_permission_window_tip_contact_letv);
                break;
            default:
                break;
        }
        return tip;
    }

    /**
     * Inflates the tip layout without a parent, puts the tip text into it, and passes it to
     * PermissionAlertWindowManager.showTopWindow with the application context. The button clears
     * the current top window, which is the only close action set up here.
     */
    private void showPermissionTipWindow(String tip) {

        LayoutInflater inflater = getParentActivity().getLayoutInflater();
        View layout = inflater
                .inflate(R.layout.phoneshow_permission_tip_layout, null);
        ((TextView) layout.findViewById(R.id.contentTxv))
                .setText(tip);
        ((Button) layout.findViewById(R.id.knowBtn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionAlertWindowManager.clearCurrentTopWindow(getContext());
                    }
                });
        PermissionAlertWindowManager.showTopWindow(getContext().getApplicationContext(), layout);
    }

    /**
     * Each call returns a new callback. Both outcomes skip the UI update when the activity exists
     * and is finishing; otherwise they hide the progress view.
     */
    private BitmapLoadCallBack getBitmapCallback() {
        return new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                // Passes when there is no activity or it is not finishing; only then is the bitmap
                // placed in the container.
                if (getActivity() == null || !getActivity().isFinishing()) {
                    container.setImageBitmap(bitmap);
                    imageProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable d) {
                // On failure only the progress view is hidden, so the local image set in
                // showImageAndDes stays.
                if (getActivity() == null || !getActivity().isFinishing()) {
                    imageProgress.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The check is posted, not run inline, because the new text has no laid-out line count yet;
     * the posted runnable runs after layout and sees the real count.
     */
    private void setTextViewText(TextView textView, String text) {
        textView.setText(text);
        textView.post(new StrecthRunnable(textView));
    }

    /**
     * Collapses a text view once its laid-out text is longer than VIDEO_CONTENT_DESC_MAX_LINE
     * lines. It does not touch mState, which stays SHRINK_UP_STATE to match the collapsed view.
     */
    class StrecthRunnable implements Runnable {

        private TextView tvStrecth;

        public StrecthRunnable(TextView tvStrecth) {
            this.tvStrecth = tvStrecth;
        }

        @Override
        public void run() {
            // Example: text laid out in 5 lines is cut to 3 and ends in an ellipsis; text of 3
            // lines or fewer is left as is.
            if (isStrecthShrink(tvStrecth)) {
                tvStrecth.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                tvStrecth.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        /**
         * True only when the laid-out line count is greater than the limit; exactly 3 lines
         * returns false.
         */
        private boolean isStrecthShrink(TextView textView) {
            int lines = textView.getLineCount();
            Log.d("permission_debug", "lines =" + lines);
            if (lines > VIDEO_CONTENT_DESC_MAX_LINE) {
                return true;
            }
            return false;
        }
    }
}
