/*
 * Shows the page for setting a personal ring on chosen contacts: a fixed title, a back button, and
 * a SetSpecialRingViewEntity built from the launching intent. createViewEntity requires a name, a
 * path and a non-empty contact list inside a ContactListHelper. If any of these is missing, or any
 * exception is thrown while reading them, it returns null and the activity finishes. The entity's
 * view sits below the title bar, and a shadow line is layered over it.
 */
package com.iflytek.ui.setring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.SetSpecialRingViewEntity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ThemeChecker;

import java.util.List;

/**
 * 
 *  设置个性化铃声
 */
public class SetSpecialRingActivity extends AnimationActivity implements
		View.OnClickListener {
	/***标题 */
	private TextView titleView;
	/*** 返回键*/
	private ImageView backButton;
	/*** root布局 */
	private RelativeLayout rootLayout;
	/***设置个性化铃声界面*/
	private SetSpecialRingViewEntity viewEntity;
	/***内容界面*/
	private View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and setContentView, so whatever it sets on the activity is in
		// place before the layout is inflated.
		ThemeChecker.checkTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);

		rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
		backButton = (ImageView) this.findViewById(R.id.mp_back);
		titleView = (TextView) this.findViewById(R.id.mp_title);
		// The title is fixed text and does not depend on the intent.
		titleView.setText("请选择联系人");
		backButton.setOnClickListener(this);
		// 根据Intent中的数据构造页面实体
		viewEntity = createViewEntity();

		if (viewEntity == null) {
			finish();
		} else {
			contentView = viewEntity.getView();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
			rootLayout.addView(contentView, lp);

			View shadowline = LayoutInflater.from(this).inflate(
					R.layout.toptitle_shadowline_layout, null);
			android.widget.RelativeLayout.LayoutParams shadowlp = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			shadowlp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);

			rootLayout.addView(shadowline, shadowlp);
		}

	}

	/**根据Activity的Intent中带入的数据产生该页面的ViewEntity实体*/
	private SetSpecialRingViewEntity createViewEntity() {
		try {
			Intent intent = this.getIntent();
			if (intent == null) {
				return null;
			}
			/*** 数据 */
			String name = intent.getStringExtra("name");
			String path = intent.getStringExtra("path");
			// Defaults to false when the extra is absent.
			boolean isself = intent.getBooleanExtra("self_make", false);
			ContactListHelper contactHelp = (ContactListHelper) intent
					.getSerializableExtra("contacts");
			if (contactHelp == null) {
				return null;
			}
			List<ContactInfo> contact = contactHelp.mList;
			// Returning null here makes onCreate finish the activity. For example, an intent with
			// a name and a path but an empty contact list opens nothing.
			if (name == null || path == null || contact == null
					|| contact.isEmpty()) {
				return null;
			}
			// workid and the statistics info are not checked. They may be null and are passed to
			// the entity as they are.
			String workid = intent.getStringExtra("workid");
			StatInfo stat = (StatInfo) intent
					.getSerializableExtra("key_statinfo");
			SetSpecialRingViewEntity viewEntity = new SetSpecialRingViewEntity(
					this, this.getApplication(), this, name, path, contact, isself,workid);
			viewEntity.setAnalyseParam(stat);
			return viewEntity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with flowerCollectorPageEnd in onPause.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	protected void onDestroy() {
		// Nothing besides the superclass call runs here; the view entity gets no destroy call.
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}

	}

}
