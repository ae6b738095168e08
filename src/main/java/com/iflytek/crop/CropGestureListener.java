package com.iflytek.crop;

/**
 * Receives drag distances and pinch scaling from the crop view.
 */
public interface CropGestureListener {
	/**
	 * 手势移动。
	 * 
	 * @param x
	 *            横轴距离。
	 * @param y
	 *            纵轴距离。
	 */
	public void onMove(float x, float y);

	/**
	 * 手势缩放。
	 * 
	 * @param x
	 *            手势中心点横坐标。
	 * @param y
	 *            手势中心点纵坐标。
	 * @param dr
	 *            手势缩放因子。
	 */
	public void onScale(float x, float y, float dr);
}
