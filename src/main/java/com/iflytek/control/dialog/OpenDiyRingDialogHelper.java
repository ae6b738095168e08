/*
 * Shows a dialog that offers to open the DIY ring service, choosing one of three flows from the
 * user's config. The constructor fixes openType and caches the ring and business names. show()
 * builds the dialog once, fills its texts and fee lines for that type, and shows it. A button
 * click either opens the dialer or starts a request through the shared DiyRingOpenHelper, with
 * this object as its listener. The success and error callbacks post ErrorToastRunnable or
 * OpenSuccessRunnable2 to the UI thread, and both read this object's package-private fields.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.bussness.BussnessManager;
import com.iflytek.ui.bussness.DiyRingOpenHelper;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.StringUtils;

public final class OpenDiyRingDialogHelper implements View.OnClickListener, DiyRingOpenHelper.DiyRingListener{
	
	/**
	 * Free-flow and normal button rows: each branch of show() makes one of them visible and hides
	 * the other.
	 */
	private View freeflowOperatorLayout;
	private View normalOperatorLayout;
	
	private View upgradeFreeFlowButton;
	private View upgradeNormalButton;
	private View cancel2Button;
	
	/**
	 * Must be an Activity once a request is sent, because the callbacks cast it to post work to
	 * the UI thread.
	 */
	Context context;
	/**
	 * Chosen in the constructor as 1, 2 or 3, so the default of 1 is always replaced; show(),
	 * onClick and OpenSuccessRunnable2 all branch on it.
	 */
	int openType = 1;
	String coloringStr;
	String businessName;
	
	/**
	 * Left null by the constructor; OpenSuccessRunnable2 calls it only when it is non-null.
	 */
	OnOpenSuccessListener listener;
	private TextView okButton; 
	private View cancelButton;
	
	private TextView titleView;
	private TextView permissionDescView;
	private TextView openDiyringTip1View;
	private TextView openDiyringTip2View;
	private TextView diyringFeeView;
	
	
	public interface OnOpenSuccessListener{
		void onSuccess();
	}
	
	/**
	 * Returns null when the free-flow fee is blank; a blank normal fee falls back to "5". The
	 * formatted resource must contain the fee and the marker literal, because the spans start at
	 * their indexOf positions. The gray span covers the fee plus one more character: with fee "5"
	 * at index 3 it spans 3 to 5. The green span runs from the marker to the end of the text.
	 */
	private static CharSequence buildFreeFlowFeeText(Context context){
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		String diyFee =  configInfo.getDiyFee();
		String diyFreeFlowfee =  configInfo.getDiyFreeFlowFee();
		
		if(StringUtils.isBlank(diyFee)){
			diyFee = "5";
		}
		
		SpannableString freeflowTextString = null;
		if(StringUtils.isBlank(diyFee) || StringUtils.isBlank(diyFreeFlowfee)){
			freeflowTextString = null;
		}else{
			String diyfeeContent = String.format(context.getString(R.string.freeflow_diyring_fee_desc), 
					diyFee,
					diyFreeFlowfee);
			
			freeflowTextString =  new SpannableString(diyfeeContent);
			
			int length = diyFee.length();
			int colorStartIndex = diyfeeContent.indexOf(diyFee);
			freeflowTextString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.iflytek.phoneshow.R.color.dark_gray)),
					colorStartIndex,
					colorStartIndex+length+1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			colorStartIndex = diyfeeContent.indexOf("免流量版");
			freeflowTextString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.iflytek.phoneshow.R.color.client_normal_green_color)),
					colorStartIndex,
					diyfeeContent.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return freeflowTextString;

	}
	
	public OpenDiyRingDialogHelper(Context context) {
		this.context = context;
		listener = null;
		
		// 1: open by calling the operator, 2: open ring and diy ring, 3: already a ring user, open diy ring only
		ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
		if(configInfo.isRingUser2()){
			openType = 3;
		}else if(configInfo.isNeedOpenOnOfficeWebsite()){
			openType = 1;
		}else{
			openType = 2;
		}
		// Cached once here; show() and OpenSuccessRunnable2 use these values, so later config
		// changes are not picked up.
		coloringStr = UserInfoManager.getInstance().getConfigInfo().getColoringStr(this.context);
		businessName = UserInfoManager.getInstance().getConfigInfo().getBusinessName(this.context);
	}
	
	private static CharSequence getOpenRingFeeTip(Context context){
		String coloringName = UserInfoManager.getInstance().getConfigInfo().getColoringStr(context);
		return String.format(context.getString(R.string.open_ring_fee_tip),coloringName);
	}
	
	/**
	 * Null until the first show(); after that the same dialog and view are shown again without
	 * being rebuilt.
	 */
	private ContentDialog dialog;
	public final void show(){
		// All text setup and append() calls run only on the first build, so showing the dialog
		// again never duplicates the appended tips.
		if(dialog == null){
			LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
			final View view = inflater.inflate(R.layout.open_diyring_dialog, null);
			titleView = (TextView)view.findViewById(com.iflytek.phoneshow.R.id.title);
			permissionDescView = (TextView)view.findViewById(R.id.permission_desc1);
			openDiyringTip1View = (TextView)view.findViewById(R.id.open_diyring_tip1);
			openDiyringTip2View = (TextView)view.findViewById(R.id.open_diyring_tip2);
			diyringFeeView = (TextView)view.findViewById(R.id.diyring_fee);
			
			
			normalOperatorLayout = view.findViewById(R.id.normal_operator_layout);
			okButton = (TextView)view.findViewById(com.iflytek.phoneshow.R.id.dlg_ok);
			cancelButton = view.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
			
			
			freeflowOperatorLayout = view.findViewById(R.id.freeflow_operator_layout);
			upgradeFreeFlowButton = view.findViewById(R.id.upgrade_free_flow_btn);
			upgradeNormalButton = view.findViewById(R.id.upgrade_normal_btn);
			cancel2Button = view.findViewById(R.id.dlg_cancel2);
			
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			upgradeFreeFlowButton.setOnClickListener(this);
			upgradeNormalButton.setOnClickListener(this);
			cancel2Button.setOnClickListener(this);
			
			
			dialog = new ContentDialog(context);
			dialog.setContentView(view);
			
			
			String title = String.format("%s用户权益", context.getString(R.string.kuyin_vip));
			titleView.setText(title);
			permissionDescView.setText(String.format(context.getString(R.string.diyring_permission_tip), coloringStr));
			
			openDiyringTip1View.append(context.getString(R.string.open_diyring_tip1));
			openDiyringTip1View.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
			openDiyringTip1View.append(String.format(context.getString(R.string.open_diyring_tip2), coloringStr));
			openDiyringTip2View.append(context.getString(R.string.open_diyring_tip3));
			openDiyringTip2View.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
			openDiyringTip2View.append(coloringStr);
			
			// The cast needs okButton's parent to be a LinearLayout; the weight set below controls
			// how wide the OK button is next to cancel.
			LinearLayout.LayoutParams okButtonLp = (LinearLayout.LayoutParams)okButton.getLayoutParams();
			
			String okText;
			CharSequence feeTip = null;
			ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
			switch(openType){
			// Type 1 can only be opened by calling the operator, so the OK button text names the
			// caller number and the button is widened to weight 3.
			case 1:
				freeflowOperatorLayout.setVisibility(View.GONE);
				normalOperatorLayout.setVisibility(View.VISIBLE);
				
				diyringFeeView.setText(String.format(context.getString(R.string.open_ring_by_caller_desc_tip1), coloringStr));
				okText = String.format(context.getString(R.string.open_ring_by_caller_btn_tip), configInfo.getOptCompanyCaller(), coloringStr);
				okButton.setText(okText);
				okButton.setTextSize(17F);
				okButtonLp.weight = 3F;
				break;
				
			case 2:
				CharSequence diyfeeTip = null;
				// The free-flow row uses the upgrade buttons instead of OK, so okButton is not
				// relabeled in this branch.
				if(configInfo.isSupportFreeFlowFee()){
					freeflowOperatorLayout.setVisibility(View.VISIBLE);
					normalOperatorLayout.setVisibility(View.GONE);

					diyfeeTip = buildFreeFlowFeeText(context);
					feeTip = getOpenRingFeeTip(context);
					// If either part is blank the whole fee line is hidden; otherwise both parts
					// are joined and colored again as one string.
					if(StringUtils.isBlank(diyfeeTip) || StringUtils.isBlank(feeTip)){
						diyfeeTip = null;
					}else{
						String diyfee = UserInfoManager.getInstance().getConfigInfo().getDiyFee();
						if(StringUtils.isBlank(diyfee)){
							diyfee = "5";
						}
						
						String feeContent = "" + diyfeeTip + feeTip;
						SpannableString feeString = new SpannableString(feeContent);
						
						int length =  diyfee.length();
						int colorStartIndex = feeContent.indexOf(diyfee);
						feeString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.iflytek.phoneshow.R.color.dark_gray)),
								colorStartIndex,
								colorStartIndex + length  + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						int colorStartIndex1 = feeContent.indexOf("免流量版");
						// The end index is the start of the second marker plus its 5 characters,
						// so the green span covers the text from the first marker through the end
						// of the second.
						int colorEndIndex1 = feeContent.indexOf("免收流量费") + 5;
						feeString.setSpan( new ForegroundColorSpan(context.getResources().getColor(com.iflytek.phoneshow.R.color.client_normal_green_color)),
								colorStartIndex1,
								colorEndIndex1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						diyfeeTip = feeString;
					}
				}else{
					freeflowOperatorLayout.setVisibility(View.GONE);
					normalOperatorLayout.setVisibility(View.VISIBLE);
					
					
					
					feeTip = getOpenRingFeeTip(context);
					String optCompanyName = configInfo.getOptCompanyName();
					String diyFee = configInfo.getDiyFee();
					if(StringUtils.isBlank(diyFee)){
						diyFee = "5";
					}
					// A null company name leaves diyfeeTip null, and the fee view is then hidden
					// below.
					if((optCompanyName != null) && (diyFee != null) && (feeTip != null)){
						// The fee sits right after the three-character prefix: with fee "5" the
						// gray span is 3 to 4, exactly the fee digits.
						String tempDiyFeeTip = String.format("资费：%s元/月" + feeTip, diyFee);
						SpannableString spannableString = new SpannableString(tempDiyFeeTip);
						
						int startIndex = "资费：".length();
						int length = diyFee.length();
						spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.iflytek.phoneshow.R.color.dark_gray)),
								startIndex,
								startIndex + length,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						diyfeeTip = spannableString;
					}
					
					okText = "确认开通";
					okButton.setText(okText);
					okButtonLp.weight = 1F;
					
				}

				// A null tip hides the fee view rather than leaving the layout's default text
				// showing.
				if(diyfeeTip != null){
					diyringFeeView.setText(diyfeeTip);
				}else{
					diyringFeeView.setVisibility(View.GONE);
				}
				break;
			// An existing ring user pays only the DIY fee, so unlike type 2 no ring fee tip is
			// added.
			case 3:
				CharSequence diyFeeTip = null;
				if(configInfo.isSupportFreeFlowFee()){
					freeflowOperatorLayout.setVisibility(View.VISIBLE);
					normalOperatorLayout.setVisibility(View.GONE);

					diyFeeTip = buildFreeFlowFeeText(context);
					}else{
						freeflowOperatorLayout.setVisibility(View.GONE);
						normalOperatorLayout.setVisibility(View.VISIBLE);
						String optCompanyName = configInfo.getOptCompanyName();
						String diyFee = configInfo.getDiyFee();
						if(StringUtils.isBlank(diyFee)){
							diyFee = "5";
						}
						if((optCompanyName != null) && (diyFee != null) ){
							// Same layout as the type 2 fee line, but without the ring fee text
							// and with a different highlight color.
							String tempDiyFeeTip = String.format("资费：%s元/月", diyFee);
							SpannableString spannableString = new SpannableString(tempDiyFeeTip);
							
							int startIndex = "资费：".length();
							int length = diyFee.length();
							spannableString.setSpan(new ForegroundColorSpan(
									context.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)),
									startIndex,
									startIndex + length,
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							diyFeeTip = spannableString;
						}
						
						okText = "确认开通";
						okButton.setText(okText);
						okButtonLp.weight = 1F;
					}
	
					if(diyFeeTip != null){
						diyringFeeView.setText(diyFeeTip);
					}else{
						diyringFeeView.setVisibility(View.GONE);
					}
				break;
			}
		}
		
		
		dialog.show();
	}
	
	/**
	 * Safe to call before show(), when no dialog has been built yet.
	 */
	final void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	
	

	@Override
	public final void onClick(View v) {
		// The OK and normal-upgrade buttons share one action; for types 2 and 3 it sends code
		// "0001", while the free-flow button sends "0002".
		if((v == okButton) || (v == upgradeNormalButton)){
			switch(openType){
			case 1:
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setAction(Intent.ACTION_DIAL);
				String number = UserInfoManager.getInstance().getConfigInfo().getOptCompanyCaller();
				intent.setData(Uri.parse("tel:" + number));
				// AnimationActivity gets the push transition; any other context starts the dialer
				// with its default animation.
				if(context instanceof AnimationActivity){
					((AnimationActivity)context).startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
				}else{
					context.startActivity(intent);
				}
				dismiss();
				break;
			// Type 2 sends request type 3 and type 3 sends request type 2 to the open helper.
			case 2:
				operate(3,"0001");
				break;
			case 3:
				operate(2,"0001");
				break;
			}
		}else if(v == upgradeFreeFlowButton){
			// Only types 2 and 3 are handled, because type 1 always hides the free-flow row that
			// holds this button.
			switch(openType){
			case 2:
				operate(3,"0002");
				break;
			case 3:
				operate(2,"0002");
				break;
			}
		}else if((v == cancelButton) || (v == cancel2Button)){
			this.dismiss();
		}
	}

	private void operate(int type,String operate){
		
		// Stored before the request so that OpenSuccessRunnable2 can tell a free-flow open
		// ("0002") from a normal one.
		this.operateCode = operate;
		String phoneNum = UserInfoManager.getInstance().getConfigInfo().getCaller();
		// With no caller number the method returns without a request or any message, and the
		// dialog stays open.
		if(phoneNum == null || "".equalsIgnoreCase(phoneNum)){
			return ;
		}
		BussnessManager.getInstance();
		DiyRingOpenHelper helper = BussnessManager.getDiyRingOpenHelper();
		// The helper comes from BussnessManager, and this assignment replaces any listener it
		// already had.
		helper.listener = this;
		helper.openDiyRing(context, phoneNum, type, operate, "operate_more");
	}

	/**
	 * Holds the last code passed to operate(); it is null if no request has been made.
	 */
	String operateCode;
	@Override
	public final void onDiyRingtoneSuccess(int opt,
			com.iflytek.http.protocol.Protocol protocol, BaseResult result,StatItem item) {
		
		// Only operation 104 is handled; other successful operations are ignored.
		if(104 == opt){
			((Activity)context).runOnUiThread(new OpenSuccessRunnable2 (this, result));
		}
	}

	/**
	 * Left empty, so a registration request from the helper has no effect here.
	 */
	@Override
	public final void onNeedRegRingtoneUser(int opt, String url) {}
	/**
	 * Posted to the UI thread because the toast is shown with the helper's context; the dialog
	 * stays open after an error.
	 */
	@Override
	public final void onDiyTipError(String error,StatItem item) {
		((Activity)context).runOnUiThread(new ErrorToastRunnable(this, error));
	}
}
