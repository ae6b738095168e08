/*
 * Shows the image at a URL in a square drawee inside a KeyBackDialog with its own window
 * animation. A loading bar stays visible until ExpandImageListener hides it when Fresco sets the
 * final image. The listener reaches the bar through loadingBarRef, which onDismiss clears so that
 * later callbacks do nothing.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.UrlUtils2;

import java.lang.ref.WeakReference;

public final class ImageExpandDialog implements DialogInterface.OnDismissListener {
    /**
     * Package-visible so ExpandImageListener can read it; it is null before loading starts and
     * after dismiss.
     */
    WeakReference<ProgressBar> loadingBarRef;
    private SimpleDraweeView imageView;
    private KeyBackDialog dialog;
    private Window window;
    private ProgressBar loadingBar;
    private String imageUrl;
    private Context context;

    public ImageExpandDialog(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
        // An invalid URL leaves dialog null, so show() does nothing.
        if (!UrlUtils2.isValidUrl(imageUrl)) {
            return;
        }
        View v = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.image_expand_layout, null);
        imageView = (SimpleDraweeView) v.findViewById(R.id.image);
        loadingBar = (ProgressBar) v.findViewById(com.iflytek.phoneshow.R.id.loading_bar);
        dialog = new KeyBackDialog(context);
        dialog.setContentView(v);
        dialog.setOnDismissListener(this);
        if (dialog != null) {
            window = dialog.getWindow();
            window.setWindowAnimations(R.style.image_expand_dialog_anim);
        }
        imageView.setAspectRatio(1.0f);
        ExpandImageListener listener = new ExpandImageListener(this);
        // Set before loadImage so the listener finds the bar even if the callback arrives early.
        loadingBarRef = new WeakReference<ProgressBar>(loadingBar);
        ImageLoader.loadImage(imageView, this.imageUrl, listener);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        loadingBarRef = null;
    }
}
