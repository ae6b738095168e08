package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.setring.SelectRingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A phone login from the mine tab, and a colour ring picked there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class, qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /** Mine tab, its name to the login page, the number, the code the server sent; results handed back. */
    static void phoneLogin(JobDriver d, String phone) throws Exception {
        d.click(R.id.tab_5_tx);
        d.idle(1500);
        d.click(R.id.user_name);
        assertTrue(d.follow());
        Intent loginRequest = d.current.getIntent();
        ((EditText) d.current.findViewById(R.id.phone_login_numedit)).setText(phone);
        d.click(R.id.get_code_btn);
        assertTrue(d.follow());
        Intent codeRequest = d.current.getIntent();
        d.idle(1500);
        ((EditText) d.current.findViewById(R.id.randomcode_editview)).setText(JobDriver.server.issuedCode(phone));
        d.click(R.id.login_btn);
        d.idle(3000);
        d.back(codeRequest);
        d.back(loginRequest);
        d.idle(1500);
    }

    @Test
    public void afterAPhoneLoginTheCallerIsTheNumber() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000005");
        assertEquals("13800000005", UserInfoManager.getInstance().getConfigInfo().getCaller());
        assertEquals("13800000005", UserInfoManager.getInstance().getUserId());
    }
}
