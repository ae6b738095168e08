// Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener (Fresco cannot run on
// the JVM): told how a drawee view's load goes. INFO is the ImageInfo of the image; the stand-in
// shows still images only, so the Animatable is always null.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

    void onSubmit(String id, Object callerContext);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onIntermediateImageSet(String id, INFO imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);
}
