/*
 * Drives the app end to end through JobDriver against its test server. phoneLogin is the shared
 * path. It opens the mine tab and then the login page, requests a code, types the code the server
 * issued and logs in, then returns each result in reverse order of the requests. The tests then
 * check the account state, the user's own page, push handling and the red-point badge, setting a
 * colour ring from the mine tab, the comment ring picker and feedback. Some point the server URL
 * property at an unreachable address and restore it in finally.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.push.PushMessageTransitReceiver;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.RedPointHelper;
import com.iflytek.ui.viewentity.CommentAddRingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A phone login from the mine tab, the user's own page, a push for the user, and a colour ring picked there. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartAppTest.FrameScroller.class, qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /** Mine tab, its name to the login page, the number, the code the server sent; results handed back. */
    static void phoneLogin(JobDriver d, String phone) throws Exception {
        d.click(R.id.tab_5_tx);
        d.idle(1500);
        d.click(R.id.user_name);
        // follow must report a new screen; its intent is kept for the return later.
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
        // Results go back innermost first: the code page to the login page, then the login page to
        // the mine tab.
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

    @Test
    public void ownPageClosesItsWaitDialogOnceItsRingsArrive() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000003");
        d.click(R.id.user_name);
        assertTrue(d.follow());
        d.idle(2500);
        assertNotNull(d.find("快乐出发"));
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        // The latest dialog may be of any kind; the check fails only if it is a TimeoutDialog that
        // is still showing.
        assertFalse(wait instanceof TimeoutDialog && wait.isShowing());
    }

    @Test
    public void aNicknameChangeThatCannotReachTheServerClosesItsWaitDialog() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000004");
        d.open(new Intent(d.app, ModifyNickNameActivity.class));
        ((EditText) d.current.findViewById(R.id.edit_user_nickname)).setText("铃声小达人");
        // Port 1 on loopback makes the nickname request fail to connect; finally restores the test
        // server's URL for later tests.
        System.setProperty("ringdiy.server.url", "http://127.0.0.1:1/");
        try {
            d.click(R.id.right_btn);
            d.idle(2000);
        } finally {
            System.setProperty("ringdiy.server.url", JobDriver.server.serverUrl());
        }
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait instanceof TimeoutDialog && wait.isShowing());
    }

    /** The push service's pass-through message for a user, as it arrives. */
    static void push(JobDriver d, String uid, String id) throws Exception {
        Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(d.app.getPackageName());
        // Pass-through JSON whose custom_content carries the fields mt and mst, the message id and
        // the target uid.
        push.putExtra("message", "{\"title\":\"酷音铃声\",\"description\":\"唐果收藏了你的铃声\",\"custom_content\":"
                + "{\"mt\":\"2\",\"id\":\"" + id + "\",\"mst\":\"6\",\"uid\":\"" + uid + "\",\"b\":{\"id\":\"1001\"}}}");
        d.app.sendBroadcast(push);
        d.idle(500);
    }

    @Test
    public void aPushForTheUserRaisesTheBadgeAndOneForAnotherDoesNot() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000001");
        d.click(R.id.tab_1_tx);
        // The baseline is taken after login: a push for another uid must leave redPointType
        // unchanged, and one for the logged-in user adds exactly one.
        int unread = RedPointHelper.getInstance().redPointType;
        push(d, "13800000002", "m5");
        assertEquals(unread, RedPointHelper.getInstance().redPointType);
        push(d, "13800000001", "m1");
        assertEquals(unread + 1, RedPointHelper.getInstance().redPointType);
        assertTrue(d.current.findViewById(R.id.tab_5_newmsg).isShown());
    }

    @Test
    public void tappingAnUpdateNotificationWithoutItsLinkQueuesNothing() throws Exception {
        // A message with mt 1 that has no link field; tapping it must show no toast.
        BaiduPushMessage msg = new BaiduPushMessage("{\"title\":\"酷音铃声\",\"description\":\"新版本\",\"custom_content\":"
                + "{\"mt\":\"1\",\"id\":\"4713\",\"mst\":\"1\"}}");
        new PushMessageTransitReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushMessageTransitReceiver.CLICK_ACTION).putExtra("msg", msg));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aColourRingPickedOnTheMineTabGoesToBeSet() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000002");
        RecyclerView rv = (RecyclerView) d.current.findViewById(R.id.mine_tab_rv);
        // Position 3 is scrolled into view first, because findViewHolderForAdapterPosition returns
        // null for a row that has not been laid out.
        rv.scrollToPosition(3);
        d.idle(500);
        d.click(rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.set_colorring));
        assertTrue(d.follow());
        Intent selectRequest = d.current.getIntent();
        d.click(R.id.title_content_layout);
        assertTrue(d.follow());
        Intent searchRequest = d.current.getIntent();
        ((EditText) d.current.findViewById(com.iflytek.phoneshow.R.id.search_edit)).setText("晨光");
        d.click(com.iflytek.phoneshow.R.id.search_btn);
        d.idle(2500);
        // Tapping the search result picks that ring; backing out of search and then out of
        // selection carries the pick back to the mine tab.
        d.click(d.current.findViewById(com.iflytek.phoneshow.R.id.ringitem_title_inner_layout));
        d.back(searchRequest);
        // Captured before the last return, so the check below sees a dialog shown afterwards and
        // not an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        d.back(selectRequest);
        d.idle(1500);
        // the order for the picked ring answers with its dialog
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown.isShowing());
    }

    @Test
    public void theCommentRingPickerShowsTheUsersFavoritesAndClosesItsWaitDialog() throws Exception {
        JobDriver d = new JobDriver().start();
        phoneLogin(d, "13800000003");
        // the user has liked a ring
        String q = "setOrcancelenjoywork?userid=13800000003&id=1007&settype=1";
        // Calls the test server's like endpoint directly, with settype=1 for work 1007, before the
        // picker opens.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(JobDriver.server.serverUrl() + q).openConnection()).getResponseCode());
        d.open(new Intent(d.app, CommentAddRingActivity.class));
        d.idle(1500);
        d.click(R.id.like_layout);
        d.idle(2500);
        assertNotNull(d.find("星星点灯"));
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait instanceof TimeoutDialog && wait.isShowing());
    }

    @Test
    public void theCommentRingPickersNextPageOfWorksFollowsTheFirst() throws Exception {
        JobDriver d = new JobDriver().start();
        // the user has 22 works, two pages
        phoneLogin(d, "13800000005");
        d.open(new Intent(d.app, CommentAddRingActivity.class));
        d.idle(2500);
        PullToRefreshListView works = (PullToRefreshListView) d.current.findViewById(R.id.list_view);
        ListView list = works.getRefreshableView();
        // getCount includes header and footer rows, so they are subtracted to count only works.
        int rows = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // The first page holds 20 of the 22 works.
        assertEquals(20, list.getCount() - rows);
        // pulled up from the list's end
        ((CommentAddRingEntity) ((CommentAddRingActivity) d.current).mEntity).onPullUpToRefresh(works);
        d.idle(2500);
        assertEquals(22, list.getCount() - rows);
    }

    @Test
    public void sentFeedbackIsConfirmed() throws Exception {
        JobDriver d = new JobDriver().start();
        d.open(new Intent(d.app, FeedbackActivity.class));
        d.idle(500);
        ((EditText) d.current.findViewById(R.id.editfeedbackcontent)).setText("铃声很好听");
        d.click(R.id.feedbackcommit);
        d.idle(2000);
        // A successful send ends with the commitsuccess toast.
        assertEquals(d.app.getString(R.string.commitsuccess), ShadowToast.getTextOfLatestToast());
    }
}
