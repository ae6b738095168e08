/*
 * Hosts a ring-selection page under a title bar. The body comes from a SelectRingViewEntity built
 * for the intent's ring type and optional contact. Tapping the title opens TextSearchActivity with
 * the same contact and type. An OK result from that search that carries data is passed back
 * unchanged to this activity's caller, and the page closes. Resume, pause and destroy calls are
 * forwarded to the entity when it exists.
 */
package com.iflytek.ui.setring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.SelectRingViewEntity;
import com.iflytek.utility.ContactInfo;

/**
 * 选择铃声页面
 */
public class SelectRingActivity extends AnimationActivity implements View.OnClickListener {

	private View titleContentView;
	private View backView;
	private TextView titleView;
	protected RelativeLayout rootLayout;
	private View contentView;
	/**
	 * Stays -1 when the intent has no "type" extra. That value is outside 0..5, so no view entity
	 * is built.
	 */
	private int ringType = -1;
	protected BaseViewEntity viewEntity;
	/**
	 * May stay null when the intent carries no contact. It is passed on as is to the view entity
	 * and to the search.
	 */
	private ContactInfo contact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_ring_title_layout);
		titleContentView = findViewById(R.id.title_content_layout);
		titleContentView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		backView = findViewById(R.id.go_back);
		backView.setOnClickListener(this);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		Intent intent = this.getIntent();
		ringType = intent.getIntExtra("type", -1);
		contact = (ContactInfo) intent.getSerializableExtra("contact");

		// 仅支持类型 0~5
		if (ringType == 0
				|| ringType == 1
				|| ringType == 2
				|| ringType == 3
				|| ringType == 4
				|| ringType == 5) {
			viewEntity = new SelectRingViewEntity(this, this.getApplication(), this, ringType, contact);
		}

		// A missing or unsupported type leaves viewEntity null, so the page finishes without
		// adding content. This is why the lifecycle methods below check viewEntity for null.
		if (viewEntity == null) {
			finish();
		} else {
			contentView = viewEntity.getView();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			lp.addRule(RelativeLayout.BELOW, R.id.title_layout);
			rootLayout.addView(contentView, lp);

			View shadowline = LayoutInflater.from(this).inflate(R.layout.toptitle_shadowline_layout, null);
			android.widget.RelativeLayout.LayoutParams shadowlp = new android.widget.RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// The shadow line is added after the content, so the RelativeLayout draws it over the
			// top edge of the content.
			shadowlp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);

			rootLayout.addView(shadowline, shadowlp);
			CharSequence title = viewEntity.getTitle();
			titleView.setText(title);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == titleContentView) {
			// The same source tag "5" goes to the statistics log and into the search bundle as
			// key_psrc.
			StatEventManager.getInstance().logSearchEntry("5");
			Intent intent = new Intent(this, TextSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("key_psrc", "5");
			// The bundle carries the set-ringtone flag, the contact and the ring type, so the
			// search page can apply a chosen ring the same way this page would.
			intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY, bundle);
			bundle.putBoolean("key_is_from_set_ringtone_search", true);
			bundle.putSerializable("key_setting_contactinfo", contact);
			bundle.putInt("key_settype", ringType);
			
			// Request code 101 is the one onActivityResult checks. The two animations play on the
			// transition.
			this.startActivityForResult(intent, 101, R.anim.push_down_in, R.anim.push_up_out);

		} else if (v == backView) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				// An OK result without data is ignored and this page stays open.
				if (data==null) {
					break;
				} 
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with flowerCollectorPageEnd in onPause.
		flowerCollectorPageStart();
		if (viewEntity != null) {
			viewEntity.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
		if (viewEntity != null) {
			viewEntity.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewEntity != null) {
			viewEntity.onDestroy();
		}
	}

}
