/*
 * Static helpers for recommended ring items: whether an item can be set as a colour ring for the
 * current user's operator, how its save path under the ring directory is built, which icon flag
 * bits it gets, and whether the user has DIY ring status.
 */
package com.iflytek.ui.fragment.recommend;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.share.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserInfoManager;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils2;

public final class RecommendHelper {
   private static RecommendHelper instance;

   public static boolean canSetColorRing(RingResItem item) {
      // operator stays 0 when there is no config or the user is not logged in, and a null item
      // gives false.
      int operator = 0;
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      if(configInfo != null && configInfo.isLogin()) {
         operator = configInfo.getOperator();
      }

      if(item != null) {
         if(!item.isCanSetColorRing(operator)) {
            return false;
         }

         return true;
      }

      return false;
   }

   public static String buildShareTitle(RingResItem item, String source) {
      String fileName;
      String title = item.getTitle();
      String singer = item.mSinger;
      // Only when both title and singer are blank does the method return null; otherwise every
      // asterisk in each non-blank part becomes x.
      if((StringUtils.isBlank(title)) && (StringUtils.isBlank(singer))) {
         fileName = null;
      }
      else {
         String safeTitle = title;
         String safeSinger = singer;
         String pattern = "[*]";
         String replacement = "x";
         if(StringUtils.isNotBlank(safeTitle)) {
            safeTitle = safeTitle.replaceAll(pattern, replacement);
         }

         if(StringUtils.isNotBlank(safeSinger)) {
            safeSinger = safeSinger.replaceAll(pattern, replacement);
         }

         // Example: title "a*b" and singer "Sam" give "axb_" plus the app name plus "_Sam", which
         // passes through toFileName before the suffix taken from source is appended.
         fileName = FileNameHelper.toFileName(safeTitle + "_" + MyApplication.getInstance().getString(R.string.app_name) + "_" + safeSinger) + UrlUtils2.getSuffix(source);
      }

      if(fileName == null) {
         return null;
      }

      // The return value of getInstance is dropped; the directory comes from the static
      // getRingDir, and the file name is appended to it.
      StoragePaths.getInstance();
      return StoragePaths.getRingDir() + fileName;
   }

   public static RecommendHelper getInstance() {
      if(RecommendHelper.instance == null) {
         RecommendHelper.instance = new RecommendHelper();
      }

      return RecommendHelper.instance;
   }

   // Bit flags: 1 cool ring, 2 can be set as colour ring, 4 new, 8 hot.
   public static int getResIconFlags(RingResItem item) {
      int flags = 0;
      // Bits 1 and 2 exclude each other because the cool check wins; for example, a cool hot item
      // gives 1+8=9, and a settable new item gives 2+4=6.
      if(item.isCoolRingRes()) {
         flags = 1;
      }
      else if(RecommendHelper.canSetColorRing(item)) {
         flags = 2;
      }

      if(item.isHotIcon()) {
         flags += 8;
      }

      if(item.isNewIcon()) {
         flags += 4;
      }

      return flags;
   }

   public static boolean isDiyRingUser() {
      ConfigInfo configInfo = UserInfoManager.getInstance().getConfigInfo();
      // A missing config counts as not a DIY user.
      if(configInfo != null && configInfo.isDiyRingUser2()) {
         return true;
      }

      return false;
   }
}
