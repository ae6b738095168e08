/*
 * Edits the account nickname. onCreate fills the field from the stored profile, and onSettled
 * validates the text and posts a ModifyUserInfoRequest with this activity as listener. The HTTP
 * callbacks hand results to runnables on the UI thread. Validation runs in this order: weighted
 * length at most 12, different from the stored nickname, not blank.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatItem;
import com.iflytek.utility.InputFilterWatcher;
import com.iflytek.utility.TextLengthUtils;

public class ModifyNickNameActivity extends CustomBaseActivity implements
        HttpRequestListener {
    /* UI SECTION */
    EditText nicknameEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContent(R.layout.modify_nickname);

        nicknameEdit = (EditText) findViewById(R.id.edit_user_nickname);
        String nickName = UserInfoManager.getInstance().getConfigInfo().getAccountInfo().formatNickName();
        nicknameEdit.setText(nickName);
        nicknameEdit.addTextChangedListener(new InputFilterWatcher(nicknameEdit));

        int len = nicknameEdit.getText().toString().length();
        // Moves the cursor to the end of the prefilled name; a failure here is only printed.
        try
        {
            nicknameEdit.setSelection(len);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        setTitleText("昵称修改");
        setRightButtonVisibility(View.VISIBLE);
    }

    /* HTTP SECTION */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestId,
            StatItem statItem)
    {
        switch (requestId)
        {
        // 117 is the only request id whose result is handled; any other completion just closes the
        // loading dialog.
        case 117:
            runOnUiThread(new NickNameResultRunnable(this, result));
            break;

        default:
            dismissLoadingDialog();
            break;
        }
    }

    @Override
    public void onHttpRequestError(int requestId, int errorCode, String msg,
            StatItem statItem)
    {
        // Errors for any request id go to NickNameErrorRunnable on the UI thread.
        runOnUiThread(new NickNameErrorRunnable(this));
    }

    @Override
    public final void onSettled() {


        Editable text = nicknameEdit.getText();
        String nickname = "";
        if (text != null)
        {
            nickname = text.toString();
            if (nickname == null)
            {
                nickname = "";
            }
        }

        boolean isNumberOutOfBorder = false;
        if (nickname != null)
        {
            // The weighted length comes from TextLengthUtils with a pattern matching characters
            // above 0xFF, and anything over 12 is rejected with a toast.
            int weightedLen = TextLengthUtils.countWeightedLength(nickname, "[^\\x00-\\xff]");
            isNumberOutOfBorder = weightedLen > 12;
            if (isNumberOutOfBorder)
            {
                String tip = getString(R.string.outof_rename_num);
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            }
        }

        if (!isNumberOutOfBorder)
        {
            String oldnickname = UserInfoManager.getInstance().getConfigInfo().getNickName();
            // The unchanged-text check comes before the blank check, so a blank field matching an
            // empty stored nickname gets the "new nickname" toast.
            if (nickname.equals(oldnickname))
            {
                Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
            } else
            {
                if( nickname == null || "".equals(nickname.trim())){
                	Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                	return ;
                } else {
	                ModifyUserInfoRequest req = new ModifyUserInfoRequest();
	
					req.userId = UserInfoManager.getInstance().getConfigInfo().getUserId();
	
					req.nickName = nickname;
					
					// The handle goes into the inherited requestHandle field, and the loading
					// dialog is shown only after the request is built.
					requestHandle = ProtocolRequests.buildPostRequest(req,this, req.getContent());
					
					showLoadingDialog(0, true);
                }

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
}
