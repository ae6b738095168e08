/*
 * Runs the single share action that the page requests, using a JSON description of what to share.
 * share parses the first argument element into a ShareItem and builds a StatInfo from the hosting
 * KuRingCordovaActivity. A blank or "0" shareType shows a share dialog. Any other shareType picks
 * a ShareController method, and the presence of audioUrl chooses between music and web-page
 * content. The controller is kept in mShareHelper, so at most one is held at a time. The next
 * share, either listener outcome or onDestroy releases it.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.control.dialog.LinkShareDialog;
import com.iflytek.control.dialog.RingShareDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.ShareController;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class SharePlugin extends BasePlugin  {

    private static final String ACTION_SHARE = "cdv_share";

    // 分享帮助类
    ShareController mShareHelper;

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getFunctions() {
        return ACTION_SHARE;
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Becomes true only when share reports success, so a failed share returns false after
        // sending error "0".
        boolean result = false;
        if (ACTION_SHARE.equals(action)) {
            if (share(args)) {
                callbackContext.success("1");
                result =  true;
            } else {
                callbackContext.error("0");
            }
        } else {
            callBackError(callbackContext, action);
        }

        return result;
    }

    /**
     * 分享
     */
    private boolean share(String args) {

        // Maps element 0 of a JSON array, for example
        // [{"shareType":"2","title":"t","webUrl":"u"}], onto ShareItem fields by name. A null
        // element yields a null item and a false result.
        ShareItem item = JSONArray.parseArray(args).getObject(0, ShareItem.class);
        if (item != null) {
            // The cast assumes that the host is a KuRingCordovaActivity, whose location, id and
            // title feed the stat info.
            KuRingCordovaActivity activity = (KuRingCordovaActivity) cordova.getActivity();
            if (activity == null) {
                return false;
            }
            String location = activity.getLoc();
            String activityId = activity.getActId();
            String activityName = activity.getActTitle();
            StatInfo statInfo;
            // 分享的彩铃
            if (StringUtils.isNotBlank(item.audioUrl)) {
                // For a ring share, workId is the stat object id.
                statInfo = new StatInfo(location, activityId, activityName, NewStat.LOCTYPE_ACT, item.workId, NewStat.OBJTYPE_RING, 0);
            } else {//分享的页面
                // For a page share, the activity id is used both as the location id and as the
                // object id.
                statInfo = new StatInfo(location, activityId, activityName, NewStat.LOCTYPE_ACT, activityId, NewStat.OBJTYPE_ACT, 0);
            }

            // In the dialog path, no ShareController is created and true is returned as soon as
            // the dialog is shown.
            if (StringUtils.isBlank(item.shareType) || ("0".equals(item.shareType))) {
                if (StringUtils.isNotBlank(item.audioUrl)) { // 彩铃推荐好友
                    RingShareDialog rshareDialog = new RingShareDialog(activity, null, item.picUrl);
                    rshareDialog.hideNote();
                    rshareDialog.setShareContent(item.workId, null, item.audioUrl, item.title, item.description);
                    rshareDialog.shareTitleUrl = item.webUrl;
                    rshareDialog.setStatInfo(statInfo);
                    rshareDialog.show7();

                } else {// 分享页面给好友

                    LinkShareDialog mShareDialog = new LinkShareDialog(activity, null, item.webUrl, item.title, item.description, item.picUrl);
                    mShareDialog.hideNote();
                    mShareDialog.setStatInfo(statInfo);
                    mShareDialog.show7();

                }

                return true;
            }
            // Releases any earlier controller before creating a new one, so an unfinished share
            // does not keep its controller alive.
            if(mShareHelper != null){
                mShareHelper.release();
                mShareHelper = null;
            }
            mShareHelper = new ShareController(activity, item.picUrl);
            // Both outcomes release the controller and null the field, so a later share or
            // onDestroy does not release it a second time.
            ShareController.ShareListener listener = new ShareController.ShareListener() {
                
                @Override
                public void onShareSuccess(int reqId) {
                    if (mShareHelper != null){
                        mShareHelper.release();
                        mShareHelper = null;
                    }
                }
                
                @Override
                public void onShareFailed(int reqId) {
                    if (mShareHelper != null){
                        mShareHelper.release();
                        mShareHelper = null;
                    }
                }
            };
            // The stat info must be set before a share method runs, so that the share is
            // attributed to the current page or ring.
            mShareHelper.setStatInfo(statInfo);
            if ("1".equals(item.shareType)) {// 微信朋友圈
                if (StringUtils.isNotBlank(item.audioUrl)) {
                    mShareHelper.shareWeixinCircleMusic(item.title, item.description, item.audioUrl, item.webUrl, listener);
                } else {
                    mShareHelper.shareWeixinCircleWebPage(item.title, item.description, item.webUrl, listener);
                }
                // analyse reports the given action code right after the share is started, not when
                // it completes.
                analyse(activity, item, "305");
                return true;
            } else if ("2".equals(item.shareType)) {// 微信朋友
                if (StringUtils.isNotBlank(item.audioUrl)) {
                    mShareHelper.shareWeixinMusic(item.title, item.description, item.audioUrl, item.webUrl, listener);
                } else {
                    mShareHelper.shareWeixinWebPage(item.title, item.description, item.webUrl, listener);
                }
                analyse(activity, item, "303");
                return true;
            } else if ("3".equals(item.shareType)) {// qq好友
                mShareHelper.shareQq(item.title, item.picUrl, item.webUrl, item.description, listener);
                analyse(activity, item, "307");
                return true;
            } else if ("5".equals(item.shareType)) {// qq空间
                mShareHelper.shareQZone(item.title, item.picUrl, item.webUrl, item.description, listener);
                analyse(activity, item, "309");
                return true;
            } else if ("4".equals(item.shareType)) {// 微博

                if (StringUtils.isNotBlank(item.audioUrl)) {
                    // An audio share sends content text formatted from a string resource with the
                    // app name.
                    String shareContent = String.format(MyApplication.getInstance().getString(R.string.share_ring_to_sinawb), MyApplication.getInstance().getString(R.string.app_name));
                    mShareHelper.shareAudioToWeibo(item.title, item.description, shareContent, item.audioUrl, item.webUrl, listener);
                } else {
                    // A page share passes description as both the description and the content
                    // text.
                    mShareHelper.shareWebToWeibo(item.title, item.description, item.description, item.webUrl, listener);
                }
                analyse(activity, item, "311");
                return true;
            }


        } else {
            return false;
        }
        // An unmatched shareType, such as "6", reaches this line and returns false. The new
        // controller stays in mShareHelper until the next share or onDestroy.
        return false;
    }
    
    /**
     * When audioUrl is set, this reports a ring event with workId. Otherwise it reports an event
     * for the page. A null item or a null activity reports nothing.
     */
    private void analyse(KuRingCordovaActivity activity , ShareItem item, String actionCode){
        if(item != null && activity != null) {
            if (StringUtils.isNotBlank(item.audioUrl)) {
                activity.analyseRing(actionCode, item.workId);
            } else {
                activity.analyse(actionCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releasing here covers a share that was started but whose listener never fired before the
        // page closed.
        super.onDestroy();

        // 释放分享控件
        if (mShareHelper != null) {
            mShareHelper.release();
            mShareHelper = null;
        }
    }
}
