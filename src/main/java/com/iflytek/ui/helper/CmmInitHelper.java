/*
 * Runs the CMM environment setup and turns its outcome into a small integer status, counting tries
 * and recording whether a phone number was found. The outcome is read by scanning the string form
 * of the returned table for the single character after "code=". retryCount and hasSimInfo live on
 * the shared getInstance object and persist between calls. isCmmSupported separately gates the
 * feature by device maker, Android version and app code.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Build;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NetworkMonitor;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StringUtils;

import java.util.Hashtable;

/**
 * CMM初始化相关辅助类
 * 
 */
public final class CmmInitHelper {

    private static CmmInitHelper instance;
    /**
     * Counts answered setup calls; once it reaches 3, initCmmAndGetStatus returns 2 without trying
     * again.
     */
    public int retryCount = 0;
    public boolean hasSimInfo;

    /**
     * True only while initCmmEnv runs, so a call arriving in that window returns 3 and does
     * nothing.
     */
    private boolean inProgress = false;

    public static CmmInitHelper getInstance() {
        if (instance == null) {
            instance = new CmmInitHelper();
        }
        return instance;
    }

    /**
     * Status values are: -1 for no phone number; 0, 6 and 1 for codes 0, 1 and 3-or-4; 4 for no
     * active network; 5 for another code with tries left; 2 for tries used up; 3 for a call
     * already in progress. Every answered call adds one to retryCount, including successes, except
     * code 5. For example, three calls that each get code 2 return 5, 5 and then 2, and later
     * calls return 2 straight away.
     */
    public int initCmmAndGetStatus(Context context) {
        int state = 3;
        if (retryCount < 3) {
            if (!inProgress) {
                String[] phoneNumbers = PhoneInfoMgr.getInstance().getPhoneNumbers();
                String phoneNumber = null;

                // The first slot wins when both numbers are set; the second is used only when the
                // first is blank.
                if (StringUtils.isNotBlank(phoneNumbers[0]) && StringUtils.isNotBlank(phoneNumbers[1])) {
                    phoneNumber = phoneNumbers[0];
                } else if (StringUtils.isNotBlank(phoneNumbers[0])) {
                    phoneNumber = phoneNumbers[0];
                } else if (StringUtils.isNotBlank(phoneNumbers[1])) {
                    phoneNumber = phoneNumbers[1];
                }

                if (StringUtils.isNotBlank(phoneNumber)) {
                    hasSimInfo = true;
                    if (NetworkMonitor.isActiveNetworkAvailable(context)) {
                        inProgress = true;
                        Hashtable<String, String> result = InitCmmInterface.initCmmEnv(context);
                        inProgress = false;
                        String res = result.toString();
                        String code = null;
                        if (StringUtils.isNotBlank(res)) {
                            int index = res.indexOf("code=");
                            if (index != -1) {
                                // Takes exactly one character after "code="; for example, a table
                                // printing as {code=0, msg=ok} gives "0".
                                code = res.substring(index + 5, index + 6);
                                if (StringUtils.isNotBlank(code)) {
                                    if ("0".equals(code)) {
                                        state = 0;
                                        retryCount++;
                                        return state;
                                    } else if ("1".equals(code)) {
                                        state = 6;
                                        retryCount++;
                                        return state;
                                    } else if ("4".equals(code) || "3".equals(code)) {
                                        state = 1;
                                        retryCount++;
                                        return state;
                                    }
                                }

                            }
                        }

                        // A code of 5 does not count as a try, so it can repeat without using up
                        // the three attempts; a missing code does count.
                        if (!"5".equals(code)) {
                            retryCount++;
                        }

                        if (retryCount > 2) {
                            state = 2;
                        } else {
                            state = 5;
                        }

                    } else {
                        state = 4;
                    }
                } else {
                    hasSimInfo = false;
                    state = -1;
                }
            }
        } else {
            state = 2;
        }

        return state;
    }

    /**
     * True only when all three hold: "vivo" is absent from the manufacturer and the model does not
     * start with it, both checked case-sensitively; the SDK level is below Android M; and the app
     * code matches the appcode_kyls string resource.
     */
    public static boolean isCmmSupported() {

        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        int sdkVersion = Build.VERSION.SDK_INT;

        boolean isVivo = brand.contains("vivo") || model.startsWith("vivo");

        boolean supportedAndroidVersion = sdkVersion < Build.VERSION_CODES.M;
        String appCode = ClientInfo.getInstance().appCode;
        String kylsCode = MyApplication.getInstance().getString(R.string.appcode_kyls);
        boolean shaoerOperatorChannel = StringUtils.isSameText(appCode, kylsCode);
        return !isVivo && supportedAndroidVersion && shaoerOperatorChannel;
    }

}
