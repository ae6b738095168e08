/*
 * Serves recommended rings to a listener in batches of five, drawn from a list fetched page by
 * page. start shows up to five cached items at once and requests page 0; each page that arrives
 * goes into items, and loadNextBatch hands out the next five from offset, wrapping to the start
 * once no pages remain. When fewer than five unseen items are left, it quietly prefetches the next
 * page with fromCache set. A 30-second handler message reports a request as failed if no response
 * comes first.
 */
package com.iflytek.ui.fragment.recommend;

import android.os.Handler;
import android.os.Message;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.VolleyRequests;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResponseHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryrecm.RecmRequest;
import com.iflytek.http.protocol.queryrecm.RecmResResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.stat.StatItem;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public final class RecommendListPresenter implements ResponseHandler.ResponseListener {
   /**
    * Holds every item received since the last reset: page 0 replaces the contents and later pages
    * append.
    */
   private ArrayList<RingResItem> items;
   /**
    * Date of the last successful load; when the date changes, needsReload starts over from page 0.
    */
   private String lastDate;
   /**
    * Latest server result, merged across pages; it supplies the next page index and recm value,
    * and null means start from page 0.
    */
   private RecmResResult lastResult;
   /**
    * True while a request is in flight, so no second request is sent until a response or a timeout
    * clears it.
    */
   boolean loading;
   RecommendListener listener;
   private BaseFragment fragment;
   private RecommendHandler handler;
   private boolean hasMore;
   /**
    * Index in items of the next item to hand out.
    */
   private int offset;
   /**
    * When true, empty or failed responses and timeouts go unreported, and a later page is only
    * stored, not delivered.
    */
   private boolean fromCache;
   /**
    * Result read from the persistent cache at construction, used only to show a first batch in
    * start.
    */
   private RecmResResult cachedResult;


   public RecommendListPresenter(BaseFragment fragment, RecommendListPresenter.RecommendListener listener) {
      super();
      this.offset = 0;
      this.hasMore = true;
      this.handler = new RecommendHandler();
      this.listener = listener;
      this.fragment = fragment;
      // The instanceof test also rejects null, so cachedResult stays null when nothing usable was
      // cached.
      Object cached = CacheForEverHelper.load("KEY_KEY_QUERY_RECMMEND_RES_RESULT");
      if(cached != null && (cached instanceof RecmResResult)) {
         this.cachedResult = (RecmResResult) cached;
         return;
      }

      this.cachedResult = null;
   }

   /**
    * Returns true when a request is already in flight or a new one was sent, and false when the
    * last result has no more pages.
    */
   private boolean requestNextPage() {
      boolean requested = false;
      if(this.loading) {
         return true;
      }

      if(this.lastResult == null || this.lastResult.hasMore()) {
         this.loading = true;
         // Example: after page 2 was merged, the next request asks for page 3 with the last
         // result's recm; a null lastResult gives page 0 and "0".
         int pageIndex = this.lastResult == null ? 0 : this.lastResult.getPageIndex() + 1;
         String recm = this.lastResult == null ? "0" : this.lastResult.recm;
         ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
         String uid = configInfo != null && configInfo.isLogin() ? configInfo.getUid() : "0";
         RecmRequest request = new RecmRequest(uid, pageIndex, recm);
         // Later pages use type 307, which keeps their responses and timeouts apart from those of
         // page 0.
         if(pageIndex != 0) {
            request.requestType = 307;
         }

         ResponseHandler.execute(request, this).enqueue();
         this.scheduleTimeout(request.requestType);
         requested = true;
      }

      return requested;
   }

   @Override
   public final void onVolleyResponse(BaseResult result, int requestType, boolean cancelled, StatItem statItem) {
      // Clears the pending timeout for this type so it cannot report a failure after the answer
      // has arrived.
      this.handler.removeMessages(requestType);
      switch(requestType) {
         case 306: {
            RecmResResult recmResult = (RecmResResult)result;
            this.loading = false;
            if((cancelled) || (recmResult == null) || (recmResult.requestFailed()) || (recmResult.pwks == null) || (recmResult.pwks.isEmpty())) {
               // An answered, non-failed but empty page 0 reports no items without an error, while
               // a cancelled, missing or failed one reports an error; with fromCache set, nothing
               // is reported.
               if((!cancelled && recmResult != null && !recmResult.requestFailed()) || this.fromCache) {
                  if(!this.fromCache && this.listener != null) {
                     this.listener.onMoreItemsLoaded(null, false);
                  }
               }
               else if(this.listener != null) {
                  this.listener.onItemsLoaded(null, true);
               }
            }
            else {
               this.lastResult = recmResult;
               this.hasMore = this.lastResult.hasMore();
               this.appendItems(recmResult.pwks, true);
               this.lastDate = DateUtils.nowDate();
               // A cached batch is already on screen, so offset goes back to 0 and the fresh list
               // is delivered from its first item.
               if(this.fromCache) {
                  this.offset = 0;
               }
               this.loadNextBatch();
               if(recmResult != null) {
                  // Saved under the same key the constructor reads, so the next presenter can show
                  // this page at once.
                  CacheForEverHelper.saveAsync("KEY_KEY_QUERY_RECMMEND_RES_RESULT", recmResult, -1, false);
               }
            }

            break;
         }
         case 307: {
            RecmResResult recmResult = (RecmResResult)result;
            this.loading = false;
            if((cancelled) || (recmResult == null) || (recmResult.requestFailed()) || (recmResult.pwks == null) || (recmResult.pwks.isEmpty())) {
               // Same rules as for page 0, but an error on a later page goes to onMoreItemsLoaded.
               if((!cancelled && recmResult != null && !recmResult.requestFailed()) || this.fromCache) {
                  if(!this.fromCache && this.listener != null) {
                     this.listener.onMoreItemsLoaded(null, false);
                  }
               }
               else if(this.listener != null) {
                  this.listener.onMoreItemsLoaded(null, true);
               }
            }
            else {
               if(this.lastResult == null) {
                  this.lastResult = recmResult;
               }
               else {
                  this.lastResult.merge(recmResult);
               }

               this.hasMore = this.lastResult.hasMore();
               this.appendItems(recmResult.pwks, false);
               this.lastDate = DateUtils.nowDate();
               // A prefetched page is only stored, while a page the user is waiting for is
               // delivered at once.
               if(!this.fromCache) {
                  this.loadNextBatch();
               }
            }

            break;
         }
         default: {
            break;
         }
      }
   }

   // A new day resets the list; otherwise reload once fewer than five unseen items remain.
   private boolean needsReload() {
      // Checks run in this order: a date change clears offset and lastResult and reloads; with no
      // further pages it never reloads; otherwise it reloads when there are no items or fewer than
      // five unseen ones.
      boolean reload = true;
      String today = DateUtils.nowDate();
      if(!StringUtils.isSameText(this.lastDate, today)) {
         this.offset = 0;
         this.lastResult = null;
         return reload;
      }

      if(this.lastResult != null && !this.lastResult.hasMore()) {
         return false;
      }

      if(this.items != null) {
         // Example: with 20 items, offset 16 gives 21 > 20, so it reloads; offset 15 gives 20, so
         // it does not.
         if(this.offset + 5 > this.items.size()) {
            return reload;
         }

         return false;
      }

      return reload;
   }

   /**
    * Null or empty input leaves items untouched, so the list is cleared only when new items
    * replace it.
    */
   private void appendItems(ArrayList<RingResItem> newItems, boolean replace) {
      if((newItems != null) && !newItems.isEmpty()) {
         if(this.items == null) {
            this.items = new ArrayList<>();
         }
         else if(replace) {
            this.items.clear();
         }

         this.items.addAll(newItems);
      }
   }

   public final void start() {
      this.fromCache = false;
      // Example: a cached result of 12 items shows items 0 to 4 and sets offset 5; a cached result
      // of 3 shows all 3 and sets offset 3.
      ArrayList<RingResItem> firstBatch = new ArrayList<>(5);
      if((this.cachedResult != null) && (!this.cachedResult.isEmpty())) {
         if(this.cachedResult.pwks.size() <= 5) {
            firstBatch.addAll(this.cachedResult.pwks);
         }
         else {
            firstBatch.addAll(this.cachedResult.pwks.subList(0, 5));
         }

         this.lastDate = DateUtils.nowDate();
         this.offset = firstBatch.size();
         if(this.listener != null) {
            this.listener.onItemsLoaded(firstBatch, false);
         }

         // Set after the cached batch is shown, so a failed refresh does not replace that batch
         // with an error.
         this.fromCache = true;
      }

      // Skipped while a request is in flight; otherwise page 0 is requested even after cached
      // items were shown.
      if(!this.loading) {
         this.loading = true;
         ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
         String uid = configInfo != null && configInfo.isLogin() ? configInfo.getUid() : "0";
         RecmRequest request = new RecmRequest(uid, 0, "0");
         ResponseHandler.execute(request, this).enqueue();
         this.scheduleTimeout(request.requestType);
      }
   }

   public final void loadNextBatch() {
      if(this.needsReload()) {
         // Clearing fromCache also turns an in-flight prefetch into a delivered page, because
         // requestNextPage returns at once and the flag is read only when the response arrives.
         this.fromCache = false;
         this.requestNextPage();
         return;
      }

      ArrayList<RingResItem> batch = new ArrayList<>(5);
      if((this.items != null) && (!this.items.isEmpty())) {
         int index;
         // Takes up to five items starting at offset, and offset then advances by the number
         // taken.
         for(index = this.offset; (batch.size() < 5) && (index < this.items.size()); ++index) {
            batch.add(this.items.get(index));
         }

         this.offset += batch.size();
         // Without further pages, wrap around to the start of the list.
         if(!this.hasMore) {
            // Example: with 12 items, no more pages and offset 10, the batch takes items 10 and
            // 11, then wraps to 0, 1 and 2, leaving offset at 3.
            index = 0;
            while(batch.size() < 5 && (index < this.items.size())) {
               batch.add(this.items.get(index));
               ++index;
               this.offset = index;
            }
         }
      }

      if(this.listener != null) {
         this.listener.onMoreItemsLoaded(batch, false);
      }

      // Prefetch the next page in the background.
      if(this.needsReload()) {
         // Marks the prefetch as quiet, so its page is stored without being delivered or reported
         // as failed.
         this.fromCache = true;
         this.requestNextPage();
      }
   }

   private void scheduleTimeout(int requestType) {
      // Replaces any earlier timeout for the same type, so only the latest request of that type is
      // timed.
      this.handler.removeMessages(requestType);
      this.handler.sendEmptyMessageDelayed(requestType, 30000);
   }

   // Fires when a request has not answered in time and reports it as failed, unless fromCache is
   // set.
   private final class RecommendHandler extends Handler {
      private RecommendHandler() {
      }

      @Override
      public final void handleMessage(Message message) {
         super.handleMessage(message);
         switch(message.what) {
            case 306:
               // Cancels the outstanding requests tagged with this type and clears loading, so a
               // later call can send a new request.
               VolleyRequests.cancelAllByTag(Integer.valueOf(306));
               RecommendListPresenter.this.loading = false;
               if(!RecommendListPresenter.this.fromCache && RecommendListPresenter.this.listener != null) {
                  RecommendListPresenter.this.listener.onItemsLoaded(null, true);
               }
               break;
            case 307:
               VolleyRequests.cancelAllByTag(Integer.valueOf(307));
               RecommendListPresenter.this.loading = false;
               if(!RecommendListPresenter.this.fromCache && RecommendListPresenter.this.listener != null) {
                  RecommendListPresenter.this.listener.onMoreItemsLoaded(null, true);
               }
               break;
            default:
               break;
         }
      }
   }

   /**
    * A null list with failed false means there is nothing more to show, and failed true means an
    * error. Cached first batches and page-0 errors use onItemsLoaded, and everything else uses
    * onMoreItemsLoaded.
    */
   public interface RecommendListener {
      void onItemsLoaded(ArrayList<RingResItem> items, boolean failed);

      void onMoreItemsLoaded(ArrayList<RingResItem> items, boolean failed);
   }
}
