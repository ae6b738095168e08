/*
 * Shows a help screen that guides the user through granting this app device permissions, with the
 * title, button labels and tips chosen by the ROM type that RomUtil.getPhoneType reports. A
 * boolean launch extra decides whether the screen has back and feedback buttons or closes through
 * a single knowBtn. onInit2Params stores the phone type and fills up to four button and tip pairs,
 * hiding the ones it does not use. onClick switches on that same stored type to decide what each
 * button does. Each button either checks a permission state through PermissionUtil.checkOp and
 * reports it by toast, or tries to open a system settings screen through the static
 * open...PermissionActivity helpers, showing a toast when no matching activity is available.
 */
package com.iflytek.phoneshow.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.PermissionUtil;
import com.iflytek.phoneshow.utils.RomUtil;
import com.lidroid.xutils.view.a.e;

/**
 * Serves as the one click listener for helpBtn1 to helpBtn4, knowBtn and feedbackBtn; the back
 * button gets its own anonymous listener instead.
 */
public class HelpActivity extends ActivityMode implements View.OnClickListener {
    /**
     * Intent extra that carries the mode flag, written by startActivity(Context, boolean) and read
     * back in onGetLayoutId.
     */
    public static final String EXTRA_KEY_MODE_IS_ACTIVITY = "extra_key_mode_is_activity";

    @e(a = "backBtn")
    private ImageView backBtn;

    @e(a = "rightBtn")
    private TextView rightBtn;

    @e(a = "titleView")
    private TextView titleView;

    @e(a = "helpTitleTxv")
    private TextView helpTitleTxv;

    @e(a = "helpBtn1")
    private Button helpBtn1;

    @e(a = "helpTipTxv1")
    private TextView helpTipTxv1;

    @e(a = "helpBtn2")
    private Button helpBtn2;

    @e(a = "helpTipTxv2")
    private TextView helpTipTxv2;

    @e(a = "helpBtn3")
    private Button helpBtn3;

    @e(a = "helpTipTxv3")
    private TextView helpTipTxv3;

    @e(a = "helpBtn4")
    private Button helpBtn4;

    @e(a = "helpTipTxv4")
    private TextView helpTipTxv4;

    /**
     * Visible only when isActivityMode is false; clicking it finishes the screen.
     */
    @e(a = "knowBtn")
    private Button knowBtn;

    /**
     * Visible only in activity mode; clicking it opens WebActivity with a fixed feedback page and
     * title.
     */
    @e(a = "feedbackBtn")
    private Button feedbackBtn;

    /**
     * Shortcut that always launches in activity mode.
     */
    public static void startActivity(Context context) {
        startActivity(context, true);
    }

    /**
     * Puts the mode flag into a new Intent and hands it to BaseActivity.startActivity with this
     * class as the target.
     */
    public static void startActivity(Context context, boolean isActivityMode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_MODE_IS_ACTIVITY, isActivityMode);
        BaseActivity.startActivity(context, intent, HelpActivity.class);
    }

    /**
     * onInit1Views reads this, so it must be taken from the intent before the views are
     * configured; until then the field defaults to activity mode.
     */
    private boolean isActivityMode = true;

    @Override
    protected int onGetLayoutId() {
        Intent intent = this.getIntent();
        // getBooleanExtra falls back to true, so only an explicit false selects the knowBtn
        // layout.
        isActivityMode = intent.getBooleanExtra(EXTRA_KEY_MODE_IS_ACTIVITY, true);
        return R.layout.phoneshow_activity_help;
    }

    @Override
    protected void onInit1Views() {
        // The title bar's right button has no role on this screen, so it is hidden.
        rightBtn.setVisibility(View.GONE);

        titleView.setText(R.string.help_activity_title);
        // Back closes the screen directly and is not routed through onClick.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Exactly one way out is visible. Example: startActivity(ctx, false) hides back and
        // feedback and shows knowBtn, while the default launch does the reverse.
        if (isActivityMode) {
            knowBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            feedbackBtn.setVisibility(View.VISIBLE);
        } else {
            knowBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
            feedbackBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onInit2Params and read again in onClick, so each button's action matches the text
     * shown for the same type; onClick depends on this having been assigned first.
     */
    PhoneType phoneType;

    @Override
    protected void onInit2Params() {
        phoneType = RomUtil.getPhoneType();

        // Each case sets a step-count title that matches the visible pairs. Three-step types hide
        // pair 4, two-step types hide pairs 3 and 4, and only the default keeps all four.
        switch (phoneType) {
            case PHONE_TYPE_OPPO:
                helpTitleTxv.setText(R.string.help_title_three_step);
                helpBtn1.setText(R.string.help_oppo_btn1);
                // The format arguments are an <img> tag whose src is the drawable resource id
                // written as a decimal number, then the app name. The getter from
                // getImageGetterInstance parses that id back into a Drawable, so Html.fromHtml
                // renders the icon inline at the tip's text size.
                String helpText1 = getContext().getString(R.string.help_oppo_tip1,
                        "<img src='" + R.drawable.phoneshow_icon_manager_oppo + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv1.setText(Html.fromHtml(helpText1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                // In this step the app name is also substituted into the button label.
                helpBtn2.setText(getContext().getString(R.string.help_oppo_btn2, getContext().getString(R.string.app_name)));
                String helpText2 = getContext().getString(R.string.help_oppo_tip2,
                        "<img src='" + R.drawable.phoneshow_icon_manager_oppo + "'/>",
                        getContext().getString(R.string.app_name), getContext().getString(R.string.app_name));
                helpTipTxv2.setText(Html.fromHtml(helpText2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                helpBtn3.setText(R.string.help_oppo_btn3);
                String helpText3 = getContext().getString(R.string.help_oppo_tip3,
                        "<img src='" + R.drawable.phoneshow_icon_manager_oppo + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv3.setText(Html.fromHtml(helpText3, getImageGetterInstance(helpTipTxv3.getTextSize()), null));

                helpBtn4.setVisibility(View.GONE);
                helpTipTxv4.setVisibility(View.GONE);
                break;
            case PHONE_TYPE_CHUIZI:
                helpTitleTxv.setText(R.string.help_title_three_step);
                helpBtn1.setText(getContext().getString(R.string.help_chuizi_btn1));
                // These tips get no <img> argument; the image getter is still passed and only runs
                // if the resource string itself contains an img tag.
                String chuiziTxt1 = getContext().getString(R.string.help_chuizi_tip1, getContext().getString(R.string.app_name));
                helpTipTxv1.setText(Html.fromHtml(chuiziTxt1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                helpBtn2.setText(R.string.help_chuizi_btn2);
                String chuiziTxt2 = getContext().getString(R.string.help_chuizi_tip2);
                helpTipTxv2.setText(Html.fromHtml(chuiziTxt2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                helpBtn3.setText(R.string.help_chuizi_btn3);
                // The app name is passed twice to fill two placeholders in this tip.
                String chuiziTxt3 = getContext().getString(R.string.help_chuizi_tip3, getContext().getString(R.string.app_name), getContext().getString(R.string.app_name));
                helpTipTxv3.setText(Html.fromHtml(chuiziTxt3, getImageGetterInstance(helpTipTxv3.getTextSize()), null));

                helpBtn4.setVisibility(View.GONE);
                helpTipTxv4.setVisibility(View.GONE);
                break;
            case PHONE_TYPE_VIVO:
                helpTitleTxv.setText(R.string.help_title_two_step);
                helpBtn1.setText(getContext().getString(R.string.help_vivo_btn1, getContext().getString(R.string.app_name)));
                // Same pattern as the PHONE_TYPE_OPPO case, but with this branch's own manager
                // icon in the img tag.
                String helpTipVivo1 = getContext().getString(R.string.help_vivo_tip1,
                        "<img src='" + R.drawable.phoneshow_icon_manager_vivo + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv1.setText(Html.fromHtml(helpTipVivo1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                helpBtn2.setText(R.string.help_vivo_btn2);
                String helpTipVivo2 = getContext().getString(R.string.help_vivo_tip2,
                        "<img src='" + R.drawable.phoneshow_icon_manager_vivo + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv2.setText(Html.fromHtml(helpTipVivo2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                // Two-step layout: pairs 3 and 4 are hidden.
                helpBtn3.setVisibility(View.GONE);
                helpTipTxv3.setVisibility(View.GONE);
                helpBtn4.setVisibility(View.GONE);
                helpTipTxv4.setVisibility(View.GONE);
                break;
            case PHONE_TYPE_HUAWEI:
                helpTitleTxv.setText(R.string.help_title_two_step);
                helpBtn1.setText(R.string.help_huawei_btn1);
                String huaweiText1 = getContext().getString(R.string.help_huawei_tip1,
                        "<img src='" + R.drawable.phoneshow_icon_manager_huawei + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv1.setText(Html.fromHtml(huaweiText1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                helpBtn2.setText(getContext().getString(R.string.help_huawei_btn2, getContext().getString(R.string.app_name)));
                String huaweiText2 = getContext().getString(R.string.help_huawei_tip2,
                        "<img src='" + R.drawable.phoneshow_icon_manager_huawei + "'/>",
                        getContext().getString(R.string.app_name));
                helpTipTxv2.setText(Html.fromHtml(huaweiText2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                helpBtn3.setVisibility(View.GONE);
                helpTipTxv3.setVisibility(View.GONE);
                helpBtn4.setVisibility(View.GONE);
                helpTipTxv4.setVisibility(View.GONE);
                break;
            case PHONE_TYPE_XIAOMI:
                helpTitleTxv.setText(R.string.help_title_three_step);
                helpBtn1.setText(R.string.help_xiaomi_btn1);
                // getString without format arguments returns the resource text as is, so this tip
                // is used unchanged before HTML parsing.
                String xiaomiTip1 = getContext().getString(R.string.help_xiaomi_tip1);
                helpTipTxv1.setText(Html.fromHtml(xiaomiTip1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                helpBtn2.setText(R.string.help_xiaomi_btn2);
                String xiaomiTip2 = getContext().getString(R.string.help_xiaomi_tip2);
                helpTipTxv2.setText(Html.fromHtml(xiaomiTip2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                helpBtn3.setText(R.string.help_xiaomi_btn3);
                String xiaomiTip3 = getContext().getString(R.string.help_xiaomi_tip3, getContext().getString(R.string.app_name));
                helpTipTxv3.setText(Html.fromHtml(xiaomiTip3, getImageGetterInstance(helpTipTxv3.getTextSize()), null));

                helpBtn4.setVisibility(View.GONE);
                helpTipTxv4.setVisibility(View.GONE);
                break;
            default:
                // Used for any type not matched above: a generic four-step guide.
                helpTitleTxv.setText(R.string.help_title_common_step);
                helpBtn1.setText(R.string.help_other_btn1);
                // Passing four nulls removes every compound drawable the layout gave the button,
                // so the generic buttons 1 to 3 show no icon.
                helpBtn1.setCompoundDrawables(null, null, null, null);
                String otherTip1 = getContext().getString(R.string.help_other_tip1, getContext().getString(R.string.app_name));
                helpTipTxv1.setText(Html.fromHtml(otherTip1, getImageGetterInstance(helpTipTxv1.getTextSize()), null));

                helpBtn2.setText(R.string.help_other_btn2);
                helpBtn2.setCompoundDrawables(null, null, null, null);
                String otherTip2 = getContext().getString(R.string.help_other_tip2);
                helpTipTxv2.setText(Html.fromHtml(otherTip2, getImageGetterInstance(helpTipTxv2.getTextSize()), null));

                helpBtn3.setText(getContext().getString(R.string.help_other_btn3,  getContext().getString(R.string.app_name)));
                helpBtn3.setCompoundDrawables(null, null, null, null);
                String otherTip3 = getContext().getString(R.string.help_other_tip3);
                helpTipTxv3.setText(Html.fromHtml(otherTip3, getImageGetterInstance(helpTipTxv3.getTextSize()), null));

                // Pair 4 stays visible only in this branch, which is why its click handler does
                // not switch on phoneType.
                helpBtn4.setText(R.string.help_other_btn4);
                String otherTip4 = getContext().getString(R.string.help_other_tip4);
                helpTipTxv4.setText(Html.fromHtml(otherTip4, getImageGetterInstance(helpTipTxv4.getTextSize()), null));
                break;
        }

    }

    @Override
    protected void onInit3Listeners() {
        // All six buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        helpBtn1.setOnClickListener(this);
        helpBtn2.setOnClickListener(this);
        helpBtn3.setOnClickListener(this);
        helpBtn4.setOnClickListener(this);
        knowBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
    }

    /**
     * Returns a getter that reads each img src as an integer resource id and sizes the drawable to
     * a square whose side is the given height in pixels. Example: a tip with text size 42.7f gets
     * icons bounded to 0,0,42,42, because the float is truncated. A src that is not a decimal
     * integer makes parseInt throw NumberFormatException while Html.fromHtml is running.
     */
    public Html.ImageGetter getImageGetterInstance(final float height) {
        Html.ImageGetter ig = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable d = null;
                // 本地，因为source里面保存的是图片id
                int id = Integer.parseInt(source);
                d = getResources().getDrawable(id);
                int i = (int) height;
                // Bounds must be set explicitly because an ImageSpan draws the drawable within its
                // bounds. Width equals height, so an icon that is not square is stretched.
                d.setBounds(0, 0, i, i);
                return d;
            }
        };
        return ig;
    }

    /**
     * Finds the clicked button by comparing view ids in a fixed order. For the numbered buttons
     * the action then depends on phoneType; when a type has no case for that button, the click has
     * no effect.
     */
    @Override
    public void onClick(View v) {
        if (feedbackBtn.getId() == v.getId()) {
            WebActivity.startActivity(getContext(), "http://f.sojump.cn/jq/7030908.aspx", "意见反馈");
        } else if (knowBtn.getId() == v.getId()) {
            finish();
        } else if (helpBtn1.getId() == v.getId()) {
            // For most types, step 1 first checks the floating-window state and tries to open a
            // settings screen only when the result is not RESULT_TYPE_ALLOW.
            switch (phoneType) {
                case PHONE_TYPE_OPPO: {
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkFloatWindowAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_float_window_tip, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Any result other than allow, including ask, goes to the settings
                            // page; the failure toast appears only when no activity resolves.
                            if (!openOppoPermissionActivity(getContext())) {
                                Toast.makeText(getContext(), R.string.help_failed_oppo_tip, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                break;
                case PHONE_TYPE_CHUIZI: {
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkFloatWindowAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_float_window_tip, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            if (!openChuiziPermissionActivity(getContext())) {
                                Toast.makeText(getContext(), R.string.help_failed_chuizi_tip, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                break;
                // This type opens its manager directly, without checking the permission state
                // first.
                case PHONE_TYPE_VIVO:
                    if (!openVivoPermissionActivity(getContext())) {
                        Toast.makeText(getContext(), R.string.help_failed_vivo_tip, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHONE_TYPE_HUAWEI: {
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkFloatWindowAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_float_window_tip, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Opens the system manager app through its launch intent rather than
                            // through a specific permission page.
                            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                            if (AppTools.isIntentAvailable(getContext(), intent)) {
                                getContext().startActivity(intent);
                            } else {
                                Toast.makeText(getContext(), R.string.help_failed_huawei_tip, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                break;
                case PHONE_TYPE_XIAOMI: {
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkFloatWindowAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_float_window_tip, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            // Here a toast also follows a successful open, telling the user what
                            // to enable in the editor; a failed open shows a different message.
                            if (openMiuiPermissionActivity(getContext())) {
                                Toast.makeText(getContext(), R.string.help_setup_float_window_tip, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), R.string.help_failed_xiaomi_tip, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                break;
            }
        } else if (helpBtn2.getId() == v.getId()) {
            switch (phoneType) {
                case PHONE_TYPE_OPPO:
                    if (!openOppoPermissionActivity(getContext())) {
                        Toast.makeText(getContext(), R.string.help_failed_oppo_tip, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHONE_TYPE_CHUIZI: {
                    // Step 2 on this type concerns contacts. ALLOW confirms by toast, ASK hands
                    // off to AppTools.tipUserContactPermission, and REFUSE asks the user to grant
                    // access by hand, with the app name in the message.
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkReadContactAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_contact_tip, Toast.LENGTH_SHORT).show();
                            break;
                        case RESULT_TYPE_ASK:
                            AppTools.tipUserContactPermission(getContext());
                            break;
                        case RESULT_TYPE_REFUSE:
                            Toast.makeText(getContext(), getContext().getString(R.string.help_failed_other_tip, getContext().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                            break;
                    }

                }
                break;
                case PHONE_TYPE_VIVO:
                    if (!openVivoPermissionActivity(getContext())) {
                        Toast.makeText(getContext(), R.string.help_failed_vivo_tip, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHONE_TYPE_HUAWEI: {
                    // Step 2 opens the same system manager launch intent as step 1's fallback,
                    // without checking any state.
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
                    if (AppTools.isIntentAvailable(getContext(), intent)) {
                        getContext().startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.help_failed_huawei_tip, Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case PHONE_TYPE_XIAOMI: {
                    PermissionUtil.CheckPermissionResultType checkAllowed = checkReadContactAllowed();
                    switch (checkAllowed) {
                        case RESULT_TYPE_ALLOW:
                            Toast.makeText(getContext(), R.string.help_success_contact_tip, Toast.LENGTH_SHORT).show();
                            break;
                        case RESULT_TYPE_ASK:
                            AppTools.tipUserContactPermission(getContext());
                            break;
                        case RESULT_TYPE_REFUSE:
                            // Unlike the PHONE_TYPE_CHUIZI case, a refused state here first tries
                            // to open the MIUI permission editor and shows setup guidance if that
                            // works.
                            if (openMiuiPermissionActivity(getContext())) {
                                Toast.makeText(getContext(), R.string.help_setup_contact_tip, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), R.string.help_failed_xiaomi_tip, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                break;
            }
        } else if (helpBtn3.getId() == v.getId()) {
            switch (phoneType) {
                case PHONE_TYPE_OPPO:
                    if (!openOppoPermissionActivity(getContext())) {
                        Toast.makeText(getContext(), R.string.help_failed_oppo_tip, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHONE_TYPE_CHUIZI:
                    if (!openChuiziPermissionActivity(getContext())) {
                        Toast.makeText(getContext(), R.string.help_failed_chuizi_tip, Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHONE_TYPE_XIAOMI: {
                    // First tries an explicit component for the autostart management screen. If it
                    // does not resolve, it falls back to launching the security center package,
                    // and it shows a toast only when both attempts fail.
                    ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    if (AppTools.isIntentAvailable(getContext(), intent)) {
                        getContext().startActivity(intent);
                    } else {
                        Intent manager = getContext().getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
                        if (AppTools.isIntentAvailable(getContext(), manager)) {
                            getContext().startActivity(manager);
                        } else {
                            Toast.makeText(getContext(), R.string.help_failed_xiaomi_tip, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
        } else if (helpBtn4.getId() == v.getId()) {
            // Button 4 is visible only in the default layout, so it runs the contact check without
            // consulting phoneType.
            PermissionUtil.CheckPermissionResultType checkAllowed = checkReadContactAllowed();
            switch (checkAllowed) {
                case RESULT_TYPE_ALLOW:
                    Toast.makeText(getContext(), R.string.help_success_contact_tip, Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_TYPE_ASK:
                    AppTools.tipUserContactPermission(getContext());
                    break;
                case RESULT_TYPE_REFUSE:
                    Toast.makeText(getContext(), getContext().getString(R.string.help_failed_other_tip, getContext().getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Builds the editor intent according to the MIUI generation. MIUI 5 targets one editor class
     * and passes this app's uid, MIUI 6 or higher targets another class and passes the package
     * name, and any other result leaves only the bare action. The intent is started only if
     * AppTools.isIntentAvailable accepts it, and the return value tells the caller whether it was.
     */
    public static boolean openMiuiPermissionActivity(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        if (RomUtil.isMIUI5(context)) {
            PackageInfo packageInfo = null;
            try {
                // Flags of 0 request no optional package details; only applicationInfo.uid is used
                // afterwards.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            intent.setClassName("miui.intent.action.APP_PERM_EDITOR", "com.miui.securitycenter.permission.AppPermissionsEditor");
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        } else if (RomUtil.isMIUI6OrHigher(context)) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        }

        if (AppTools.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Targets one explicit settings activity with ACTION_MAIN and returns false, without starting
     * anything, when that activity does not resolve.
     */
    public static boolean openOppoPermissionActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        if (AppTools.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean openChuiziPermissionActivity(Context context) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; the availability check decides before startActivity is called.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if (AppTools.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean openVivoPermissionActivity(Context context) {
        // Same launch-intent pattern as openChuiziPermissionActivity, applied to a different
        // package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (AppTools.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes op code 24 to PermissionUtil.checkOp and returns its result type unchanged; onClick
     * treats anything other than RESULT_TYPE_ALLOW as needing a settings screen.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public PermissionUtil.CheckPermissionResultType checkFloatWindowAllowed() {
        return PermissionUtil.checkOp(getContext(), 24);
    }

    /**
     * Same call with op code 4; onClick uses this for the contact steps, where ALLOW, ASK and
     * REFUSE each lead to different feedback.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public PermissionUtil.CheckPermissionResultType checkReadContactAllowed() {
        return PermissionUtil.checkOp(getContext(), 4);
    }
}
