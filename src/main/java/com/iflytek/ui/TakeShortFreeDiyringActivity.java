/*
 * Shows a dialog-styled screen that offers a free ring described by the FreeTips extra, and on
 * confirmation posts a TakeFreeUseDiyRingRequest for the current caller. onCreate requires both a
 * FreeTips and a caller, builds the highlighted description, and loads the background bitmap.
 * onClick builds the request and shows a 30-second TimeoutDialog; cancelling or timing out that
 * dialog stops the pending request. The HTTP callbacks move to the UI thread, close the dialog,
 * and then either open TakeShortFreeSuccessDialog and finish, or show an error toast. onDestroy
 * stops any request still pending and recycles the bitmap.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.takefreeusediyring.TakeFreeUseDiyRingRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ScreenUtils2;
import com.iflytek.utility.ThemeChecker;
import com.iflytek.ui.helper.HtmlImageHelper;

public class TakeShortFreeDiyringActivity extends AnimationActivity implements DialogInterface.OnCancelListener, View.OnClickListener,
		TimeoutDialog.TimeoutListener, HttpRequestListener
{
	private View takeView;
	private View cancelView;
	private View contentLayout;
	private TextView descView;
	/**
	 * Holds the wait dialog; a new one is created only when none is showing, and
	 * dismissTimeoutDialog sets this field back to null.
	 */
	TimeoutDialog waitDialog = null;

	private FreeTips freeTips;
	/**
	 * Request built by the most recent tap on take; cancelRequest stops it and clears this field.
	 */
	private BaseRequest pendingRequest;

	/**
	 * Kept so that onDestroy can recycle the bitmap loaded for the background.
	 */
	private Bitmap dialogBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ThemeChecker.checkTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.take_shortfreediyring_layout);
		freeTips = (FreeTips) getIntent().getSerializableExtra("freetips");

		if (freeTips == null)
		{
			LogUtil.logError("", "freetips is null");
			finish();
			return;
		}
		ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();

		if (config == null || config.getCaller() == null)
		{
			LogUtil.logError("", "caller is null");
			finish();
			return;
		}

		contentLayout = findViewById(R.id.content_layout);
		descView = (TextView) findViewById(R.id.desc);
		takeView = findViewById(R.id.take);
		cancelView = findViewById(R.id.cancel);
		takeView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		Drawable dialogIcon = getResources().getDrawable(R.drawable.short_freeact_dialog_icon);

		// Example: at density 2.0 with a 120px icon, 30 * 2.0 + 0.5 = 60.5, which truncates to 60,
		// so the left margin is 120 - 60 = 60px.
		int descLeftMargin = dialogIcon.getIntrinsicWidth()
				- (int) (30f * ScreenUtils2.getScreenDensity(this) + 0.5f); // 减去30dp
		LinearLayout.LayoutParams descLp = (LinearLayout.LayoutParams) descView.getLayoutParams();
		descLp.leftMargin = descLeftMargin;

		String desc1 = getString(R.string.short_freediyring_desc1);
		descView.append(desc1);
		descView.append(HtmlImageHelper.getInstance().getDefaultImageSpanned());
		String desc2 = getString(R.string.short_freediyring_desc2);
		SpannableString desc2Span = new SpannableString(desc2);
		// Only the last occurrence of "免费" is coloured, spanning its two characters; if the word
		// is absent, desc2 is appended without colour.
		int hmIdx = desc2.lastIndexOf("免费");
		if (-1 != hmIdx)
		{
			desc2Span.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.short_freeact_desc_high_color)), hmIdx, hmIdx + "免费".length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		descView.append(desc2Span);

		dialogBitmap = BitmapMgr.loadBitmap(this, "drawable/short_freeact_dialog_bg.png",
				BitmapMgr.EBitmap.RGB_565);

		ViewCompat.setBackground(contentLayout, new BitmapDrawable(getResources(),
				dialogBitmap));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cancelRequest();

		if (dialogBitmap != null)
		{
			dialogBitmap.recycle();
			dialogBitmap = null;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == takeView)
		{
			ConfigInfo config = UserInfoManager.getInstance().getConfigInfo();
			// The caller is read again at tap time; if it has become null, the tap does nothing.
			String caller = config.getCaller();
			if (caller != null)
			{
				TakeFreeUseDiyRingRequest request = new TakeFreeUseDiyRingRequest(caller, freeTips.mActId,
						freeTips.mFreeType);
				pendingRequest = ProtocolRequests.buildPostRequest(request, this, request.getContent());
				int request_code = request.requestType;

				if (waitDialog == null || !waitDialog.isShowing())
				{
					waitDialog = new TimeoutDialog(this, 30 * 1000);
					waitDialog.setCancelable(true);
					// The request type is stored as the timeoutId, so onTimeout receives it back.
					waitDialog.timeoutId = request_code;
					waitDialog.setOnCancelListener(this);
					waitDialog.timeoutListener = this;

					waitDialog.show();
				}
			}
		}
		else if (v == cancelView)
		{
			finish();
		}
	}

	private void cancelRequest()
	{
		// A second call does nothing, because the field is cleared after stop().
		if (pendingRequest != null)
		{
			pendingRequest.stop();
			pendingRequest = null;
		}
	}

	private void dismissTimeoutDialog()
	{
		if (waitDialog != null)
		{
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelRequest();
	}

	@Override
	public void onTimeout(TimeoutDialog dialog, int timeoutId)
	{
		// Stops the request so that no result arrives after the timeout toast.
		cancelRequest();
		Toast.makeText(this, com.iflytek.phoneshow.R.string.network_timeout, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestType, StatItem statItem)
	{
		if (result == null)
		{
			// A null result is passed to the error path with code -1, so the user sees the same
			// retry toast as for a network error.
			onHttpRequestError(-1, requestType, null, null);
			return;
		}
		// The dialog and toasts are touched only inside runOnUiThread, because this callback may
		// not run on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissTimeoutDialog();
				if (result.requestSuccess())
				{
					// 提示用户领取成功
					Intent it = new Intent(TakeShortFreeDiyringActivity.this, TakeShortFreeSuccessDialog.class);
					// The success screen displays this string from its "tip" extra.
					it.putExtra("tip", getString(R.string.short_get_free_success_tip));
					startActivity(it);
					finish();
				}
				else
				{
					Toast.makeText(TakeShortFreeDiyringActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestType, String errorMessage, StatItem statItem)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dismissTimeoutDialog();
				Toast.makeText(TakeShortFreeDiyringActivity.this,
						com.iflytek.phoneshow.R.string.network_exception_retry_later, Toast.LENGTH_LONG).show();
			}
		});
	}
}
