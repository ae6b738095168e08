/*
 * Decides whether to show the incoming-call overlay, fills it with the caller's contact name and
 * number location, and closes it again. checkShowPhoneShowWindow picks the lock and ROM flags.
 * showPhoneShowWindow skips landscape screens and missing themes, starts the two background
 * lookups in startSearch, renders the theme into a ThemeShowView and posts a delayed show on the
 * Handler given to the constructor. The delayed task copies into the view whatever the lookups
 * have written to the shared SearchResultEvent by then. dismissFloatView removes the top window
 * and, on Wi‑Fi, asks the location manager to check for an update.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Contacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.TelNoItem;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.LoggerEx;
import com.iflytek.phoneshow.utils.Network;
import com.iflytek.phoneshow.utils.RomUtil;
import com.iflytek.phoneshow.views.ThemeShowView;

public class FloatViewEvHandler {

    private static final String TAG_LOG = "FloatViewEvHandler";
    Context mContext;
    private Handler handler;
    /**
     * Replaced on every startSearch. Both lookup tasks write into the object created for their own
     * call, and the delayed show reads the object of the call that scheduled it.
     */
    SearchResultEvent event;
    public static final String INTENT_ACTION_DISMISS_FLOATVIEW = "com.iflytek.floatview.dismiss";

    private final String ContactPath = "content://com.android.contacts/data/phones/filter/";

    public FloatViewEvHandler(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
    }

    /**
     * 显示窗口
     */
    public boolean showFloatView(Context context, String phoneNumber, ThemeDetailInfo themeDetailInfo) {
        // Returns false whatever happens; the window itself appears later, from a task posted by
        // showPhoneShowWindow.
        Log.e("FLOAT", "showFloatView 3");
        checkShowPhoneShowWindow(context, phoneNumber, themeDetailInfo);
        return false;
    }

    /**
     * 关闭窗口
     */
    public void dismissFloatView(Context context, String reason) {
        LoggerEx.e(TAG_LOG, "window dismiss");
        // Passing CALL_STATE_IDLE to updateDB below means its state test always passes here, so
        // only the Wi‑Fi check decides whether the location data update runs.
        PhoneShowAlertWindowManager.clearCurrentTopWindow(context, reason);
        //更新数据库
        updateDB(TelephonyManager.CALL_STATE_IDLE, context);
    }

    /**
     * 获取当前主题的信息
     */
    public ThemeDetailInfo getCurThemeInfo() {
        // May be null when no theme is in use, which FloatViewLocalManager treats as nothing to
        // show.
        return ThemeHelper.getInstance().findUse();
    }

    public void showPhoneShowWindow(final Context context, final String phoneNumber, final boolean isGioNEE,
                                    final boolean isLocked, ThemeDetailInfo themeDetailInfo) {
        LoggerEx.d(TAG_LOG, "showPhoneShowWindow");
        // Rotation 90 or 270 counts as landscape, and the method returns before startSearch, so no
        // lookup runs and no window or broadcast follows.
        int rotate = AppTools.getScreenRotation(context);
        if (rotate == Surface.ROTATION_90 || rotate == Surface.ROTATION_270) {
            //横屏时不显示
            Log.e("FLOAT", "showFloatView 6");
            return;
        }

        if (themeDetailInfo == null) {
            //未指定主题时，获取当前正在使用的来电秀
            themeDetailInfo = ThemeHelper.getInstance().findUse();
        }

        // Still null means no theme is in use, so nothing is shown and no lookup starts.
        if (themeDetailInfo == null) {
            Log.e("FLOAT", "showFloatView 7");
            return;
        }


        Log.e("FLOAT", "showFloatView 8");
        // 开启搜索
        startSearch(phoneNumber, context);
        // startSearch has just replaced this.event, and copying it into a local final ties the
        // delayed tasks to this call's lookups even if another call starts a search before they
        // run.
        final SearchResultEvent event = this.event;
        final ThemeShowView view = new ThemeShowView(context);
        view.setMode(ThemeShowView.Mode.MODE_CALL_SHOW);
        view.setPhoneNumber(phoneNumber);
        // Location starts blank and is filled only if the city lookup has finished when the
        // delayed task runs.
        view.setPhoneNumberLocation("");
        view.setCloseBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing removes the window first, then announces the dismissal with the action
                // constant above.
                PhoneShowAlertWindowManager.clearCurrentTopWindow(context, "主动取消");
                mContext.sendBroadcast(new Intent(INTENT_ACTION_DISMISS_FLOATVIEW));
            }
        });
        // If the theme directory cannot be shown, neither branch below posts a window, but the
        // final broadcast is still sent.
        boolean showTheme = view.showThemeWithDir(CacheUtil.getThemePath(themeDetailInfo.uuid));

        //无其他APP来电秀
        if (showTheme && !PhoneShowAPI.getHaveOtherPhoneShow()) {
            // The 500 ms delay gives the lookups time to fill the event; a lookup still running
            // then leaves its field as it was, e.g. the raw number as the name and no location.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != event) {
                        updatePhoneNumberAndLocation(context, view, event);
                    }
                    PhoneShowAlertWindowManager.showTopWindow(context, view,
                            PhoneShowAPI.isPhoneShowWindowDraggable(), isGioNEE, isLocked);
                }
            }, 500);
        } else if (showTheme && PhoneShowAPI.getHaveOtherPhoneShow()) {
            //有其他来电秀,延时显示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != event) {
                        updatePhoneNumberAndLocation(context, view, event);
                    }
                    // Same as the other branch, but it waits 3000 ms instead of 500 ms when
                    // PhoneShowAPI reports another call-show app.
                    PhoneShowAlertWindowManager.showTopWindow(context, view,
                            PhoneShowAPI.isPhoneShowWindowDraggable(), isGioNEE, isLocked);
                }
            }, 3000);
        }
        // Sent whenever the method gets this far, including when the theme failed to render and no
        // window was posted.
        context.sendBroadcast(new Intent("action_show_float_view"));
    }

    private void checkShowPhoneShowWindow(final Context context, final String phoneNumber, ThemeDetailInfo theme) {
        Log.e("FLOAT", "showFloatView 5");
        // The lock state is only checked on the matching ROM type; every other phone passes false
        // for both flags.
        if (isGiONEEPhone()) {
            if (isPhoneLocked(context)) {
                Log.e(TAG_LOG, "call from GioNEE LOCKED in");
                showPhoneShowWindow(context, phoneNumber, true, true, theme);
            } else {
                Log.e(TAG_LOG, "call from GioNEE OPEND  in");
                showPhoneShowWindow(context, phoneNumber, true, false, theme);
            }
        } else {
            Log.e(TAG_LOG, "other phone call in");
            showPhoneShowWindow(context, phoneNumber, false, false, theme);
        }
    }

    public static boolean isGiONEEPhone() {
        PhoneType phoneType = RomUtil.getPhoneType();
        return phoneType == PhoneType.PHONE_TYPE_GIONEE;
    }

    /**
     * 判断手机是否处于锁屏状态
     */
    private boolean isPhoneLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // True while the keyguard restricts input, that is, while the lock screen is showing.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

    /**
     * 查询联系人和号码信息
     */
    public void startSearch(String phoneNumber, final Context context) {
        // 初始化搜索事件
        final SearchResultEvent event = new SearchResultEvent();
        // Stored before the tasks start so showPhoneShowWindow can read it right after this
        // returns; the name starts as the raw number so the view shows the number if the contact
        // lookup has not finished.
        this.event = event;
        // 先传递号码过去
        event.name = phoneNumber;
        // 查询号码归属地信息
        @SuppressWarnings({ "unchecked", "rawtypes" })
        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

            /**
             * 查询手机号头7位对应的归属地信息
             */
            @Override
            protected Void doInBackground(String... params) {
                try {
                    String number = params[0];
                    // Numbers that are null or shorter than seven characters skip the location
                    // lookup and post no event from this task, so a five-digit number leaves the
                    // city unset.
                    if (number == null || number.length() < 7) {
                        return null;
                    }
                    TelNoItem mItem = new TelNoItem();
                    // The first seven characters form the prefix key, e.g. 13812345678 gives
                    // 1381234, and appending "" turns the subsequence into a String.
                    mItem.setTelNo(number.subSequence(0, 7) + "");

                    // 查询归属地
                    TelNoDB.getInstance(context).findCity(mItem);
                    String city = mItem.getTelCity();
                    // City is only set when found, so an unknown prefix leaves it null and the
                    // view's location blank; the type is copied either way.
                    if (!TextUtils.isEmpty(city)) {
                        event.setCity(city);
                    }

                    // Both tasks post this same event object, so a subscriber may receive it once
                    // per finished task, with fields the other task has not yet written.
                    event.setType(mItem.getTelType());
                    // 发布事件
                    EventBusManager.getEventBusInstance().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // On current Android versions AsyncTask.execute uses a serial executor, so the name lookup
        // queued next starts only after this one ends.
        task.execute(phoneNumber);

        // 查询手机通讯录联系人的名字
        AsyncTask<String, Void, Void> searchName = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {

                Cursor cursor = null;
                try {
                    String number = params[0];
                    // The phones filter URI matches contact phone entries against the number
                    // appended to its path.
                    Uri personUri = Uri.parse(ContactPath + number);
                    ContentResolver cr = context.getContentResolver();

                    cursor = cr.query(personUri, new String[] { Contacts.PeopleColumns.DISPLAY_NAME  }, null, null, null);
                    // Falls back to the number when the cursor is null or empty, so the view still
                    // shows something.
                    String name = number;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(0);
                            LoggerEx.d(TAG_LOG, "name : " + name);
                        }
                    }
                    event.setName(name);
                    // 发布事件
                    EventBusManager.getEventBusInstance().post(event);
                } catch (Exception e) {
                    // A failing query skips setName and the post, leaving the name as the number
                    // set earlier in startSearch.
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor is released after both success and an
                    // exception.
                    if (cursor != null)
                        cursor.close();
                }
                return null;
            }
        };
        searchName.execute(phoneNumber);
    }

    /**
     * 读取完成联系人和号码信息后 更新ui
     */
    final void updatePhoneNumberAndLocation(Context context, ThemeShowView view, SearchResultEvent event) {
        // Reads the event at call time, so it shows whatever the lookups have written so far.
        if (view != null) {
            // A null or empty name, e.g. from a null number, is replaced by the unknown-number
            // text.
            if (!TextUtils.isEmpty(event.getName())) {
                view.setPhoneNumber(event.getName());
            } else {
                String unKnowNoMsg = context.getString(R.string.phone_num_unknow);
                view.setPhoneNumber(unKnowNoMsg);
            }

            // A null city leaves the location text as it was; the operator label is appended only
            // to a non-empty city, e.g. city C with type 3 becomes C followed by the type-3 label.
            if (event.getCity() != null) {
                StringBuffer city = new StringBuffer(event.getCity());
                if (!TextUtils.isEmpty(city)) {
                    String ctMsg = getTelOperator(event.getType(), context);
                    city.append(ctMsg);
                }
                view.setPhoneNumberLocation(city.toString());
            }
        }
    }

    private String getTelOperator(int type, Context context) {
        String ctMsg = "";
        // Type codes 1, 2 and 3 select one of three operator labels; any other code, including the
        // default 0, yields an empty string, so nothing is appended.
        switch (type) {
            case 1:
                ctMsg = context.getString(R.string.phone_num_type_china_mobile);
                break;
            case 2:
                ctMsg = context.getString(R.string.phone_num_type_china_telecom);
                break;
            case 3:
                ctMsg = context.getString(R.string.phone_num_type_china_unicom);
                break;
            default:
                break;
        }
        return ctMsg;
    }

    private void updateDB(int phoneState, final Context context) {
        LoggerEx.e(TAG_LOG, "update db");
        // The update check runs only on Wi‑Fi and only for the idle state, and its callback
        // ignores the result.
        if (Network.instance(context).isWifiConnected() && phoneState == TelephonyManager.CALL_STATE_IDLE) {
            PhoneNumberLocManager.getInstance(context).checkAndUpdate(new PhoneNumberLocManager.Callback() {
                @Override
                public void callback(boolean updateSuccess) {
                }
            });
        }
    }

    /**
     * 搜索结果的事件通知类
     */
    public class SearchResultEvent {

        @Override
        public String toString() {
            // Lists all three fields, which shows in logs what an event carried.
            return "SearchResultEvent [name=" + name + ", city=" + city + ", type=" + type + "]";
        }

        public SearchResultEvent() {
        }

        public SearchResultEvent(String name, String city) {
            this.name = name;
            this.city = city;
        }

        public SearchResultEvent(String name, String city, int type) {
            this.name = name;
            this.city = city;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Written from the lookup threads and read on the Handler's thread; the name defaults to
         * the number, city stays null until found and type stays 0 until the location task sets
         * it.
         */
        private String name;
        private String city;
        private int type;
    }

}
