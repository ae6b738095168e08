/*
 * Handler callback on the controller's handler. For message what=1 it puts the carried bitmap into
 * the flipper's first child and reports the bitmap's pixel width and height to the size callback.
 */
package com.iflytek.ui.ringshow;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.facebook.drawee.view.SimpleDraweeView;

final class FlipperHandlerCallback implements Handler.Callback {
	final ImageFlipperController controller;

	FlipperHandlerCallback(ImageFlipperController flipperController) {
		controller = flipperController;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			Bitmap b = (Bitmap) msg.obj;
			if (b != null) {
				SimpleDraweeView sdv = (SimpleDraweeView) controller.flipper.getChildAt(0);
				sdv.setImageBitmap(b);
				controller.sizeListener.onImageSize(sdv, b.getWidth(), b.getHeight());
			}
			break;
		}
		default:
			break;
		}
		// Returning false lets the Handler still run its own handleMessage.
		return false;
	}
}
