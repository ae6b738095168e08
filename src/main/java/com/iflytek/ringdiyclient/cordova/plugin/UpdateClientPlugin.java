/*
 * Answers two update actions. One compares a version sent by the page with the installed app
 * version and reports whether an update is needed. The other starts an upgrade from the
 * version-check result cached on MyApplication. upDateCode sends "0" when the installed version is
 * the same or newer; otherwise it sends "1" or "2", depending on canUpdate. update passes the
 * cached CheckVersionResult to UpgradeChecker with its dialog turned off. As a ResponseListener,
 * the plugin routes responses for request code 106 into the same update path, and it cancels
 * requests tagged 106 on cancel or timeout.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.upgrade.UpgradeChecker;
import com.iflytek.utility.AppVersionUtils;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.Version;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class UpdateClientPlugin extends BasePlugin implements ResponseHandler.ResponseListener {

    private static final String ACTION_GETUPDATECODE = "cdv_getUpdateCode";
    private static final String ACTION_UPDATECLIENT = "cdv_updateClient";

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_GETUPDATECODE + "," + ACTION_UPDATECLIENT;
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Each handler decides the return value, and getToken-style errors are sent by the
        // handlers themselves.
        boolean result;
        if (ACTION_GETUPDATECODE.equals(action)) {
            result = upDateCode(callbackContext, args);
        } else if (ACTION_UPDATECLIENT.equals(action)) {
            result = updateClient();
        } else {
            result = false;
            callBackError(callbackContext, action);
        }

        return result;
    }

    /**
     * 获取更新类型
     */
    private boolean upDateCode(CallbackContext callbackContext, String args) {
        // Holds 1 when the installed version is newer, -1 when it is older and 0 when the two are
        // equal.
        int confirm = 0;

        if (StringUtils.isNotBlank(args)) {
            JSONArray array = JSONArray.parseArray(args);
            if (array.get(0) != null) {
                JSONObject object = (JSONObject) array.get(0);
                String version = object.getString("version");

                // Reads the installed version name from the app package and parses it the same way
                // as the "version" field sent by the page.
                Version clientVersion = new Version(AppVersionUtils.getVersionName(cordova.getActivity()));
                Version revVersion = new Version(version);
                // Both versions must parse as valid. Otherwise the callback gets "version is
                // error" and the method returns false.
                if (clientVersion.isValid() && revVersion.isValid()) {
                    int versionMajor = revVersion.major;
                    int versionMinor = revVersion.minor;
                    int versionPatch = revVersion.patch;

                    int[] sample = new int[]{clientVersion.major, clientVersion.minor, clientVersion.patch};
                    int[] project = new int[]{versionMajor, versionMinor, versionPatch};

                    // Compares major, then minor, then patch, and the first part that differs
                    // decides. Example: installed 5.2.0 against 5.3.1 has equal majors, then minor
                    // 2 < 3 gives -1 and the loop stops.
                    for (int i = 0; i < 3; i++) {
                        if (sample[i] > project[i]) {
                            confirm = 1;
                            break;
                        } else if (sample[i] < project[i]) {
                            confirm = -1;
                            break;
                        } else {
                            confirm = 0;
                        }
                    }
                } else {
                    callbackContext.error("version is error");
                    return false;
                }

            } else {
                callbackContext.error("version is error");
                return false;
            }
        } else {
            callbackContext.error("version is error");
            return false;
        }

        // An equal or newer install sends "0". An older install sends "1" if the cached check
        // allows an update, and "2" if it does not. Every one of these is a success callback.
        if (confirm == 0 || confirm == 1) {
            callbackContext.success("0");
        } else {
            if (canUpdate()) {
                callbackContext.success("1");
            } else {
                callbackContext.success("2");
            }
        }

        return true;
    }

    /**
     * 根据检查版本结果判断是否可以更新
     */
    private boolean canUpdate() {
        boolean result = false;
        CheckVersionResult mCheckVersionResult = MyApplication.getInstance().checkVersionResult;
        if (mCheckVersionResult != null) {
            // An unparseable or missing needUpdate counts as 0. Only 1 and 2 mean that an update
            // is available.
            int needUpdate = NumberUtils.parseIntOrDefault(mCheckVersionResult.getNeedUpdate(), 0);
            if (needUpdate == 1 || needUpdate == 2) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 升级客户端
     */
    private boolean updateClient() {
        boolean result = false;
        CheckVersionResult mCheckVersionResult = MyApplication.getInstance().checkVersionResult;
        if (mCheckVersionResult != null) {
            // Returns true whenever a cached result exists, even when update does nothing because
            // needUpdate is 0. A missing result returns false and sends no callback.
            update(mCheckVersionResult);
            result = true;
        }

        return result;
    }

    /**
     * 更新
     */
    private void update(CheckVersionResult result) {
        int needUpdate = NumberUtils.parseIntOrDefault(result.getNeedUpdate(), 0);
        if (needUpdate == 1 || needUpdate == 2) {
            // The checker is given the apk name resource, the new version and the needUpdate
            // value.
            UpgradeChecker mUpgradeChecker = new UpgradeChecker(cordova.getActivity(), cordova.getActivity().getString(R.string.apk_name),
                    result.getUpdateVersion(), NumberUtils.parseIntOrDefault(result.getNeedUpdate(), 0));
            // showDialog is cleared before handleCheckResult runs. The second argument is true
            // only when needUpdate is 2.
            mUpgradeChecker.showDialog = false;
            mUpgradeChecker.handleCheckResult(result, needUpdate == 2);
        }

    }

    /**
     * 更新结果
     */
    private void onUpdateResult(BaseResult result) {
        // On success, the result is cast to CheckVersionResult and goes through the same
        // needUpdate check. On failure, the server's return description is shown as a toast.
        if (result.requestSuccess()) {
            CheckVersionResult cificres = (CheckVersionResult) result;
            this.update(cificres);
        } else {
            Toast.makeText(cordova.getActivity(), result.getReturnDesc(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * 获取更新结果
     */
    @Override
    public void onVolleyResponse(BaseResult result, int rc, boolean failure, StatItem statItem) {
        // Only request code 106 is handled. The wait dialog is dismissed first, and a null or
        // failed response shows the network-retry toast.
        switch (rc) {
            case 106: {
                dismissWaitDialog();
                if (null == result || failure) {
                    Toast.makeText(cordova.getActivity(), com.iflytek.ringdiyclient.R.string.network_exception_retry_later,
                            Toast.LENGTH_LONG).show();
                } else {
                    onUpdateResult(result);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Drops pending requests tagged 106 so that a late response does not start an upgrade
        // after the user has cancelled.
        VolleyRequests.cancelAllByTag(Integer.valueOf(106));
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int requestCode) {
        super.onTimeout(dialog, requestCode);
        // A timeout cancels the same tagged requests and shows a timeout toast.
        VolleyRequests.cancelAllByTag(Integer.valueOf(106));
        Toast.makeText(cordova.getActivity(), R.string.network_timeout, Toast.LENGTH_LONG).show();
    }
}
