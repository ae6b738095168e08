/*
 * Builds a tip dialog once in the constructor. It shows the given message, a fixed tip with an
 * inline image and, when requested, a free-traffic note chosen from the caller's supported access
 * points. Tapping OK or the root view, or cancelling through TipCancelListener, calls
 * TipOkListener.onTipOk.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.RingBussnessInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.HtmlImageHelper;

public final class OpenSuccessTipDialog implements
		android.view.View.OnClickListener {

	private String message = null;
	private LayoutInflater inflater = null;
	private TextView tipText = null;
	private TextView tip2Text = null;
	private KeyBackDialog tipDialog = null;
	private View okButton = null;
	private Context context = null;
	/**
	 * Set by the caller after construction; while it is null, closing the dialog notifies nobody.
	 */
	public TipOkListener listener = null;
	private boolean showTip2 = true;
	private boolean showFeeFlow = false;
	private View rootView;
	private TextView feeFlowText;

	public OpenSuccessTipDialog(Context context, String message,
			boolean hasfeeflow) {

		this.context = context;
		this.message = message;
		inflater = LayoutInflater.from(MyApplication.getInstance());
		showTip2 = true;
		showFeeFlow = hasfeeflow;

		View dialogview = inflater.inflate(	R.layout.open_diyring_success_tipdlg, null);
		rootView = dialogview.findViewById(com.iflytek.phoneshow.R.id.root);
		rootView.setOnClickListener(this);
		tipText = (TextView) dialogview.findViewById(R.id.tipdlgtip);
		tipText.setText(this.message);
		tip2Text = (TextView) dialogview.findViewById(R.id.tipdlgtip2);
		tip2Text.append(this.context
				.getString(R.string.open_diyring_success_tip1));
		tip2Text.append(HtmlImageHelper.getInstance()
				.getDefaultImageSpanned());
		tip2Text.append(this.context
				.getString(R.string.open_diyring_success_tip2));

		feeFlowText = (TextView) dialogview.findViewById(R.id.tipdlgtip3);
		
		// With hasfeeflow set, ConfigInfo and its ring business info are dereferenced without
		// checks, so both must be present.
		if(showFeeFlow) {
			Context ctx = this.context;
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		    String strFlowFee;
		    // 根据免流量支持的接入点选择提示文案
		    if (configInfo.isSupportFreeFlowFee()) {
		    	RingBussnessInfo bussnessInfo = configInfo.getUserBussnessInfo().getBussnessInfo();
		    	if (bussnessInfo.isSupFreeFlowAllApn()) {
		    		strFlowFee = String.format(ctx.getString(R.string.open_diyring_with_feeflow_success_tip2),
		    				configInfo.getCaller());
		    	} else if (bussnessInfo.isOnlySupFreeFlowNet()) {
		    		strFlowFee = String.format(ctx.getString(R.string.open_diyring_with_feeflow_success_tip1),
		    				configInfo.getCaller(), "NET");
		    	} else if (bussnessInfo.isOnlySupFreeFlowWap()) {
		    		strFlowFee = String.format(ctx.getString(R.string.open_diyring_with_feeflow_success_tip1),
		    				configInfo.getCaller(), "WAP");
		    	} else {
		    		strFlowFee = null;
		    	}
		    } else {
		    	strFlowFee = null;
		    }
		    
            if(null != strFlowFee) {
                feeFlowText.setText(strFlowFee);
            }  else {
            	feeFlowText.setVisibility(View.GONE);
            } 
		} else {
			feeFlowText.setVisibility(View.GONE);
		}
		
		okButton = dialogview.findViewById(R.id.tipdlgok);
		okButton.setOnClickListener(this);
		if (!showTip2) {
			tip2Text.setVisibility(View.GONE);
		}

		
		tipDialog = new KeyBackDialog(this.context);
		tipDialog.setContentView(dialogview);
		tipDialog.setCancelable(true);

		// Cancelling with the back key or an outside touch is reported to the listener the same
		// way as OK.
		tipDialog.setOnCancelListener(new TipCancelListener(this));

	}

	public final void show() {
		if (tipDialog != null) {
			tipDialog.show();
		}
	}

	@Override
	public final void onClick(View v) {
		// The listener runs before the dialog is dismissed and cleared; after that, show() does
		// nothing because tipDialog is null.
		if (v == okButton || v == rootView) {
			if (listener != null) {
				listener.onTipOk();
			}
			if (tipDialog != null) {
				tipDialog.dismiss();
				tipDialog = null;
			}
		}
	}

	public static interface TipOkListener {
		public void onTipOk();
	}
}
