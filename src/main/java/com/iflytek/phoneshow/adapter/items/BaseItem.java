/*
 * Base for list item views: inflateUI binds this item's annotated view fields from the given row
 * view using xUtils ViewUtils.inject.
 */
package com.iflytek.phoneshow.adapter.items;

import android.view.View;

import com.iflytek.phoneshow.adapter.SimpleCacheItem;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseItem  implements SimpleCacheItem  {


    @Override
    public void inflateUI(View view){
        ViewUtils.inject(this,view);
    }

}
