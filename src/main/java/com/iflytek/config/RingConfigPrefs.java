/*
 * Reads and writes single flags in the ring_config preferences file. Each call opens a fresh
 * PrefConfig, does one operation and closes it. Every read defaults to false when its key is
 * absent, so a flag is true only after something stores it. markEnteredEditInfo is the only writer
 * here.
 */
package com.iflytek.config;

public final class RingConfigPrefs {
	
	public static void markEnteredEditInfo() {
        PrefConfig prefs = new PrefConfig();
        prefs.open("ring_config");
        prefs.putBoolean("entered_editinfo", true);
        prefs.close();
    }

    public static boolean isMvPicUnlocked() {
    	PrefConfig cfg = new PrefConfig();
    	cfg.open("ring_config");
    	boolean unlocked = cfg.getBoolean("unlock_10mvpic", false);
    	cfg.close();
    	return unlocked;
    }
    
    public static boolean isMvDetailTipShown() {
    	PrefConfig cfg = new PrefConfig();
    	cfg.open("ring_config");
    	boolean shown = cfg.getBoolean("click_mvdetail_mvsetphoneshow_tip", false);
    	cfg.close();
    	return shown;
    }
    
    public static boolean isShareRingShown() {
    	PrefConfig cfg = new PrefConfig();
    	cfg.open("ring_config");
    	boolean shown = cfg.getBoolean("share_ringshow", false);
    	cfg.close();
    	return shown;
    }
}
