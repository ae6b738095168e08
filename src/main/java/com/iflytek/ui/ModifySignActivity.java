/*
 * Edits the signature, reusing the nickname layout with a different tip and a multi-line field.
 * InputLengthFilter limits input while the user types, and onSettled rechecks the weighted length
 * and that the text changed before sending a UserProfileRequest. On success, onVolleyResponse
 * stores the new sign in AccountInfo and closes with RESULT_OK.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.m_usr.UserProfileRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.utility.TextLengthUtils;

public class ModifySignActivity extends CustomBaseActivity implements
        ResponseHandler.ResponseListener {
    /* UI SECTION */
    private EditText signEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContent(R.layout.modify_nickname);

        signEdit = (EditText) findViewById(R.id.edit_user_nickname);
        // maxLength is set to 100 after construction, and this filter replaces any filters the
        // field had; the 2 is passed as it is.
        InputLengthFilter inputFilter = new InputLengthFilter(signEdit, this, 2);
        inputFilter.maxLength=100;
        signEdit.setFilters(new InputFilter[] {inputFilter});
        //设置多行输入
        signEdit.setSingleLine(false);
        String signature = UserInfoManager.getInstance().getConfigInfo().getAccountInfo().getSign();
        signEdit.setText(signature);

        int len = signEdit.getText().toString().length();
        try
        {
            signEdit.setSelection(len);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        setTitleText("一句话签名");
        TextView tip = (TextView) findViewById(R.id.modify_nickname_tip);
        tip.setText("好的签名可以让大家更容易记住你并关注你的作品。");

        setRightButtonVisibility(View.VISIBLE);
    }

	@Override
	public final void onSettled() {

		// 签名
		Editable text = signEdit.getText();
		String signature = "";
		if (text != null) {
			signature = text.toString();
			if (signature == null) {
				signature = "";
			}
		}

		boolean isNumberOutOfBorder = false;
		if (signature != null) {
			int weightedLen = TextLengthUtils.countWeightedLength(signature,
					"[^\\x00-\\xff]");
			// The same limit of 100 as the input filter, measured as weighted length with a
			// pattern for characters above 0xFF.
			isNumberOutOfBorder = weightedLen > 100;
			if (isNumberOutOfBorder) {
				String tip = getString(R.string.outof_resign_num);
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			}
		}

		if (!isNumberOutOfBorder) {
			String oldsignature = UserInfoManager.getInstance()
					.getConfigInfo().getAccountInfo().getSign();
			// Only an unchanged signature is rejected; an empty one that differs from the stored
			// sign is still sent.
			if (signature.equals(oldsignature)) {
				Toast.makeText(this, "请输入新的签名", Toast.LENGTH_SHORT).show();
			} else {
				// null goes in the first argument and the signature in the second.
				UserProfileRequest req = new UserProfileRequest(null,
						signature);
				ResponseHandler.execute(req, this).start();

				showLoadingDialog(30 * 1000, true);

			}
		}

	}

    @Override
    protected void onResume() {
        super.onResume();
        this.flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.flowerCollectorPageEnd();
    }

    @Override
    protected void onDestroy() {
		// 取消未完成的请求
		VolleyRequests.cancelAllByTag(Integer.valueOf(269));
        // Requests tagged 269 are cancelled before super.onDestroy.
        super.onDestroy();
    }

	@Override
	public void onVolleyResponse(BaseResult result, int requestId,
			boolean isIOException, StatItem statItem) {
		dismissLoadingDialog();
		// IO errors and null results show a retry toast; success stores the field text as the new
		// sign, and failure shows the server's description.
		if (isIOException || result == null) {
			Toast.makeText(this,
					com.iflytek.phoneshow.R.string.network_exception_retry_later,
					Toast.LENGTH_LONG).show();
		} else if (result.requestSuccess()) {
			// 更新用户信息
			UserInfoManager.getInstance().getConfigInfo().getAccountInfo()
					.setSign(signEdit.getText().toString());
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_LONG)
					.show();
		}
	}
}
