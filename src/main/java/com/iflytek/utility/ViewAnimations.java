/*
 * Starts animations loaded from resources on a view: a shake, and a rotation that keeps repeating.
 * startRotateAnimation skips a null view, while startShakeAnimation calls the view directly and
 * needs a non-null one.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.phoneshow.R;

/**
 * View动画助手类
 *
 */
public final class ViewAnimations
{
    /**
     * 摇动动画
     */
    public static final void startShakeAnimation(View view)
    {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
    }
    
    public static final void startRotateAnimation(final View view){
    	if(view!=null){
    		Animation animation = AnimationUtils.loadAnimation(view.getContext(), com.iflytek.ringdiyclient.R.anim.rotate);
    		animation.setRepeatCount(-1); //循环播放
    		view.startAnimation(animation);
    	}
    }
}
