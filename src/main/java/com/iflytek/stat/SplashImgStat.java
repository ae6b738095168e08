/*
 * Records one splash image display, by image id and image type, as a type 70015 event.
 */
package com.iflytek.stat;

/**
 * 闪屏图片展示
 */
public class SplashImgStat extends BaseStat {

	public String imgID;
	public String imgtype;

	public SplashImgStat(String imgID, String imgtype) {
		this.imgID = imgID;
		this.imgtype = imgtype;
	}

	@Override
	protected String getType() {
		return "70015";
	}
}
