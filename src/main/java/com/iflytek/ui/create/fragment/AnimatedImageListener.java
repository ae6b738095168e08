/*
 * Starts an animated image once Fresco has set it, but only while PlayerStateHelper reports that
 * playback is running.
 */
package com.iflytek.ui.create.fragment;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iflytek.ui.helper.PlayerStateHelper;

final class AnimatedImageListener extends BaseControllerListener
{
    final TTSFragment owner;
    
    AnimatedImageListener(TTSFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onFinalImageSet(String id, Object imageInfo,
            Animatable animatable)
    {
        // Still images give a null animatable and are left as they are.
        if (null != animatable && PlayerStateHelper.isPlaying())
        {
            animatable.start();
        }
    }
}
