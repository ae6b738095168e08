/*
 * Coordinates a user's background business-status work: it takes server responses, keeps their
 * results in caches and application state, and schedules follow-up queries. Responses arrive in
 * two ways: onVolleyResponse handles them inline by request id, while onHttpRequestCompleted and
 * onHttpRequestError post ResultDispatchTask or ResultCodeRunnable onto postHandler. Static
 * helpers such as handleTaskStatus, handleSplashImages and handleUserRingStatus take the manager
 * as an argument and work on its fields. Repeated work runs through one-shot AlarmManager
 * broadcasts for task status and push-account updates, plus a Timer that retries the user-info
 * request. The fields hold the in-flight requests, pending intents, retry counters and lastCaller,
 * and each scheduling method cancels the matching earlier one before setting a new one.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.clientinfo.BusinessLogicalProtocol;
import com.iflytek.clientinfo.ClientInfo;
import com.iflytek.clientinfo.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.UserCache;
import com.iflytek.config.PrefConfig;
import com.iflytek.http.RingDownloadTask;
import com.iflytek.http.SplashImageCacheTask;
import com.iflytek.http.SplashImageCacheTask.ImageItem;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequests;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiProtocol;
import com.iflytek.http.protocol.getcallerbyimsi.GetCallerByImsiResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querymobilecaller.QueryMobileCallerResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoProtocol;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusProtocol;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.phoneshow.R;
import com.iflytek.push.PushBindPrefs;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.data.NotificationBuilder;
import com.iflytek.ui.helper.DownloadQueue;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatEventManager;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.WifiChecker;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces, so the same instance is passed as the callback to
 * ProtocolRequests.buildPostRequest and to ResponseHandler.execute.
 */
public final class BusinessStatusManager
  implements HttpRequestListener, ResponseHandler.ResponseListener
{
  public static FreeTips freeTips;
  /**
   * The action string differs per ClientInfo app code; the failed action is the one
   * handleLoginFailure broadcasts.
   */
  public static final String loginFailedAction = "com.iflytek.ringdiyclient.login.failed." + ClientInfo.getInstance().appCode;
  public static final String loginSuccessAction = "com.iflytek.ringdiyclient.login.success." + ClientInfo.getInstance().appCode;
  /**
   * Used for every one-shot RTC_WAKEUP alarm this manager sets or cancels.
   */
  protected AlarmManager alarmManager;
  Handler callbackHandler = new Handler();
  Context context;
  String imsi;
  BaseRequest voiceModelRequest;
  BaseRequest recordExamplesRequest;
  BaseRequest downloadStatusRequest;
  BaseRequest pendingRequestQ;
  BaseRequest splashImagesRequest;
  /**
   * A Handler made in a field initializer binds to the Looper of the thread that constructs the
   * manager, so posted results are handled on that thread.
   */
  Handler postHandler = new Handler();
  BaseRequest pushAccountRequest;
  /**
   * Counts push-account schedulings and is never reset, so schedulePushAccountUpdate sets at most
   * three alarms per instance before returning early.
   */
  private int pushRetryCount = 0;
  /**
   * The user-info request built by requestBinding; null when nothing is in flight or after
   * handleLoginFailure gives up.
   */
  BaseRequest queryRequest = null;
  com.iflytek.ringdiyclient.commonlibrary.location.TencentLocator locationProvider;
  Handler listHandler = new Handler();

  /**
   * Raised by one on each requestBinding that finds a config and reset to 0 by scheduleQuery(...,
   * true); handleLoginFailure stops retrying at 5.
   */
  int retryCount = 0;
  SplashImageCacheTask splashImageCache = null;
  /**
   * One-shot timer for a delayed requestBinding; cancelPendingRequests cancels and nulls it, while
   * clearRetryTimer only nulls it.
   */
  Timer retryTimer;
  private TimerTask retryTask;

  int statusIntervalSeconds = 60;
  BaseRequest statusRequest;
  /**
   * Caller passed to the last queryUserBusinessStatus; handleUserRingStatus compares it with the
   * configured caller to spot a change during the query.
   */
  String lastCaller = null;
  /**
   * "bind_force", matched ignoring case, makes requestBinding send the config's user id with bind
   * type "2"; any other value, including the default, leaves both unset by this code.
   */
  String bindMode = "login";
  /**
   * Message 156 re-arms the status alarm, and message 172 checks the push binding.
   */
  WeakStatusHandler weakHandler = new WeakStatusHandler(this);

  Thread worker;
  protected String userKey;
  /**
   * Pending broadcast for the task-status alarm, kept so cancelStatusTask can cancel it.
   */
  private PendingIntent statusQueryIntent;
  /**
   * Pending broadcast for the push-account alarm; both intents use request code 0 but different
   * actions, so Android keeps them as separate PendingIntents.
   */
  private PendingIntent updatePushIntent;

  /**
   * Saves a column result only when it succeeded and holds at least one item in wks; an empty or
   * failed result leaves the previous cache untouched.
   */
  static void saveColumnResResult(QueryColumnResResult result)
  {
    if (result != null && result.requestSuccess() && result.wks != null && result.wks.size() > 0)
      CacheForEverHelper.saveCategoryRecommend(result);
  }

  /**
   * Null or failed results are dropped; a successful one is cached asynchronously under
   * "record_examples".
   */
  static void saveRecordExamples(QueryRecordExamplesResult result)
  {
    if (result != null && result.requestSuccess())
      CacheForEverHelper.saveAsync("record_examples", result, -1, false);
  }

  /**
   * Copies the download and cancel counts into MyApplication. The cancel count is also cached for
   * 3 days under a key ending in the user id, e.g. "key_cancel_rec_times42" for user 42.
   * downloadStatusLoaded is set last, after the other values are in place.
   */
  static void applyDownloadRingStatus(UpdateUserDownloadRingStatusResult result)
  {
    if (result != null && result.requestSuccess())
    {
      MyApplication.getInstance().setCallShowCount(result.mDownloadTimes);
      int cancelTimes = MyApplication.getInstance().cancelRecTimes = result.mCancelTimes;
      CacheForEverHelper.saveForDays("key_cancel_rec_times" + UserInfoManager.getInstance().getConfigInfo().getUserId(),
          String.valueOf(cancelTimes), 3);
      MyApplication.getInstance().setColorRingRecent = result.mIsSetColorRingRecent;
      MyApplication.getInstance().downloadStatusLoaded = true;
    }
  }

  /**
   * Records the user id and device id the push account is bound to, only for a logged-in config;
   * WeakStatusHandler message 172 later reads the binding through PushBindPrefs.isBound.
   */
  static void bindPushAccount(BusinessStatusManager io, BaseResult result)
  {
    if (result != null && result.requestSuccess())
    {
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      if (configInfo != null && configInfo.isLogin())
      {
        PushBindPrefs.setBindUserId(io.context, configInfo.getUserId());
        PushBindPrefs.setBindVer(io.context, UserInfoManager.getInstance().deviceId);
      }
    }
  }

  /**
   * Re-arms the status alarm before looking at the result, so polling continues even after a
   * failed query. Each task whose caller equals the configured caller is compared with its cached
   * copy. An uncached task is notified and cached; a cached one is notified again only when it is
   * not stopped and its status text differs. A stop flag in the result, or a blank configured
   * caller, cancels the alarm just set.
   */
  static void handleTaskStatus(BusinessStatusManager io, QueryTaskStatusResult result)
  {
    io.cancelStatusMessages();
    io.scheduleStatusTask();
    if (result != null && result.requestSuccess())
    {
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      if (configInfo != null)
      {
        String caller = configInfo.getCaller();
        if (caller != null && !"".equals(caller.trim()))
        {
          List<QueryTaskStatusResult.TaskItem> taskList = result.getTaskList();
          int size = taskList.size();
          if (size > 0)
          {
            for (QueryTaskStatusResult.TaskItem item : taskList)
            {
              if (item.mTaskId != null && item.mCaller != null && item.mCaller.equals(caller))
              {
                // Example: task id "t1" with caller "c" is looked up under md5("t1c"); an entry
                // that is not a TaskItem counts as not cached.
                Object cached = CacheForEverHelper.load(Md5Util.md5(item.mTaskId + item.mCaller));
                QueryTaskStatusResult.TaskItem cachedItem;
                if (cached != null && cached instanceof QueryTaskStatusResult.TaskItem)
                  cachedItem = (QueryTaskStatusResult.TaskItem) cached;
                else
                  cachedItem = null;
                // Example: with cached status "1" and new status "2" on a task that is not
                // stopped, a notification is shown and the cache is overwritten; a new "1" again
                // changes nothing. The continue keeps known tasks out of the unconditional path
                // below.
                if (cachedItem != null)
                {
                  // only report tasks whose status changed since the last query
                  if (!cachedItem.isStop() && item.mTaskStatus != null
                      && !item.mTaskStatus.equals(cachedItem.mTaskStatus))
                  {
                    NotificationBuilder.showTaskNotification(io.context, item);
                    CacheForEverHelper.saveTaskItem(item);
                  }
                  continue;
                }
                NotificationBuilder.showTaskNotification(io.context, item);
                CacheForEverHelper.saveTaskItem(item);
              }
            }
            // The last list entry is cached under its own caller whether or not it matched the
            // configured caller, and it triggers a fresh ring-status query.
            QueryTaskStatusResult.TaskItem lastItem = taskList.get(size - 1);
            if (lastItem != null && lastItem.mTaskId != null && lastItem.mCaller != null)
            {
              UserCache.put(lastItem.mCaller, lastItem, -1);
              io.queryUserBusinessStatus();
            }
          }
          // Checked after the alarm was re-armed, so a stop request cancels that new alarm and any
          // in-flight status request.
          if (result.isStopQuery())
            io.cancelStatusTask();
        }
        else
        {
          io.cancelStatusTask();
        }
      }
    }
  }

  /**
   * retryCount is raised in requestBinding, so the fifth failed attempt gives up: it clears the
   * request, shows a short toast and broadcasts the code and description.
   */
  static void handleLoginFailure(BusinessStatusManager io, String returnDesc, String returnCode)
  {
    if (io.retryCount >= 5)
    {
      io.queryRequest = null;
      Toast.makeText(io.context, returnDesc, Toast.LENGTH_SHORT).show();
      Intent intent = new Intent(loginFailedAction);
      intent.putExtra("com.iflytek.ringdiyclient.login.returncode", returnCode);
      intent.putExtra("com.iflytek.ringdiyclient.login.returndesc", returnDesc);
      io.context.sendBroadcast(intent);
    }
    else
    {
      // Passing false keeps retryCount, so each retry 3000 ms later moves one step closer to the
      // limit of 5.
      io.scheduleQuery(3000, false);
    }
  }

  /**
   * A logged-in user whose H5 token has expired is queried again; the answer saves a new token.
   */
  static void check4UpdatingToken()
  {
    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
    if (configInfo != null && configInfo.isLogin()
        && UserInfoHelper.getToken(MyApplication.getInstance()) == null)
      KuRingManagerService.start(MyApplication.getInstance(), "login");
  }

  /**
   * Drops the user-info request reference without cancelling it and always returns null.
   */
  static BaseRequest clearQueryRequest(BusinessStatusManager io)
  {
    io.queryRequest = null;
    return null;
  }

  /**
   * Asks for a push-account update in 180 seconds; schedulePushAccountUpdate ignores the call once
   * its three attempts are used.
   */
  static void retryPushAccountUpdate(BusinessStatusManager io)
  {
    io.schedulePushAccountUpdate(180);
  }

  /**
   * Drops the timer reference without cancelling the timer and always returns null.
   */
  static Timer clearRetryTimer(BusinessStatusManager io)
  {
    io.retryTimer = null;
    return null;
  }

  /**
   * The handlers in the field initializers are created during construction, so the constructing
   * thread must have a Looper; the no-argument Handler constructor throws otherwise.
   */
  public BusinessStatusManager(Context context, String imsi, String userKey, AlarmManager alarmManager)
  {
    this.context = context;
    this.imsi = imsi;
    this.userKey = userKey;
    this.alarmManager = alarmManager;
  }

  /**
   * Handles results delivered by ResponseHandler, keyed by request id. Every case skips errors and
   * null results, and unknown ids do nothing.
   */
  @Override
  public final void onVolleyResponse(BaseResult httpResult, final int reqId, boolean hasError, StatItem statItem)
  {
    switch (reqId)
    {
    case 105:
    	if(!hasError){
    		if(httpResult!=null){
    			if (httpResult != null && httpResult.requestSuccess())
    		      {
    				LoginResult loginResult = (LoginResult)httpResult;
    				MyApplication.getInstance().loginResult = loginResult;
    		        if ((httpResult instanceof LoginResult)) {
    		            // Coins are added to the balance only when positive; zero or negative
    		            // amounts are ignored.
    		            if (loginResult.mCoin > 0) {
    		              MyApplication.getInstance().addMoney(loginResult.mCoin);
    		            }
    		        }
    		      }
    			}
    	}
       break;
      case 106:
    	  if(!hasError){
    		if(httpResult!=null) {
    			if ((httpResult != null) && (httpResult.requestSuccess()))
    		      {
    		        CheckVersionResult checkVersionResult = (CheckVersionResult)httpResult;
    		        // A missing or non-numeric flag parses as 0, and only 1 or 2 store the result
    		        // and broadcast the update action; e.g. "2" broadcasts, while "0" or "abc"
    		        // does nothing. The broadcast is also skipped when context is null.
    		        int result = NumberUtils.parseIntOrDefault(checkVersionResult.getNeedUpdate(), 0);
    		        if ((result == 1) || (result == 2))
    		        {
    		          MyApplication.getInstance().checkVersionResult = checkVersionResult;
    		          if (this.context != null)
    		        {
    		          Intent localIntent = new Intent(HomeTabFragmentActivity.updateBroadcastAction);
    		          this.context.sendBroadcast(localIntent);
    		        }
    		      }
    			}
    			}
    	  }

  		break;

      case 245:
         if (httpResult == null || hasError) {
        	 break;
          }
         QueryConfigsResult configsResult = (QueryConfigsResult)httpResult;
         if ((configsResult == null) || (!configsResult.requestSuccess()))
           break;
         CacheForEverHelper.saveServerConfigs(configsResult);
         break;

      case 249:
    	  if ((!hasError) && (httpResult != null) && (httpResult.requestSuccess()))
          {
            QueryRevbsResult revbsResult = (QueryRevbsResult)httpResult;
            // A non-empty result is cached for 7 days; an empty one keeps the previous cache.
            if (revbsResult != null && revbsResult.size() > 0)
              CacheForEverHelper.saveForDays("key_revbs", revbsResult, 7);
          }
    	  break;

      case 266:
    	  if (!hasError) {
              if ((httpResult != null) && (httpResult.requestSuccess()))
              {
                GetCallerByImsiResult caller_imsi = (GetCallerByImsiResult)httpResult;
                // Needs both a non-blank phone number and an operator node; otherwise the response
                // is ignored entirely and nothing is stored.
                if ((!StringUtils.isNotBlank(caller_imsi.phoneno)) || (caller_imsi.opnode == null)) {
                  break;
                }
                MyApplication.getInstance().callerByImsiResult = caller_imsi;

                ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
                // A user who is not logged in is logged in with the IMSI-derived number as
                // account, type "1"; the answer returns to this listener.
                if ((configInfo != null) && (configInfo.isNotLogin()))
                {
                  String phoneno = caller_imsi.phoneno;
                  LoginRequest loginRequest = new LoginRequest(true);
                  loginRequest.account = phoneno;
                  loginRequest.accountType = "1";
                  loginRequest.freeTrial = MyApplication.getInstance().getString(R.string.support_free_use);
                  ResponseHandler.execute(loginRequest, this).start();
                }
                // When the configured caller already equals the number, ignoring case, the
                // ring-status query below is skipped.
                if ((configInfo != null) && (configInfo.hasCaller()) && 
                  (configInfo.getCaller().equalsIgnoreCase(caller_imsi.phoneno))) {
                  break;
                }
                String phoneno = caller_imsi.phoneno;

                QueryUserRingStatusProtocol queryUserRingStatusProtocol = new QueryUserRingStatusProtocol(phoneno);
                // The request type is set to 267, the id that the 267 case below handles by
                // storing the application-wide ring status.
                queryUserRingStatusProtocol.requestType = 267;
                ResponseHandler.execute(queryUserRingStatusProtocol, this).start();
              }
            }
    		break;

      case 267:
    	  if (!hasError) {
              if ((httpResult != null) && (httpResult != null) && (httpResult.requestSuccess()))
                MyApplication.getInstance().userRingStatus = ((QueryUserRingStatusResult)httpResult);
            }
    		break;

      case 268:
    	  if (!hasError) {
    	        if ((httpResult != null) && (httpResult.requestSuccess()))
    	          try
    	          {
    	            String uid = ((QueryUidResult)httpResult).uid;
    	            ConfigInfo curConfigInfo = UserInfoManager.getInstance().getConfigInfo();
    	            if ((curConfigInfo != null) && (StringUtils.isNotBlank(uid)))
    	            {
    	              // The uid is written into the current config and persisted; a blank uid is
    	              // ignored. Any exception here, such as a failed cast, is printed and
    	              // swallowed.
    	              curConfigInfo.setUid(uid);
    	              ConfigInfo.save(MyApplication.getInstance(), curConfigInfo);
    	            }
    	          }
    	          catch (Exception e)
    	          {
    	            e.printStackTrace();
    	          }
    	      }
    		break;

      case 288:
    	  if ((!hasError) && (httpResult != null) && (httpResult.requestSuccess()))
          {
            Q_rw_ranklist_Result rankListResult = (Q_rw_ranklist_Result)httpResult;
            // Only a non-empty rank list replaces the cached column.
            if (rankListResult.size() > 0)
              CacheForEverHelper.saveRingShowColumn(rankListResult);
          }
    	  break;

      case 293:
          if (!hasError) {
              // This case checks only that a caller is present, not requestSuccess. The caller is
              // stored in the "ring_config" preferences with the current IMSI as key, and also as
              // MyApplication.deviceToken.
              if ((httpResult != null)
                      && (StringUtils.isNotBlank(((QueryMobileCallerResult) httpResult).caller))) {
                  String imsi = ClientInfo.getInstance().getSubscriberId2();
                  String caller = ((QueryMobileCallerResult) httpResult).caller;
                  PrefConfig prefConfig = new PrefConfig();
                  prefConfig.open("ring_config");
                  prefConfig.putString(imsi, caller);
                  prefConfig.close();
                  MyApplication.getInstance().deviceToken = ((QueryMobileCallerResult) httpResult).caller;
              }
          }
    	  break;

      case 297:
          // 自己留言板的留言，存入留言板打开时读取的缓存
          if ((!hasError) && (httpResult != null) && (httpResult.requestSuccess()))
          {
            String userId = UserInfoManager.getInstance().getUserId();
            // Skipped when no user id is known; otherwise the key embeds it, e.g.
            // "key_leavewords_result_42" for user 42.
            if (StringUtils.isNotBlank(userId))
              CacheForEverHelper.save(String.format("key_leavewords_result_%s", userId), httpResult, 10);
          }
          break;

      default:
    	  break;
    }
  }

  /**
   * Non-null results are posted to postHandler, so handling runs on the thread that built the
   * manager; a null result is turned into an error with code -1.
   */
  @Override
  public final void onHttpRequestCompleted(BaseResult result, final int methodId, StatItem statItem)
  {
    if (result != null)
    {
      this.postHandler.post(new ResultDispatchTask(this, methodId, result));
      return;
    }
    onHttpRequestError(-1, methodId, null, null);
  }

  /**
   * Only the request type is passed on; the return code, error text and stat item are ignored.
   */
  @Override
  public final void onHttpRequestError(int ret, int requestType, String errStr, StatItem statItem)
  {
    this.postHandler.post(new ResultCodeRunnable(this, requestType));
  }

  /**
   * Removes any queued 156 message, so a pending re-arm from WeakStatusHandler does not run.
   */
  final void cancelStatusMessages()
  {
    this.weakHandler.removeMessages(156);
  }

  /**
   * Cancels any in-flight request and timer first, so at most one user-info query is pending. A
   * delay of 0 or less calls requestBinding on the caller's thread. Otherwise RefreshTimerTask
   * runs after the delay on the Timer's own background thread; e.g. 3000 means about three seconds
   * later.
   */
  final void scheduleQuery(int delayMillis, boolean resetRetryCount)
  {
    cancelPendingRequests();
    if (resetRetryCount)
      this.retryCount = 0;
    if (delayMillis <= 0)
    {
      requestBinding();
      return; 
    }
    this.retryTimer = new Timer();
    this.retryTask = new RefreshTimerTask(this);
    this.retryTimer.schedule(this.retryTask, delayMillis);
  }

  final void requestBinding()
  {
    // Cancelling here too means a direct call also replaces any earlier request and timer.
    cancelPendingRequests();
    QueryUserInfoProtocol queryUserInfoProtocol;
    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
    // Without a config nothing is built and retryCount stays unchanged.
    if (configInfo != null)
    {
      queryUserInfoProtocol = new QueryUserInfoProtocol();
      // A null IMSI is only logged; the request is still built with it.
      if(this.imsi==null){
      	LogUtil.logError("jdoe", "不应该到这里");
      }
      queryUserInfoProtocol.imsi = this.imsi;
      queryUserInfoProtocol.freeTrial = this.context.getString(R.string.support_free_use);
      if ("bind_force".equalsIgnoreCase(this.bindMode))
      {
        queryUserInfoProtocol.userId = configInfo.getUserId();
        queryUserInfoProtocol.bindType = "2";
      }
      Context context = this.context;
      // The same protocol fields are copied into ProtocolParams, which BusinessLogicalProtocol
      // turns into the POST body together with the config.
      ProtocolParams params = new ProtocolParams();
      params.addStringParam("caller", queryUserInfoProtocol.caller);
      params.addStringParam("imsi", queryUserInfoProtocol.imsi);
      params.addStringParam("userid", queryUserInfoProtocol.userId);
      params.addStringParam("bindtype", queryUserInfoProtocol.bindType);
      params.addStringParam("freetrial", queryUserInfoProtocol.freeTrial);
      this.queryRequest = ProtocolRequests.buildPostRequest(queryUserInfoProtocol, this , new BusinessLogicalProtocol().buildContent(context, params, configInfo));
      // Counted once per attempt, which is what lets handleLoginFailure stop after 5.
      this.retryCount += 1;
    }
  }

  /**
   * Both references are nulled after cancelling, so a second call does nothing.
   */
  public final void cancelPendingRequests()
  {
    if (this.queryRequest != null)
    {
      this.queryRequest.cancel(false);
      this.queryRequest = null;
    }
    if (this.retryTimer != null)
    {
      this.retryTimer.cancel();
      this.retryTimer = null;
    }
  }

  /**
   * Takes the image list from a SplashImageManager whose result field is not set here, and returns
   * when that list is empty. The URLs are rewritten by resolveLocalPaths before a new
   * SplashImageCacheTask receives them, and then ReleaseRunnable is posted to listHandler.
   */
  final void refreshCachedRings(){
    List<ImageItem> imageItems = new SplashImageManager(this.context).getFileItems();
    if ((imageItems == null) || (imageItems.isEmpty())) {
      return;
    }
    resolveLocalPaths(imageItems);
    // Each call replaces splashImageCache with a new task.
    this.splashImageCache = new SplashImageCacheTask(this.context);
    this.splashImageCache.addImages(imageItems);
    this.listHandler.post(new ReleaseRunnable(this));
  }

  /**
   * Rewrites each item's url in place through FreeFlowHelper.replaceHostWithFreeFlow; null items
   * are skipped, and a null or empty list returns at once.
   */
  private void resolveLocalPaths(List<ImageItem> imageItems){
    if ((imageItems == null) || (imageItems.size() <= 0)) {
        return;
      }

    Iterator<ImageItem> iterator = imageItems.iterator();
      while (iterator.hasNext()) {
          ImageItem imageItem = iterator.next();
            if (imageItem != null) {
            	imageItem.url = FreeFlowHelper.replaceHostWithFreeFlow(this.context, imageItem.url);
                 }
           }
  }

  /**
   * Passing null removes every pending callback and message of callbackHandler.
   */
  final void cancelCallbacks()
  {
    if (this.callbackHandler != null)
      this.callbackHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Cancels the alarm and then any in-flight status request, which also drops queued 156 messages.
   */
  final void cancelStatusTask()
  {
    if (this.statusQueryIntent != null)
    {
      this.alarmManager.cancel(this.statusQueryIntent);
      this.statusQueryIntent = null;
    }
    cancelQueryRequest();
  }

  /**
   * lastCaller is set before the request is built, so handleUserRingStatus can detect a change of
   * caller in the meantime. Only a null config or a null caller stops the query.
   */
  final void queryUserBusinessStatus()
  {
    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
    LogUtil.logError("jdoe","正在查询用户业务状态1");
    if (configInfo != null)
    {
      String caller = configInfo.getCaller();
      LogUtil.logError("jdoe","正在查询用户业务状态2");
      if (caller != null)
      {
    	  LogUtil.logError("jdoe","正在查询用户业务状态3");
        this.lastCaller = caller;
        QueryUserRingStatusProtocol queryUserRingStatusProtocol = new QueryUserRingStatusProtocol(caller);
        ProtocolRequests.buildPostRequest(queryUserRingStatusProtocol, this, queryUserRingStatusProtocol.getContent());
      }
    }
  }

  /**
   * The interval comes from the cached task_params in seconds, 30 by default; with 30 the alarm
   * fires 30000 ms after now on wall-clock time (RTC_WAKEUP).
   */
  final void scheduleStatusTask()
  {
    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
    if (configInfo != null)
    {
      String caller = configInfo.getCaller();
      if ((caller != null) && (!"".equals(caller.trim())))
      {
        Object cached = CacheForEverHelper.load("task_params");
        SubmitColorringTaskResult submitColorRing = null;
        if ((cached != null) && ((cached instanceof SubmitColorringTaskResult))){
          submitColorRing = (SubmitColorringTaskResult)cached;
        }
        int intervalSeconds = submitColorRing != null ? submitColorRing.getTimeInterval() : 30;
        // Clears the earlier alarm and in-flight status request first, so only one status alarm is
        // pending.
        cancelStatusTask();
        Intent intent = new Intent();
        intent.setAction("query_business_status_task");
        // With request code 0 and flags 0, getBroadcast returns any existing matching
        // PendingIntent instead of creating a new one.
        this.statusQueryIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalSeconds * 1000, this.statusQueryIntent);
        return;
      }
      // A blank caller stops polling instead of scheduling it.
      cancelStatusTask();
    }
  }

  /**
   * Queued 156 messages are removed only when a status request was in flight.
   */
  final void cancelQueryRequest()
  {
    if (this.statusRequest != null)
    {
      this.statusRequest.cancel(false);
      this.statusRequest = null;
      cancelStatusMessages();
    }
  }

  /**
   * Each call replaces the earlier alarm and push request; with 60 the broadcast fires 60000 ms
   * after now. The fourth and later calls return at once.
   */
  final void schedulePushAccountUpdate(int delaySeconds)
  {
    if (this.pushRetryCount > 2) {return;}

    this.pushRetryCount += 1;
    if (this.updatePushIntent != null)
    {
      this.alarmManager.cancel(this.updatePushIntent);
      this.updatePushIntent = null;
    }
    if (this.pushAccountRequest != null)
    {
      this.pushAccountRequest.cancel(false);
      this.pushAccountRequest = null;
    }
    Intent intent = new Intent();
    intent.setAction("update_baidu_push_account");
    this.updatePushIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000, this.updatePushIntent);
  }

  /**
   * Runs only when no caller is configured and the IMSI is not blank. The IMSI must start with one
   * of the prefixes in the server config list; e.g. with prefixes "123" and "456", IMSI "45678"
   * matches the second. A GetCallerByImsi request is then started with this manager as listener.
   */
  final void queryCallerByImsi()
  {
    ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
    if ((configInfo == null) || (!configInfo.hasCaller())){
      String subscriberId2 = ClientInfo.getInstance().getSubscriberId2();
      if (StringUtils.isBlank(subscriberId2)) {
    	  return;
      }	
      	QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        if ((result.mGetCallerImsiList == null) || (result.mGetCallerImsiList.size() <= 0)) {
        	return;
        }

        boolean isCaller = false;
        Iterator<String> iterator = result.mGetCallerImsiList.iterator();
        while (iterator.hasNext()) {
          // The loop stops at the first match, so isCaller is true afterwards only if some prefix
          // matched.
          isCaller = subscriberId2.startsWith(iterator.next());
          if (isCaller) {
            break;
          }
        }
        if (isCaller)
        {
          GetCallerByImsiProtocol getCallerByImsiProtocol = new GetCallerByImsiProtocol(subscriberId2);
          ResponseHandler.execute(getCallerByImsiProtocol, this).start();
        }
    }
  }

  private static String trimSpaces(String text)
  {
    while (text.startsWith(" "))
      text = text.substring(1, text.length()).trim();
    while (text.endsWith(" "))
      text = text.substring(0, text.length() - 1).trim();
    return text;
  }

  /**
   * On success, the result goes to a new SplashImageManager and its XML is saved; its image items,
   * after URL rewriting, are posted to listHandler as a RequestRunnable. On failure or a null
   * result, the code and description are logged and refreshCachedRings works from the list
   * available without this result.
   */
  static void handleSplashImages(BusinessStatusManager io, QuerySplashImagesResult result)
  {
    if (result != null && result.requestSuccess())
    {
      StatEventManager.getInstance().logNewStatWithExtra("\u95ea\u5c4f", "", "", "", "\u95ea\u5c4f", "", "19", "1", "\u6210\u529f",
          null, null, 0, null);
      SplashImageManager splashImageManager = new SplashImageManager(io.context);
      Context context = io.context;
      splashImageManager.result = result;
      // keep the raw response so the splash list survives a restart
      String xml = result.getXML();
      if (xml != null)
      {
        SharedPreferences.Editor editor = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE).edit();
        editor.putString("content", xml);
        // commit writes the preference synchronously on this thread.
        editor.commit();
      }
      List<ImageItem> imageItems = splashImageManager.getFileItems();
      io.resolveLocalPaths(imageItems);
      // An empty item list posts nothing.
      if (imageItems != null && !imageItems.isEmpty())
        io.listHandler.post(new RequestRunnable(io, imageItems));
    }
    else
    {
      StatEventManager.getInstance().logNewStatWithExtra("\u95ea\u5c4f", "", "", "", "\u95ea\u5c4f", "", "19", "0",
          result != null ? result.getReturnDesc() : null, result != null ? result.getReturnCode() : null, null, 0, null);
      io.refreshCachedRings();
    }
  }

  /**
   * Needs a successful result and a non-null lastCaller; when no caller is configured, the result
   * is dropped.
   */
  static void handleUserRingStatus(BusinessStatusManager io, QueryUserRingStatusResult result)
  {
    if (result != null && result.requestSuccess())
    {
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      if (configInfo != null && io.lastCaller != null)
      {
        String caller = configInfo.getCaller();
        if (caller != null)
        {
          // the caller changed while the query was running: query again
          if (!caller.equals(io.lastCaller))
          {
            io.queryUserBusinessStatus();
          }
          else
          {
            // The caller is unchanged, so the statuses are stored in the config and in UserCache
            // under that caller, and RING_CHANGE_ACTION is broadcast afterwards.
            configInfo.setUserRingStatus2(result.getRingStatus(), true);
            configInfo.setUserDIYRingStatus2(result.getDiyStatus(), true, io.context);
            UserCache.saveRingStatus(result.getRingStatus(), configInfo.getCaller());
            UserCache.saveDiyStatus(result.getDiyStatus(), configInfo.getCaller());
            // The application-wide ring status is replaced only when the configured caller equals,
            // ignoring case, the number found from the IMSI.
            if (MyApplication.getInstance().hasCaller() && configInfo.hasCaller()
                && configInfo.getCaller().equalsIgnoreCase(MyApplication.getInstance().callerByImsiResult.phoneno))
            {
              MyApplication.getInstance().userRingStatus = result;
            }
            Intent intent = new Intent(KuRingManagerService.RING_CHANGE_ACTION);
            io.context.sendBroadcast(intent);
          }
        }
      }
    }
  }

  /**
   * Caches the voice model. Only on WiFi does it then queue a download for each background, prefix
   * or tail audio file not yet on disk; other actions and items without a URL are skipped.
   */
  static void handleVoiceModels(BusinessStatusManager io, BaseResult result)
  {
    if (result != null && result.requestSuccess())
    {
      QueryVoiceModelResult voiceModelResult = (QueryVoiceModelResult) result;
      if (voiceModelResult != null)
        CacheForEverHelper.saveAsync("voice_model", voiceModelResult, -1, false);
      // Off WiFi only a log line is written; the model was still cached above.
      if (!WifiChecker.isWifiConnected(io.context))
      {
        LogUtil.logError("asmith",
            "\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e3a\u975eWiFi\u73af\u5883\uff0c\u4e0d\u4e0b\u8f7d\u58f0\u97f3\u6a21\u677f::HomeTabFragmentActivity>>line575");
      }
      else if (voiceModelResult != null && voiceModelResult.getRoleCount() != 0)
      {
        List<QueryVoiceModelResult.VoiceModelRole> roleList = voiceModelResult.getRoleList();
        for (int roleIndex = 0; roleIndex < roleList.size(); roleIndex++)
        {
          List params = roleList.get(roleIndex).mParams;
          int size = params != null ? params.size() : 0;
          if (params != null && size > 0)
          {
            for (int paramIndex = 0; paramIndex < size; paramIndex++)
            {
              QueryVoiceModelResult.VoiceModelItem item = (QueryVoiceModelResult.VoiceModelItem) params.get(paramIndex);
              if (item == null || item.mAudioUrl == null)
                continue;
              String audioUrl = item.mAudioUrl;
              String dirPath;
              if (QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals(item.mAction))
              {
                StoragePaths.getInstance();
                dirPath = StoragePaths.getBackgroundDir();
              }
              else if (QueryVoiceModelResult.ACTION_ADD_PREFIX.equals(item.mAction)
                  || QueryVoiceModelResult.ACTION_ADD_TAIL.equals(item.mAction))
              {
                StoragePaths.getInstance();
                dirPath = StoragePaths.getPrefixTailDir();
              }
              else
              {
                continue;
              }
              // The file name is the MD5 of the audio URL, so the same URL always maps to the same
              // file and an existing file is not downloaded again.
              String fileName = Md5Util.md5(audioUrl);
              if (!new File(dirPath + fileName).exists())
              {
                if (fileName != null && dirPath != null)
                {
                  WebMusicItem musicItem = new WebMusicItem();
                  musicItem.setFileDownloadUrl(audioUrl);
                  musicItem.setFileName(fileName);
                  RingDownloadTask downloadTask = new RingDownloadTask(musicItem, io.context, dirPath);
                  DownloadQueue queue = DownloadQueue.getInstance();
                  synchronized (queue.queue)
                  {
                    queue.queue.addLast(downloadTask);
                  }
                }
              }
            }
          }
        }
        DownloadQueue queue = DownloadQueue.getInstance();
        // The size counts as 0 when the singleton or its queue is missing. Downloads start only
        // when at least one task is queued, including tasks added earlier by other code.
        if ((DownloadQueue.instance != null && queue.queue != null ? queue.queue.size() : 0) > 0)
          KuRingManagerService.startDownloads();
      }
    }
  }

  // Looks up the device's public IP and stores it when the answer is a valid IPv4 address.
  static void queryPublicIp()
  {
    // Runs blocking network I/O on the calling thread; on Android's main thread this throws
    // NetworkOnMainThreadException, which the generic catch below would print.
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection) new URL("http://myip.dnsomatic.com/").openConnection();
      // Connecting and reading each wait at most 30 seconds.
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);
      if (connection.getResponseCode() == 200)
      {
        InputStream inputStream = connection.getInputStream();
        StringBuilder builder = new StringBuilder();
        try
        {
          // The body is decoded as gb2312, and its lines are joined without separators.
          BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "gb2312"));
          String line;
          while ((line = reader.readLine()) != null)
            builder.append(line);
        }
        finally
        {
          inputStream.close();
        }
        System.out.println("net-result----->" + builder);
        String response = builder.toString();
        String ip = trimSpaces(response);
        boolean valid = false;
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))
        {
          String[] parts = ip.split("\\.");
          valid = Integer.parseInt(parts[0]) <= 255 && Integer.parseInt(parts[1]) <= 255
              && Integer.parseInt(parts[2]) <= 255 && Integer.parseInt(parts[3]) <= 255;
        }
        // An invalid answer leaves publicIp unchanged.
        if (valid)
          MyApplication.getInstance().publicIp = ip;
      }
    }
    catch (MalformedURLException e)
    {
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The connection is released in every outcome, including the exceptions caught above.
      if (connection != null)
        connection.disconnect();
    }
  }

  /**
   * Holds BusinessStatusManager weakly so queued messages do not keep it alive; messages arriving after it is
   * collected are dropped.
   */
  public static final class WeakStatusHandler extends Handler
  {
    private WeakReference<BusinessStatusManager> outer;

    public WeakStatusHandler(BusinessStatusManager io)
    {
      this.outer = new WeakReference<BusinessStatusManager>(io);
    }

    /**
     * Message 156 drops the in-flight status request and re-arms the alarm. Message 172 falls
     * through to the check below and schedules a push-account update in 60 seconds when
     * PushBindPrefs.isBound is false. Any other code is ignored.
     */
    @Override
    public final void handleMessage(Message msg){
      super.handleMessage(msg);
      BusinessStatusManager manager = this.outer.get();
      if (manager == null) {
    	  return;
      }
      switch (msg.what)
      {
      default:
        return;
      case 156:
        manager.cancelQueryRequest();
        manager.scheduleStatusTask();
        return;
      case 172:
      }
      if (!PushBindPrefs.isBound(manager.context))
        manager.schedulePushAccountUpdate(60);
    }
  }
}
