/*
 * Decodes bitmaps from the app's assets folder in a chosen pixel format. loadBitmap opens the
 * named asset and decodes it at full size. On OutOfMemoryError it reopens the asset and tries
 * again at half width and height. A second OutOfMemoryError or any IOException yields null.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapMgr 
{
	/**
	 * <p>
	 * bitmap配置	
	 * </p>
	 */
	public enum EBitmap
	{
		RGB_565,//R 5 G 6 B 5
		ALPHA_8,
		ARGB_4444,//A 4 R 4 G 4 B 4  
		ARGB_8888,//A 8 R 8 G 8 B 8       
	};
	
	/**
	 * <p>
	 * 加载assets中的bitmap
	 * </p>
	 */
	public static Bitmap loadBitmap(Context context, final String name ,EBitmap config)
	{
		Resources res = context.getResources();
		AssetManager as = res.getAssets();
	
		Bitmap b = null;
		try 
		{
			      BitmapFactory.Options opt = new BitmapFactory.Options();
			        
			        //位图格式 ARGB_8888(32 bits per pixel),RGB_565(16 bits per pixel),ARGB_4444(16 bits per pixel),ALPHA_8(8 bits per pixel)
			        //ALPHA_8表示只有Alpha数据，没有颜色数据
			        //RGB_565要显示的颜色有5bits表示Red，有6bits表示Green和有5bits表示Blue，常用来绘制BMP等不需要Alpha的图。

			         switch(config)
			        {
			        case RGB_565:
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
			        	break;
			        case ALPHA_8:
			        	opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
			        	break;
			        case ARGB_4444:
			        	opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			        	break;
			        case ARGB_8888:
			        	opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			        	break;
			        }

			        // These flags let the system reclaim the pixel memory and decode again from
			        // the retained input when needed.
			        opt.inPurgeable = true;
			        opt.inInputShareable = true;
			        
				opt.inSampleSize = 1;
				InputStream is = as.open(name);
				try
				{
					b=BitmapFactory.decodeStream(is,null,opt);
				}
				catch (OutOfMemoryError oom) 
				{
					// 内存不足时以一半的尺寸重试
					oom.printStackTrace();
					// A sample size of 2 keeps every second pixel in each direction, so a
					// 2000x1000 image decodes as 1000x500 and uses a quarter of the memory.
					opt.inSampleSize = 2;
					is.close();
					is = as.open(name);
					try
					{
						b=BitmapFactory.decodeStream(is,null,opt);
					}
					catch (OutOfMemoryError e) 
					{
						e.printStackTrace();
						b = null;
					}
				}
				finally
				{
					// This closes whichever stream is current: the original one, or the reopened
					// one after a retry.
					is.close();
				} 
				
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return b;
	}
	
}
