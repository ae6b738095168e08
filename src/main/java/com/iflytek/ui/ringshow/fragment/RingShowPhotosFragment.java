/*
 * Keeps the photo set for a release. The paths live in listAdapter.photos and are mirrored in
 * pagerAdapter.photoUrls, shown as a horizontal thumbnail strip and a swipe pager that selectPhoto
 * keeps on the same index. The cover shows the first photo or the defimg default. Tapping the
 * cover opens the edit panel, or starts picking when there are no photos. Picks made through
 * PhotoPickerParams return via onActivityResult, and addPickedPhotos appends them. getImages
 * produces the paths used for the upload.
 */
package com.iflytek.ui.ringshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.config.RingConfigPrefs;
import com.iflytek.control.dialog.BottomListDialog;
import com.iflytek.crop.PhotoPickHelper;
import com.iflytek.crop.PhotoPickerParams;
import com.iflytek.crop.PickerDialogClickListener;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.ringshow.PhotoListAdapter;
import com.iflytek.ui.ringshow.PhotosPagerAdapter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.UrlUtils2;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布铃声MV的配图面板：封面显示第一张图（未选图时显示参数 defimg 的默认图），
 * 点开后可左右翻看、选中、删除和继续添加图片。
 */
public class RingShowPhotosFragment extends BaseFragment implements PhotoListAdapter.PhotoBrowser,
		PhotoListAdapter.PhotoClickListener, View.OnClickListener {

	/** 未解锁时可配的图片数 */
	private static final int LOCKED_PHOTO_COUNT = 5;

	/**
	 * Package-private so the helper listeners constructed with this fragment can reach them.
	 */
	ViewPager viewPager;
	PhotosPagerAdapter pagerAdapter;
	PhotoListAdapter listAdapter;
	private RecyclerView photoList;
	private View editLayout;
	private SimpleDraweeView coverImage;
	private View addTip;
	private TextView countText;
	private String defaultImage;
	/**
	 * Rebuilt on each addPhoto call; until the first one it is null and onActivityResult ignores
	 * picker results.
	 */
	private PhotoPickerParams pickParams;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ringshow_photos, container, false);
		Bundle args = getArguments();
		if (args != null) {
			defaultImage = args.getString("defimg");
		}
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.cover_img);
		coverImage.setOnClickListener(this);
		addTip = rootView.findViewById(R.id.add_photo_tip);
		editLayout = rootView.findViewById(R.id.photos_edit_layout);
		// The open panel swallows taps so they do not reach the release form below it.
		editLayout.setOnClickListener(new PhotosEmptyClickListener(this));
		// The panel's back button closes the panel through goBack.
		rootView.findViewById(com.iflytek.phoneshow.R.id.mp_back).setOnClickListener(new PhotosBackClickListener(this));
		countText = (TextView) rootView.findViewById(com.iflytek.phoneshow.R.id.count);

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		pagerAdapter = new PhotosPagerAdapter(mActivity);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PhotoPageListener(this));

		photoList = (RecyclerView) rootView.findViewById(R.id.photo_list);
		photoList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		listAdapter = new PhotoListAdapter(this, this, new PhotoListListener(this));
		photoList.setAdapter(listAdapter);

		// A null or non-URL default is neither prefetched nor shown.
		if (UrlUtils2.isUrl(defaultImage)) {
			// Fetched now so the default can be uploaded from the image cache.
			ImageLoader.prefetch(defaultImage);
		}
		// The panel starts closed, and refreshViews sets the cover and the count.
		editLayout.setVisibility(View.GONE);
		refreshViews();
		return rootView;
	}

	/**
	 * 打开选图：拍照或从相册选，已有图片占去的名额不再可选
	 */
	@Override
	public void addPhoto() {
		// When the set is already full, no picker opens.
		if (listAdapter.photos.size() >= PhotoListAdapter.MAX_PHOTO_COUNT) {
			return;
		}
		pickParams = new PhotoPickerParams(mActivity, new PhotoCropListener(this));
		// For example, locked with 3 photos: totalSlots 5 and usedSlots 3, which leaves room for 2
		// more. When unlocked the cap is MAX_PHOTO_COUNT.
		pickParams.totalSlots = RingConfigPrefs.isMvPicUnlocked() ? PhotoListAdapter.MAX_PHOTO_COUNT
				: LOCKED_PHOTO_COUNT;
		pickParams.usedSlots = listAdapter.photos.size();
		BottomListDialog.showBottomList(new String[] { "拍照", "从相册选择" }, "取消",
				new PickerDialogClickListener(pickParams), null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera, album and crop results come back through the release screen.
		if (pickParams != null) {
			// Results are only routed once addPhoto has created pickParams.
			PhotoPickHelper.onActivityResult(pickParams, requestCode, resultCode, data);
		}
	}

	/**
	 * 加入选好的图片（超出上限的忽略），选中最后加入的一张并打开面板
	 */
	final void addPickedPhotos(String... paths) {
		if (paths == null || paths.length == 0) {
			return;
		}
		for (String path : paths) {
			// Null paths are skipped, and paths beyond MAX_PHOTO_COUNT are dropped. Each path is
			// added to both lists so pager positions stay equal to list positions.
			if (path != null && listAdapter.photos.size() < PhotoListAdapter.MAX_PHOTO_COUNT) {
				listAdapter.photos.add(path);
				pagerAdapter.photoUrls.add(path);
			}
		}
		listAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		editLayout.setVisibility(View.VISIBLE);
		// Selects the newest photo. If nothing was added and the list is empty, the index is -1
		// and selectPhoto ignores it.
		selectPhoto(listAdapter.photos.size() - 1);
		refreshViews();
	}

	final void selectPhoto(int index) {
		// Out-of-range indexes, including any index on an empty list, do nothing.
		if (index < 0 || index >= listAdapter.photos.size()) {
			return;
		}
		listAdapter.setSelectedIndex(index);
		photoList.scrollToPosition(index);
		// The pager is moved only when it is on a different page, which avoids a redundant page
		// change.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 刷新封面和张数
	 */
	final void refreshViews() {
		int count = listAdapter.photos.size();
		// The cover comes first from the first photo, then from a URL default with the add tip
		// still shown, otherwise it is cleared.
		if (count > 0) {
			ImageLoader.loadImage(coverImage, listAdapter.photos.get(0));
			addTip.setVisibility(View.GONE);
		} else if (UrlUtils2.isUrl(defaultImage)) {
			ImageLoader.loadImage(coverImage, defaultImage);
			addTip.setVisibility(View.VISIBLE);
		} else {
			coverImage.setImageURI(null);
			addTip.setVisibility(View.VISIBLE);
		}
		// For example 3 photos gives "3/" followed by MAX_PHOTO_COUNT.
		countText.setText(count + "/" + PhotoListAdapter.MAX_PHOTO_COUNT);
	}

	/**
	 * 收起面板回到发布页
	 */
	final void goBack() {
		// If every photo was removed, the pager's copy is emptied too so both lists stay the same
		// size.
		if (listAdapter.photos.isEmpty()) {
			pagerAdapter.photoUrls.clear();
			pagerAdapter.notifyDataSetChanged();
		}
		editLayout.setVisibility(View.GONE);
		refreshViews();
	}

	/**
	 * 发布用的本地图片路径；没选图时用已缓存的默认图，都没有时返回null
	 */
	public ArrayList<String> getImages() {
		ArrayList<String> images = new ArrayList<String>();
		// listAdapter is null before createView, which gives an empty set here.
		if (listAdapter != null) {
			images.addAll(listAdapter.photos);
		}
		// The default image is used only when no photos were picked and its cached file exists as
		// a real file.
		if (images.isEmpty() && UrlUtils2.isUrl(defaultImage)) {
			File cached = ImageLoader.getCachedFile(defaultImage);
			if (cached != null && cached.isFile()) {
				images.add(cached.getAbsolutePath());
			}
		}
		// Callers get null, never an empty list.
		return images.isEmpty() ? null : images;
	}

	@Override
	public void onPhotoClick(int position, boolean fromUser) {
		selectPhoto(position);
	}

	@Override
	public void onClick(View v) {
		// The cover opens the panel; without photos it goes straight to picking.
		if (v == coverImage) {
			if (listAdapter.photos.isEmpty()) {
				addPhoto();
			} else {
				editLayout.setVisibility(View.VISIBLE);
				// The panel reopens on the page the pager was already showing.
				selectPhoto(viewPager.getCurrentItem());
			}
		}
	}
}
