/*
 * Drives the settings screen for the phone no-disturb mode. It shows a list whose header holds an
 * on/off switch, a repeat-caller switch, start and end time rows and a contact picker, and whose
 * rows show the allowed-number map. A PhoneNoDisturb object fetched from the NoDisturbLocalManager
 * singleton is edited in place. Most edits are written back at once through setPhoneNoDisturb.
 * Contact picks come back through onActivityResult, are rebuilt by a posted runnable and reach
 * handleMessage as message 3 for saving. Contact removals are saved in onDestroy, which also logs
 * whether the settings differ from a snapshot taken at creation.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.TimePickerDialog;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.SelectSilenceContactActivity;
import com.iflytek.ui.fragment.adapter.NoDisturbContactAdapter;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.utility.SingleNumContactInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class NoDisturbSettingFragment extends BaseFragment implements View.OnClickListener, NoDisturbContactAdapter.OnRemoveKeyListener {

    /**
     * Live settings object shared by every handler here; each setPhoneNoDisturb call saves its
     * whole current state, including any pending contact removals.
     */
    PhoneNoDisturb mPhoneNoDisturb;

    /**
     * Contacts returned by the picker, keyed by an int; written in onActivityResult and read by
     * mSortWhiteList.
     */
    HashMap<Integer, SingleNumContactInfo> mSelMap;

    private ListView mContactLv;

    private NoDisturbContactAdapter mAdapter;

    private ImageView mEnableSwitch, mRepeatSwitch;

    private View mStartTimeLayout, mEndTimeLayout, mSelectContact;

    TextView mSTimeTv, mETimeTv;

    private TimePickerDialog mStartPickDlg, mEndPickDlg;

    /**
     * Set to false when the picker is launched. Android delivers activity results before onResume,
     * so a successful pick flips it back in onActivityResult. onResume then reloads only when no
     * usable result arrived.
     */
    private boolean mUpdateOnResume = true;

    /**
     * Set only by onRemoveKey; those removals are otherwise saved only when another setting change
     * calls setPhoneNoDisturb.
     */
    private boolean mChangedWhiteMap = false;
    /**
     * Copy of the settings as they were on entry, compared with isSame in onDestroy to choose
     * which exit event to log.
     */
    private PhoneNoDisturb mHistoryPhoneNoDisturb;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {


        mPhoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
        // The snapshot must be taken before any handler can change mPhoneNoDisturb, or onDestroy
        // would compare the edited state with itself.
        mHistoryPhoneNoDisturb = new PhoneNoDisturb(null, mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute, mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
        mHistoryPhoneNoDisturb.setWhiteMap(mPhoneNoDisturb.mWhiteMap);
        mHistoryPhoneNoDisturb.mWorking = mPhoneNoDisturb.mWorking;
        mHistoryPhoneNoDisturb.mRepeatEnable = mPhoneNoDisturb.mRepeatEnable;
        View root = inflater.inflate(R.layout.only_listview,
                null, false);
        mContactLv = (ListView) root.findViewById(R.id.list_view);

        View header = inflater.inflate(R.layout.nodisturbsettings, null, false);
        // The header goes in before setAdapter because older ListView versions reject
        // addHeaderView after an adapter is set.
        mContactLv.addHeaderView(header);

        mAdapter = new NoDisturbContactAdapter(mPhoneNoDisturb.mWhiteMap,
                mActivity, this);
        mContactLv.setAdapter(mAdapter);

        mEnableSwitch = (ImageView) header.findViewById(R.id.work_switch);
        mRepeatSwitch = (ImageView) header.findViewById(R.id.repeat_switch);
        mSTimeTv = (TextView) header.findViewById(R.id.starttime_tv);
        mETimeTv = (TextView) header.findViewById(R.id.endtime_tv);
        mStartTimeLayout = header.findViewById(R.id.starttime_area);
        mEndTimeLayout = header.findViewById(R.id.endtime_area);
        mSelectContact = header.findViewById(R.id.sel_contact);

        MultiLineTextView repeatDesc = (MultiLineTextView) header.findViewById(R.id.repeat_desc);
        // The text says that, when enabled, a second call from the same caller within three
        // minutes is not silenced.
        repeatDesc.setMultiLineText("启用后，相同来电者在三分钟内的第二个来电不会被设为静音。", -1, false, false);

        mEnableSwitch.setOnClickListener(this);
        mRepeatSwitch.setOnClickListener(this);
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mSelectContact.setOnClickListener(this);

        initTimeView();

        // Dark time text marks the rows as editable. Grey text matches onClick, which ignores the
        // time rows while the mode is off.
        if (mPhoneNoDisturb.mWorking) {
            mEnableSwitch.setImageResource(R.drawable.handset_open);
            mETimeTv.setTextColor(Color.parseColor("#333333"));
            mSTimeTv.setTextColor(Color.parseColor("#333333"));
        } else {
            mEnableSwitch.setImageResource(R.drawable.handset_close);
            mETimeTv.setTextColor(Color.parseColor("#999999"));
            mSTimeTv.setTextColor(Color.parseColor("#999999"));
        }

        if (mPhoneNoDisturb.mRepeatEnable) {
            mRepeatSwitch.setImageResource(R.drawable.handset_open);
        } else {
            mRepeatSwitch.setImageResource(R.drawable.handset_close);
        }
        if (mPhoneNoDisturb.mWorking && mPhoneNoDisturb.mWhiteMap != null) {
            mPhoneNoDisturb.mWhiteMap.size();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!mUpdateOnResume) {
            mUpdateOnResume = true;
            // Reached after returning from the picker without a usable result; the object is
            // refetched from the manager and the list is refreshed from its map.
            mPhoneNoDisturb = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();


            if (mPhoneNoDisturb != null && mPhoneNoDisturb.mWhiteMap != null) {
                mAdapter.updateData(mPhoneNoDisturb.mWhiteMap);
            }
        }
    }

    private void initTimeView() {
        mSTimeTv.setText(formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute));
        mETimeTv.setText(formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute));
    }

    /**
     * Zero-pads each part to two digits, so (7, 5) gives "07:05" and (13, 30) gives "13:30".
     */
    final String formatTimeStr(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0").append(String.valueOf(hour));
        } else {
            sb.append(String.valueOf(hour));
        }
        sb.append(":");
        if (minute < 10) {
            sb.append("0").append(String.valueOf(minute));
        } else {
            sb.append(String.valueOf(minute));
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartTimeLayout) {
            if (mPhoneNoDisturb.mWorking) {
                mStartPickDlg = new TimePickerDialog(mActivity, mStartTimeSetListener, mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute);
                mStartPickDlg.show();
            }
        } else if (v == mEndTimeLayout) {
            if (mPhoneNoDisturb.mWorking) {
                mEndPickDlg = new TimePickerDialog(mActivity, mEndTimeSetListener, mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
                mEndPickDlg.show();
            }
        } else if (v == mSelectContact) {
            // Marks that the next resume follows the picker, so onActivityResult and onResume know
            // whether a selection is still pending.
            mUpdateOnResume = false;


            Intent intent = new Intent(mActivity, SelectSilenceContactActivity.class);
            startActivityForResult(intent, 100);
        } else if (v == mEnableSwitch) {
            // The silent-ringer prompt appears only when switching the mode on. In silent mode
            // every call is already muted, so the feature would have no visible effect.
            if (!mPhoneNoDisturb.mWorking && ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                AskDialog askDialog = new AskDialog(mActivity, "提示信息", "当前手机处于静音模式，所有来电都为静音，建议开启响铃状态", "确定", "取消", false);
                askDialog.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onClickOk() {
                        // Confirming still turns the mode on, then opens the system settings so
                        // the user can restore the ringer.
                        onWorkSwitch();
                        startActivity(new Intent("android.settings.SETTINGS"));
                    }


                    @Override
                    public void onClickCancel() {
                        // showWarning runs before the toggle, while mWorking is still false, so
                        // its early return does not fire and the usage warning can show.
                        showWarning();
                        onWorkSwitch();

                    }
                });
                askDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showWarning();
                        onWorkSwitch();
                    }
                });
                askDialog.show();
            } else {
                // Same order as above: when switching off, mWorking is still true, so showWarning
                // returns at once; when switching on, it may show.
                showWarning();
                onWorkSwitch();
            }

        } else if (v == mRepeatSwitch) {
            onTimeSwitch();
        }
    }

    /**
     * Flips the mode, restyles the switch and time text, logs "2" for on or "7" for off, and saves
     * the whole settings object at once.
     */
    final void onWorkSwitch() {
        mPhoneNoDisturb.mWorking = !mPhoneNoDisturb.mWorking;
        if (mPhoneNoDisturb.mWorking) {
            mEnableSwitch.setImageResource(R.drawable.handset_open);
            mETimeTv.setTextColor(Color.parseColor("#333333"));
            mSTimeTv.setTextColor(Color.parseColor("#333333"));

            StatEventManager.getInstance().logAvoidDisturb("2", null, null, null, null);
        } else {
            mEnableSwitch.setImageResource(R.drawable.handset_close);
            mETimeTv.setTextColor(Color.parseColor("#999999"));
            mSTimeTv.setTextColor(Color.parseColor("#999999"));

            StatEventManager.getInstance().logAvoidDisturb("7", null, null, null, null);
        }

        NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
    }

    @Override
    public void onDestroy() {
        // Saves contact removals made through onRemoveKey that no other setting change has saved
        // yet.
        if (mChangedWhiteMap) {
            NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
        }
        // Logs "6" with a last argument of "1" if nothing changed since entry, "2" plus a count
        // and time tag if changed and on, or "3" if changed and off.
        if (mPhoneNoDisturb.isSame(mHistoryPhoneNoDisturb))
            StatEventManager.getInstance().logAvoidDisturb("6", null, null, null, "1");
        else if (mPhoneNoDisturb.mWorking)
            StatEventManager.getInstance().logAvoidDisturb("6", null, null, getWhiteNumberAndTime(), "2");
        else
            StatEventManager.getInstance().logAvoidDisturb("6", null, null, null, "3");
        super.onDestroy();
    }

    /**
     * Builds a tag of the allowed-number count, two spaces, then start|end. With three contacts
     * and a 22:00 to 07:30 window it gives "3  22:00|07:30". With no map it is "  22:00|07:30",
     * and with no settings object it is empty.
     */
    private String getWhiteNumberAndTime() {
        String tag = "";
        if (mPhoneNoDisturb != null) {
            tag = "";
            if (mPhoneNoDisturb.mWhiteMap != null)
                tag += (mPhoneNoDisturb.mWhiteMap.size() + "");
            tag += "  " + formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute) + "|" + formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
        }

        return tag;
    }

    /**
     * Toggles the repeat-caller exemption, logs "10" for on or "11" for off, and saves at once
     * like onWorkSwitch.
     */
    private void onTimeSwitch() {
        mPhoneNoDisturb.mRepeatEnable = !mPhoneNoDisturb.mRepeatEnable;

        if (mPhoneNoDisturb.mRepeatEnable) {
            mRepeatSwitch.setImageResource(R.drawable.handset_open);
            StatEventManager.getInstance().logAvoidDisturb("10", null, null, null, null);
        } else {
            StatEventManager.getInstance().logAvoidDisturb("11", null, null, null, null);
            mRepeatSwitch.setImageResource(R.drawable.handset_close);
        }

        NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Message 3 comes only from mSortWhiteList. Saving and the adapter refresh happen
                // here, on the handler's thread, rather than inside the runnable.
                NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
                mAdapter.updateData(mPhoneNoDisturb.mWhiteMap);
                break;
        }
    }

    /**
     * Both time listeners write into the shared object, refresh their label and save at once. Each
     * logs "5" with the time in the second slot for the start or the third slot for the end.
     */
    private TimePickerDialog.TimePickerListener mStartTimeSetListener = new TimePickerDialog.TimePickerListener() {

        @Override
        public void onTimeSet(int hour, int minute) {
            mPhoneNoDisturb.mStartHour = hour;
            mPhoneNoDisturb.mStartMinute = minute;
            String time = formatTimeStr(mPhoneNoDisturb.mStartHour, mPhoneNoDisturb.mStartMinute);
            mSTimeTv.setText(time);
            NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
            StatEventManager.getInstance().logAvoidDisturb("5", time, null, null, null);
        }
    };

    private TimePickerDialog.TimePickerListener mEndTimeSetListener = new TimePickerDialog.TimePickerListener() {

        @Override
        public void onTimeSet(int hour, int minute) {
            mPhoneNoDisturb.mEndHour = hour;
            mPhoneNoDisturb.mEndMinute = minute;
            String time = formatTimeStr(mPhoneNoDisturb.mEndHour, mPhoneNoDisturb.mEndMinute);
            mETimeTv.setText(time);
            NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
            StatEventManager.getInstance().logAvoidDisturb("5", null, time, null, null);

        }
    };

    private Runnable mSortWhiteList = new Runnable() {

        @Override
        public void run() {
            // An empty or missing selection is left alone here because onActivityResult already
            // cleared and saved the list in that case.
            if (mSelMap == null || mSelMap.size() == 0) {
                return;
            }
            // rebuild the white list from the selected contacts, ordered by number
            TreeMap<String, String> map = new TreeMap<String, String>();
            // Keying by number drops duplicate numbers, keeping one name. The TreeMap sorts
            // numbers as strings, so "13800" comes before "139", and the LinkedHashMap keeps that
            // order.
            for (SingleNumContactInfo item : mSelMap.values()) {
                map.put(item.getNumber(), item.getContactName());
            }

            mPhoneNoDisturb.setWhiteMap(new LinkedHashMap<String, String>(map));
            mHandler.sendEmptyMessage(3);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns its selection under "WHITE_LIST" as a serialized map from an int
            // to a contact.
            mSelMap = (HashMap<Integer, SingleNumContactInfo>) data.getSerializableExtra("WHITE_LIST");

            // An empty selection clears the stored list, if there is one, and saves it immediately.
            if (mSelMap == null || mSelMap.size() <= 0) {
                if (mPhoneNoDisturb.mWhiteMap != null) {
                    mPhoneNoDisturb.mWhiteMap.clear();
                }
                NoDisturbLocalManager.getInstance().setPhoneNoDisturb(mPhoneNoDisturb);
                mAdapter.updateData(null);
            } else {
                // A non-empty pick is applied only while the picker launch flag is still unset,
                // and the flag is reset first so onResume does not reload over the pending result.
                // The rebuild is handed to CacheForEverHelper.post, and saving happens later in
                // handleMessage.
                if (!mUpdateOnResume) {
                    mUpdateOnResume = true;
                    CacheForEverHelper.post(mSortWhiteList);
                }
            }
            // The base class receives the result only when it is RESULT_OK with data; cancelled
            // picks stop here.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRemoveKey(String key) {
        // Called by the adapter when a row is removed. It edits the live map by phone number and
        // leaves saving to a later setPhoneNoDisturb call.
        mPhoneNoDisturb.mWhiteMap.remove(key);
        mChangedWhiteMap = true;
        StatEventManager.getInstance().logAvoidDisturb("4", null, null, null, null);
    }

    final void showWarning() {
        // Shown only while the mode is off, which means the caller is about to turn it on.
        if (mPhoneNoDisturb != null && mPhoneNoDisturb.mWorking) {
            return;
        }
        // The "never_show_again" flag lives in the private "nodisturb_log_file" preferences and
        // stops the warning for good once it is set.
        final SharedPreferences pf = mActivity.getSharedPreferences("nodisturb_log_file", Context.MODE_PRIVATE);
        boolean bNeverShow = pf.getBoolean("never_show_again", false);
        if (bNeverShow) {
            return;
        }

        AskDialog askDialog = new AskDialog(mActivity, "提示信息", getString(R.string.nodisturb_use_warning), "确定", "不再提醒", Color.parseColor("#737373"));
        askDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onClickOk() {
            }

            @Override
            public void onClickCancel() {
                // The second button, "不再提醒" ("don't remind again"), is the dialog's cancel action,
                // so this is where the opt-out is stored. apply writes it asynchronously.
                final SharedPreferences.Editor e = pf.edit();
                e.putBoolean("never_show_again", true);
                e.apply();
            }
        });
        askDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        if (askDialog.content != null) {
            // Left-aligns the multi-line warning body; the null check guards against a dialog
            // whose content view is absent.
            askDialog.content.setGravity(Gravity.LEFT);
        }
        askDialog.show();
    }
}
