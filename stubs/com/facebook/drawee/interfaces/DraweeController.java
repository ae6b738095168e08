// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController (Fresco cannot run on the
// JVM): loads one image into the hierarchy of the drawee view that holds it.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {

    /** Starts the load into the hierarchy of the view that takes this controller. */
    void onAttach(GenericDraweeHierarchy hierarchy);

    /** Cancels the load once the view has taken another controller. */
    void onDetach();

    /** The running animation of an animated image; the stand-in shows stills, so always null. */
    Animatable getAnimatable();
}
