/*
 * Bridges two script actions to native screens: opening a ring or album detail page described by a
 * JSON argument, and closing the hosting activity. execute picks the action by name, and goToPage
 * reads the first element of the JSON argument array. Its "activityName" value chooses one of two
 * launchers, and each launcher builds an Intent from the element's "id". A launcher returns true
 * only once it has called startActivity, and execute turns that into a success "1" callback or an
 * error "0" callback.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PagePlugin extends BasePlugin {

    /**
     * getFunctions joins these action names with a comma, giving "cdv_gotoPage,cdv_destroyPage".
     */
    private static final String ACTION_GOTOPAGE = "cdv_gotoPage";
    private static final String ACTION_DESTROYPAGE="cdv_destroyPage";

    /**
     * These names are compared with equalsIgnoreCase, so "ringdetailpage" also matches, and both
     * album names lead to the same screen.
     */
    private static final String GOTOPAGE_RINGDETAIL = "RingDetailPage";
    private static final String GOTOPAGE_IMGALBUMDETAIL = "ImageAlbumDetailPage";
    private static final String GOTOPAGE_VIDEOALBUMDETAIL = "VideoAlbumDetailPage";

    @Override
    public String getFunctions() {
        return ACTION_GOTOPAGE+","+ACTION_DESTROYPAGE;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Starts as true so that the destroy branch reports success to Cordova even though it
        // sends no callback.
        boolean result = true;
        if (ACTION_GOTOPAGE.equals(action)) {
            if (goToPage(args)) {
                callbackContext.success("1");
            } else {
                callbackContext.error("0");
                result = false;
            }

        } else if(ACTION_DESTROYPAGE.equals(action)){
            // Finishes the host activity and sends no success or error callback to the script.
            cordova.getActivity().finish();
        } else {
            // Unknown action names are reported through the base class's callBackError and make
            // execute return false.
            callBackError(callbackContext, action);
            result = false;
        }

        return result;
    }


    private boolean goToPage(String args) {
        if (StringUtils.isNotBlank(args)) {
            // args is expected to be JSON array text, for example
            // [{"activityName":"RingDetailPage","id":"123"}]. Only element 0 is read.
            JSONArray array = JSONArray.parseArray(args);
            if (array.get(0) != null) {
                // The cast assumes that the first element is a JSON object.
                JSONObject jsonObject = (JSONObject) array.get(0);
                String activityName = jsonObject.getString("activityName");
                if(GOTOPAGE_RINGDETAIL.equalsIgnoreCase(activityName)){
                    return goToRingDetail(jsonObject);
                } else if(GOTOPAGE_IMGALBUMDETAIL.equalsIgnoreCase(activityName) || GOTOPAGE_VIDEOALBUMDETAIL.equalsIgnoreCase(activityName)) {
                    return goToAlbumDetail(jsonObject);
                }
            }
        }

        // Blank args, a null first element or an unrecognised activityName all end here, so
        // execute sends error "0".
        return false;
    }


    private boolean goToRingDetail(JSONObject jsonObject){
        boolean result = false;
        if(jsonObject!=null){
            // The page's "id" becomes the "workid" extra, and a blank id leaves result false.
            String activityId = jsonObject.getString("id");
            if(StringUtils.isNotBlank(activityId)){
                Activity activity = cordova.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, RingDetailActivity.class);
                    intent.putExtra("workid", activityId);
                    intent.putExtra("from_type", "huodong");
                    // Stat info is attached only when the host is a KuRingCordovaActivity. Only
                    // its location is filled in; the other fields are empty, the type is ring and
                    // the count is 0.
                    if (activity instanceof KuRingCordovaActivity) {
                        intent.putExtra("statinfo", new StatInfo(((KuRingCordovaActivity) activity).getLoc(), "", "", "", "", NewStat.OBJTYPE_RING, 0));
                    }
                    activity.startActivity(intent);
                    result = true;
                }
            }
        }

        return result;
    }

    private boolean goToAlbumDetail(JSONObject jsonObject){
        if(jsonObject != null){
            String kuringResId = jsonObject.getString("id");
            if(StringUtils.isNotBlank(kuringResId)){
                Activity activity = cordova.getActivity();
                if(activity != null){
                    // Image and video albums both open KuRingDetailActivity with the same resource
                    // type "3", packed in a Bundle under "key_item".
                    Intent intent = new Intent(activity,KuRingDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("kuring_res_id", kuringResId);
                    bundle.putString("kuring_res_type", "3");
                    if(activity instanceof KuRingCordovaActivity){
                        bundle.putString("tag_loc",((KuRingCordovaActivity) activity).getLoc());
                    }
                    intent.putExtra("key_item",bundle);
                    activity.startActivity(intent);

                    // Returns true whether or not the tag_loc location was added.
                    return true;
                }
            }
        }

        return false;
    }
}
