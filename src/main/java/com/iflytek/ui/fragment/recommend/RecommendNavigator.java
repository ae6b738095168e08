/*
 * Opens a column detail, column list or ku ring detail screen from a Colres. Each method copies
 * Colres fields into intent extras and does nothing when the needed id is blank. It starts the
 * screen with push animations when the activity is an AnimationActivity, and with a plain
 * startActivity otherwise.
 */
package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.ColumnListActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.utility.StringUtils;

public final class RecommendNavigator {
   public static void openColumnDetail(Activity activity, String fromPid, Colres colres, String tagLoc) {
      if(!StringUtils.isBlank(colres.targetid)) {
         // The Column carries the Colres id, texts, times and image, and goes under the "category"
         // extra together with from_pid and tag_loc.
         Column column = new Column();
         column.id = colres.targetid;
         column.name = colres.name;
         column.desc = colres.desc;
         column.starttime = colres.stime;
         column.endtime = colres.etime;
         column.detimg = colres.detimg;
         column.updatetime = colres.updatetime;
         Intent intent = new Intent(activity, ColumnDetailActivity.class);
         intent.putExtra("category", column);
         intent.putExtra("from_pid", fromPid);
         intent.putExtra("tag_loc", tagLoc);
         // The return stops the plain startActivity below from launching the screen a second time.
         if((activity instanceof AnimationActivity)) {
            ((AnimationActivity)activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            return;
         }

         activity.startActivity(intent);
      }
   }

   public static void openColumnList(Activity activity, String fromPid, Colres colres) {
      if(!StringUtils.isBlank(colres.targetid)) {
         if(StringUtils.isBlank(colres.name)) {
            // The fixed default name is written into the caller's Colres object itself, so it
            // remains after this call.
            colres.name = "\u70ED\u95E8\u5206\u7C7B";
         }

         // Only calls with pid "21" log this analytics event.
         if("21".equals(fromPid)) {
            FlowerCollector.onEvent(activity, "choice_original_more_click");
         }

         Category category = new Category();
         category.id = colres.targetid;
         category.name = colres.name;
         Intent intent = new Intent(activity, ColumnListActivity.class);
         intent.putExtra("key_category", category);
         intent.putExtra("from_pid", fromPid);
         if((activity instanceof AnimationActivity)) {
            ((AnimationActivity)activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            return;
         }

         activity.startActivity(intent);
      }
   }

   public static void openKuRingDetail(Activity activity, String tagLoc, Colres colres) {
      // Either id lets the call go ahead, but only targetid goes into the bundle; authorid is not
      // passed on.
      if((!StringUtils.isBlank(colres.targetid)) || !StringUtils.isBlank(colres.authorid)) {
         Intent intent = new Intent(activity, KuRingDetailActivity.class);
         Bundle bundle = new Bundle();
         // The three values go into a Bundle stored under "key_item", not directly on the intent.
         bundle.putString("kuring_res_id", colres.targetid);
         bundle.putString("kuring_res_type", "3");
         bundle.putString("tag_loc", tagLoc);
         intent.putExtra("key_item", bundle);
         if((activity instanceof AnimationActivity)) {
            ((AnimationActivity)activity).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            return;
         }

         activity.startActivity(intent);
      }
   }
}
