// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (the real one needs
// libpl_droidsonroids_gif.so): an ImageView that shows a GIF address as a GifDrawable (its first
// frame) and any other image as ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            try {
                setImageDrawable(new GifDrawable(uri.getPath()));
                return;
            } catch (IOException e) {
                // not a GIF: shown as a plain image below
            }
        }
        super.setImageURI(uri);
    }
}
