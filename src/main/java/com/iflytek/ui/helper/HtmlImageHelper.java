/*
 * Turns a drawable resource id into a Spanned holding one inline image. It builds an img tag whose
 * src is the id in decimal, and Html.fromHtml resolves that tag through an image getter that
 * parses the id back. The sized getter scales the image to a width and height given in dp. Each
 * getImageSpanned call stores on this shared instance the context used for loading.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class HtmlImageHelper {
    private static HtmlImageHelper instance;
    /**
     * Uses the drawable's intrinsic size and reads context from this helper, so it works only
     * after a getImageSpanned call has set context.
     */
    public Html.ImageGetter imageGetter;
    public Context context;
    
    public static HtmlImageHelper getInstance(){
        if(instance == null){
            instance = new HtmlImageHelper();
        }
        return instance;
    }
    
    public HtmlImageHelper(){
        imageGetter = new DefaultImageGetter(this);
    }
    
    public final Spanned getImageSpanned(Context context,int res){
        // Stored before parsing because SizedImageGetter reads the outer context while fromHtml
        // runs.
        this.context = context;
        // The default size is 26 by 16 dp.
        return Html.fromHtml("<img src='"+res+"' align = 'center'/>", new SizedImageGetter(26,16),null);
    }
    
    public final Spanned getImageSpanned(Context context,int res,int width,int height){
        this.context = context;
        return Html.fromHtml("<img src='"+res+"' align = 'center'/>", new SizedImageGetter(width, height),null);
    }
    
    public final Spanned getDefaultImageSpanned(){
        Context context = MyApplication.getInstance().getApplicationContext();
        return getImageSpanned(context,R.drawable.ringtype_free1,26,16);
    }
    
    private final class SizedImageGetter implements Html.ImageGetter{
        private int width;
        private int height;

        public SizedImageGetter(int w,int h){
            width = w;
            height = h;
        }

        @Override
        public final Drawable getDrawable(String source) {
            Drawable drawable = null; 
            do {
                if (context == null) {
                    break;
                }
                int res = 0;
                try {
                    res = Integer.parseInt(source);
                }
                catch (Exception e) {
                    res = 0;
                }
              
                // A non-numeric src such as "abc" parses to 0, and a zero or negative id gives no
                // drawable.
                if (res <= 0) {
                    break;
                }
               
                drawable = context.getResources().getDrawable(res);
               
                int h = DensityUtils.dipToPx(height, context);
                int w = DensityUtils.dipToPx(width, context);
                drawable.setBounds(0, 0, w, h);
            }while (false);
            return drawable;
        }
    }
}
