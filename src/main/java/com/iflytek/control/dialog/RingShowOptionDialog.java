/*
 * Builds the more-options menu for a ring show, deciding in setupView which entries and dividers
 * appear and what they say. It decides from the RingShowItem flags, the RingResItem, the logged-in
 * user's config, the author id and the download cache. The constructor stores everything and then
 * calls setupView, so all inputs must be ready at construction. The dialog is exposed through the
 * public field for the caller to show. A tap dismisses it and maps the clicked view id to one
 * OptionListener callback.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.ui.helper.DownloadCache;
import com.iflytek.utility.StringUtils;

import java.util.Locale;

public final class RingShowOptionDialog implements android.view.View.OnClickListener {
	public interface OptionListener {
		// 设置彩铃
		void onSetColorRing();

		// 设置本地铃声
		void onSetLocalRing();

		// 下载
		void onDownload();

		// 收藏、取消收藏
		void onStore();

		// 删除
		void onDelete();

		// 设置其他人可见性
		void onSetOthersVisible();

		// 权限设置
		void onSetPhoneShowPermission();

	}

	private Context context;
	public ContentDialog dialog;
	private TextView setColorRingText;
	private RingShowItem ringShowItem;
	private TextView downloadText;
	private View dividerLine1;
	private View setLocalRingView;
	private TextView storeText;
	private View dividerLine2;
	private View dividerLine3;
	private View dividerLine4;
	private View deleteView;
	private View cancelView;
	private TextView othersVisibleText;
	private View dividerLine5;
	private TextView phoneShowPermissionText;
	private View dividerLine6;
	private RingResItem ringResItem;
	private OptionListener listener;
	public AuthorItem author;
	/**
	 * Defaults are kept when ringShowItem is null; setupView overwrites them from the item before
	 * any visibility rule reads them.
	 */
	private boolean privateRing = false, permitPhoneShow = true;

	/**
	 * There are two candidate cache names; the download entry counts as done if either one is
	 * found.
	 */
	private String ringFileName;
	private String ringFileNameAlt;

	public RingShowOptionDialog(Context context, RingShowItem ringshowItem,
			RingResItem ringres, AuthorItem author, String ringFileName,
			String ringFileNameAlt, OptionListener listener) {
		this.context = context;
		this.ringShowItem = ringshowItem;
		this.ringResItem = ringres;
		this.author = author;
		this.ringFileName = ringFileName;
		this.ringFileNameAlt = ringFileNameAlt;
		this.listener = listener;

		setupView();
	}

	public void setupView() {
		// These flags are read before the views are built because the owner-only section below
		// depends on them.
		if (ringShowItem != null) {
			privateRing = ringShowItem.isPrivate();
			permitPhoneShow = ringShowItem.permitSetPhoneShow();
		}

		View root = LayoutInflater.from(MyApplication.getInstance()).inflate(
				R.layout.ringshow_more_option_dialog, null);
		setColorRingText = (TextView) root.findViewById(R.id.set_colorring);
		dividerLine1 = root.findViewById(R.id.divider_line1);

		setLocalRingView = root.findViewById(R.id.set_localring);
		dividerLine2 = root.findViewById(R.id.divider_line2);

		downloadText = (TextView) root.findViewById(R.id.download);
		dividerLine3 = root.findViewById(R.id.divider_line3);

		storeText = (TextView) root.findViewById(R.id.store);
		dividerLine4 = root.findViewById(R.id.divider_line4);

		deleteView = root.findViewById(com.iflytek.phoneshow.R.id.delete);
		othersVisibleText = (TextView) root.findViewById(R.id.set_others_visible);
		dividerLine5 = root.findViewById(R.id.divider_line5);

		phoneShowPermissionText = (TextView) root.findViewById(R.id.set_phoneshow_permission);
		dividerLine6 = root.findViewById(R.id.divider_line6);

		setColorRingText.setOnClickListener(this);
		setLocalRingView.setOnClickListener(this);
		storeText.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		othersVisibleText.setOnClickListener(this);
		phoneShowPermissionText.setOnClickListener(this);
		cancelView = root.findViewById(com.iflytek.phoneshow.R.id.dlg_cancel);
		cancelView.setOnClickListener(this);

		dialog = new ContentDialog(context);
		dialog.setContentView(root);
		dialog.getWindow().setWindowAnimations(com.iflytek.phoneshow.R.style.dialog_pop_anim);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		// 设置铃声
		if (ringResItem != null) {
			String s = "";
			String consumption = null;
			// A blank or missing set count is treated as "0", which selects the plain label with
			// no number.
			if(ringResItem != null && !StringUtils.isBlank(ringResItem.mDiyRingCount))
				consumption = ringResItem.mDiyRingCount;
			else 
				consumption = "0";
			
			// 设置的次数
			s = context.getResources().getString(
					 com.iflytek.phoneshow.R.string.work_menu_colorring);
			
			// Only the exact text "0" keeps the plain label. For example, a count of "1200"
			// switches to the numbered string, filled with CountFormatter's rendering of that
			// text.
			if (!consumption.equalsIgnoreCase("0")){
				s = context.getResources().getString(
						 com.iflytek.phoneshow.R.string.work_menu_colorring_with_nub);
				s = String.format(Locale.getDefault(), s, CountFormatter.formatCountFromText(consumption));
			}
			
			// Cool-ring resources get a suffix: free_sign when the config marks the user through
			// isDiyRingUser2, vip_free_sign otherwise, including when there is no config.
			if(ringResItem.isCoolRingRes()){
				ConfigInfo mConfig = UserInfoManager.getInstance().getConfigInfo();
				boolean isFree = mConfig != null && mConfig.isDiyRingUser2();
				if(isFree){
					s += context.getString(com.iflytek.phoneshow.R.string.free_sign);
				}else
					s += context.getString(com.iflytek.phoneshow.R.string.vip_free_sign);
			}
			setColorRingText.setText(s);

			// 按登录用户的运营商判断能否设置彩铃
			int userOperator = 0;
			// The operator stays 0 when there is no config or the user is not logged in, and that
			// 0 is what isCanSetColorRing receives.
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			if (null != config && config.isLogin()) {
				userOperator = config.getOperator();	
			}

			if (ringResItem != null && ringResItem.isCanSetColorRing(userOperator)) {
				setColorRingText.setVisibility(View.VISIBLE);
			} else {
				dividerLine1.setVisibility(View.GONE);
				setColorRingText.setVisibility(View.GONE);
			}

			if (ringResItem != null && ringResItem.isCanSetLocal()) {
				setLocalRingView.setVisibility(View.VISIBLE);
			} else {
				dividerLine2.setVisibility(View.GONE);
				setLocalRingView.setVisibility(View.GONE);
			}
		} else {
			// 没有铃声资源时隐藏铃声相关选项
			dividerLine1.setVisibility(View.GONE);
			setColorRingText.setVisibility(View.GONE);
			dividerLine2.setVisibility(View.GONE);
			setLocalRingView.setVisibility(View.GONE);
			downloadText.setVisibility(View.GONE);
			dividerLine3.setVisibility(View.GONE);
		}

		// Without a ringShowItem the store label keeps the layout's text. The click handler also
		// ignores the store entry in that case.
		if (ringShowItem != null) {
			if (ringShowItem.isUserLike()) {
				storeText.setText("取消收藏");
			} else {
				storeText.setText("收藏");
			}
		}

		boolean isSelfShow = false;
		String userId = "";
		// An absent author or blank author id leaves isSelfShow false, so the owner-only entries
		// stay hidden.
		if (null != author && !StringUtils.isBlank(author.mUserId)) {
			userId = author.mUserId;
			isSelfShow = getIsSelfShow(userId);
		}

		if (isSelfShow) {
			deleteView.setVisibility(View.VISIBLE);
			dividerLine4.setVisibility(View.VISIBLE);

			// The labels are chosen opposite to the current state. A private ring offers
			// everyone_visible and hides the permission entry. A public ring offers
			// only_author_visible and shows the permission entry.
			if (privateRing) {
				othersVisibleText.setVisibility(View.VISIBLE);
				othersVisibleText.setText(context.getResources().getString(
						R.string.everyone_visible));
				
				phoneShowPermissionText.setVisibility(View.GONE);
				dividerLine6.setVisibility(View.GONE);
			} else {
				othersVisibleText.setVisibility(View.VISIBLE);
				othersVisibleText.setText(context.getResources().getString(
						R.string.only_author_visible));

				dividerLine5.setVisibility(View.VISIBLE);
				
				// The permission label is chosen opposite to the flag: permitted shows
				// other_cannot_set, not permitted shows other_can_set.
				if(permitPhoneShow){
					phoneShowPermissionText.setText(context.getResources().getString(
							R.string.other_cannot_set));
				}else{
					phoneShowPermissionText.setText(context.getResources().getString(
							R.string.other_can_set));
				}
				phoneShowPermissionText.setVisibility(View.VISIBLE);
				dividerLine6.setVisibility(View.VISIBLE);
			}
		} else {
			deleteView.setVisibility(View.GONE);
			dividerLine4.setVisibility(View.GONE);

			othersVisibleText.setVisibility(View.GONE);
			dividerLine5.setVisibility(View.GONE);
			
			phoneShowPermissionText.setVisibility(View.GONE);
			dividerLine6.setVisibility(View.GONE);
		}

		new DownloadCache();
		// The primary name is checked first; the alternate is only consulted when the first is not
		// in the cache.
		boolean bFileExist = DownloadCache.isDownloaded(context, ringFileName);

		if (!bFileExist) {
			new DownloadCache();
			bFileExist = DownloadCache.isDownloaded(context, ringFileNameAlt);
		}

		// When the file exists, the entry is greyed and gets no click listener, so tapping it does
		// nothing. The listener is only attached when nothing is cached.
		if (bFileExist) {
			downloadText.setText("已下载");
			downloadText.setTextColor(Color.parseColor("#e0e0e0"));
		} else {
			downloadText.setOnClickListener(RingShowOptionDialog.this);
		}

	}

	@Override
	public void onClick(View v) {
		// Dismissing and nulling here makes the menu single-use; every entry, cancel included,
		// closes it before any callback runs.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		switch (v.getId()) {
		case R.id.set_localring:
			if (listener != null) {
				listener.onSetLocalRing();
			}
			break;
		case R.id.set_colorring:
			if (listener != null) {
				listener.onSetColorRing();
			}
			break;
		case R.id.download:
			if (listener != null) {
				listener.onDownload();
			}
			break;
		case R.id.store:
			// Store is only forwarded when there is a ringShowItem to store, matching the label
			// logic in setupView.
			if (listener != null && ringShowItem != null) {
				listener.onStore();
			}
			break;
		case com.iflytek.phoneshow.R.id.delete:
			if (listener != null) {
				listener.onDelete();
			}
			break;
		case R.id.set_others_visible:
			if (listener != null) {
				listener.onSetOthersVisible();
			}
			break;
		case R.id.set_phoneshow_permission:
			if (listener != null) {
				listener.onSetPhoneShowPermission();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A blank id returns true, but setupView only calls this with a non-blank author id. Otherwise
	 * the result is true only when the logged-in config's user id is non-blank and equals userId.
	 */
	private boolean getIsSelfShow(String userId) {
		if (StringUtils.isBlank(userId)) {
			return true;
		}
		
		boolean isSelf = false; 
		ConfigInfo mConfig = UserInfoManager.getInstance().getConfigInfo();
		String id = mConfig.getUserId();
		if (!StringUtils.isBlank(id)) {
			isSelf = id.equals(userId);
		}
		return isSelf;
	}
}
