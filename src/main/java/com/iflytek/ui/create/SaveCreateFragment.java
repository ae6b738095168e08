/*
 * Holds two key constants and a serializable record of a saved ring's id, URL and work name; the
 * deprecated enclosing class has no other members.
 */
package com.iflytek.ui.create;

import java.io.Serializable;

@Deprecated
public class SaveCreateFragment  {

	public static final String KEY_SAVE_THEME = "key_save_theme";

	public static final String KEY_SAVE_ACT = "key_save_act";
	
	public static class SaveWorkRingData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 保存后的铃声ID
		 */
		public String mSavedRingId;
		public String mSavedRingUrl;
		public String mSaveRingWorkName;
		public SaveWorkRingData(String savedRingId, String savedRingUrl,String saveRingWorkName) {
			mSavedRingId = savedRingId;
			mSavedRingUrl = savedRingUrl;
			mSaveRingWorkName=saveRingWorkName;
		}
	}
}
