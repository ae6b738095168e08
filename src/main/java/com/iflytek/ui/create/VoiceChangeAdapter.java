/*
 * Holds the item contract used by the voice-change lists and a small Serializable pair of an id
 * and an index.
 */
package com.iflytek.ui.create;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VoiceChangeAdapter {

	public static interface VoiceChangeDataInterface {

		static final int PIC_TYPE_RESOURCE = 0;// 本地图片
		static final int PIC_TYPE_HTTP = 1;// 远程图片

		public String getTitle();

		public String getPicName();

		public int getId();

		public int getPicType();

		public void setBitmap(Bitmap bitmap);

		public Bitmap getBitmap();

	}

	/**
	 * Being Serializable, an id and index pair can be stored or passed as one value.
	 */
	public static class VoicerNameIndex implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public int index;

		public VoicerNameIndex(int mId, int mIndex) {
			this.id = mId;
			this.index = mIndex;
		}
	}
}
