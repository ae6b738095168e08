/*
 * Serializable description of one share platform: its id, name, icon names and URL, the user's
 * binding and selection state, and minimum platform requirements. Bind and select states use the
 * 0/1 constants, which isBindAccount and isSelected test. Call loadImage with a Context after the
 * four picture names are set, to turn them into drawable ids. Until then, the four image getters
 * return 0.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.ResourceUtils;

import java.io.Serializable;

public class ShareItem implements Serializable{
	
	/**选中*/
	public static final int SELECTED=1;
	
	/**取消选中*/
	public static final int UNSELECT=0;
	
	/**绑定*/
	public static final int BINDED=1;
	
	/**解绑*/
	public static final int UNBIND=0;
	
	/**
	 * The four drawable ids are set only by loadImage. They are serialized along with the names.
	 */
	private int mSelectImage;
	
	private int mUnSelectImage;
	
	private int mBindImage;
	
	private int mUnBindImage;
	
	/**分享id*/
	private String mId;
	
	/**分享名称*/
	private String mShareName;
	
	/**选中图标名称*/
	private String mSelectedPicName;
	
	/**未选中图标名称*/
	private String mUnSelectPicName;
	
	/**图标地址*/
	private String mIconUrl;
	
	/**平台昵称*/
	private String mUserName;
	
	/**绑定状态*/
	private int mBindState;
	
	/**选中状态*/
	private int mSelectState;
	
	/**最低支持平台*/
	private String mMinPlatForm;

	/**
	 * Stored and returned as given. Nothing in this class compares it with the running API level.
	 */
	private int mMinAPILevel;
	
	/**用户id*/
	private String mUsid;


	/**绑定后图标名称*/
	private String mBindedPicName;
	
	/**未绑定图标名称*/
	private String mUnBindPicName;

	/**
	 * Resolves the names in a fixed order. If one lookup throws, the ids resolved before it keep
	 * their new values and the later ones keep their old values. Errors, including
	 * OutOfMemoryError, are ignored.
	 */
	public void loadImage(Context context) {
		try{
			mSelectImage = ResourceUtils.getDrawableId(context, mSelectedPicName);
			mUnSelectImage = ResourceUtils.getDrawableId(context, mUnSelectPicName);
			mBindImage = ResourceUtils.getDrawableId(context, mBindedPicName);
			mUnBindImage = ResourceUtils.getDrawableId(context, mUnBindPicName);


		} catch (OutOfMemoryError error) {
          // 加载失败时忽略
        } catch (Exception e) {
          // 加载失败时忽略
        }
	}

	public int getSelectImage() {
		return mSelectImage;
	}

	public int getUnSelectImage() {
		return mUnSelectImage;
	}

	public int getBindImage() {
		return mBindImage;
	}

	public int getUnBindImage() {
		return mUnBindImage;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getShareName() {
		return mShareName;
	}

	public void setShareName(String shareName) {
		this.mShareName = shareName;
	}

	public String getSelectedPicName() {
		return mSelectedPicName;
	}

	public void setSelectedPicName(String selectedPicName) {
		mSelectedPicName = selectedPicName;
	}

	public String getUnSelectPicName() {
		return mUnSelectPicName;
	}

	public void setUnSelectPicName(String unSelectPicName) {
		mUnSelectPicName = unSelectPicName;
	}

	public String getBindedPicName() {
		return mBindedPicName;
	}

	public void setBindedPicName(String bindedPicName) {
		mBindedPicName = bindedPicName;
	}

	public String getUnBindPicName() {
		return mUnBindPicName;
	}

	public void setUnBindPicName(String unBindPicName) {
		mUnBindPicName = unBindPicName;
	}

	public int getBindState() {
		return mBindState;
	}
	
	public void setBindState(int bindState) {
		mBindState = bindState;
	}
	
	/**
	 * True only when the state equals BINDED (1). Any other value, not just UNBIND, counts as
	 * unbound.
	 */
	public boolean isBindAccount(){
		return mBindState==BINDED;
	}
	
	/**
	 * True only for exactly SELECTED (1).
	 */
	public boolean isSelected(){
		return mSelectState==SELECTED;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}
	
	public int getSelectState() {
		return mSelectState;
	}
	
	public void setSelectState(int selectState) {
		mSelectState = selectState;
	}

	public String getMinPlatForm() {
		return mMinPlatForm;
	}

	public void setMinPlatForm(String minPlatForm) {
		mMinPlatForm = minPlatForm;
	}

	public int getMinAPILevel() {
		return mMinAPILevel;
	}

	public void setMinAPILevel(int minAPILevel) {
		mMinAPILevel = minAPILevel;
	}

	public String getUsid() {
		return mUsid;
	}

	public void setUsid(String usid) {
		mUsid = usid;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}
	
}
