/*
 * Receives HTTP outcomes for the about-me ring list and forwards each one to the fragment's UI
 * thread with its request code: errors go to AboutMeErrorTask, completed requests go to
 * AboutMeRefreshTask.
 */
package com.iflytek.ui.seekring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.stat.StatItem;

final class AboutMeHttpCallback implements HttpRequestListener {
    final SeekringAboutmeFragment fragment;

 AboutMeHttpCallback(SeekringAboutmeFragment fragment)
 {
   this.fragment = fragment;
 }

 @Override
public final void onHttpRequestError(int errorCode, int what, String errStr, StatItem statItem)
 {
   this.fragment.runOnUiThread(new AboutMeErrorTask(this,what));
 }

 @Override
public final void onHttpRequestCompleted(BaseResult result, int what, StatItem statItem)
 {
   this.fragment.runOnUiThread(new AboutMeRefreshTask(this,what,result));
 }

}
