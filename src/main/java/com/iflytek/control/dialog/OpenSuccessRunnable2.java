/*
 * Runs on the UI thread after a successful open. It picks the success text by openType, then
 * stores the new business info and sets both ring statuses to "1" in config and in the per-caller
 * cache. Next it dismisses the dialog and notifies the listener, if there is one. Last, it shows a
 * tip dialog that is flagged as free-flow when the operate code was "0002".
 */
package com.iflytek.control.dialog;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.cache.CacheManager;

final class OpenSuccessRunnable2 implements Runnable {
	OpenSuccessRunnable2(OpenDiyRingDialogHelper helper,
			BaseResult result) {
		this.owner = helper;
		this.result = result;
	}

	final OpenDiyRingDialogHelper owner;
	final BaseResult result;

	@Override
	public final void run() {
		String tipString;
		// Type 2 opened the ring and the DIY ring together, so its text names both; types 1 and 3
		// name only the business.
		if(owner.openType == 2){
			tipString = String.format(owner.context.getString(R.string.open_both_bli_success), owner.businessName, owner.coloringStr);
		}else{
			tipString = String.format(owner.context.getString(R.string.open_diyring_sucess), owner.businessName);
		}
		
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		// The cast needs the result of the request to be an OpenRingResult.
		configInfo.setUserBussnessInfo(((OpenRingResult)result).getUserBussnessInfo());
		configInfo.setUserDIYRingStatus2("1",true,owner.context);
		
		configInfo.setUserRingStatus2("1", true);
		
		CacheManager.saveRingStatus("1", configInfo.getCaller());
		CacheManager.saveDiyRingStatus("1", configInfo.getCaller());
		
		
		owner.dismiss();
		if(owner.listener != null){
			owner.listener.onSuccess();
		}
		boolean isFreeFlow = "0002".equals(owner.operateCode);

		OpenSuccessTipDialog tipDialog = new OpenSuccessTipDialog(owner.context, tipString,isFreeFlow);
		tipDialog.show();
	}
}
