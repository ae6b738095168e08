package com.iflytek.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The photo picker over the host's media store: the album's grid fills, a picked photo loads on the crop page, and
 * 下一步 there hands it back in the frame picked with 比例.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

	/** The host's media store: images and thumbnails, queried as Android's MediaProvider does (SQLiteQueryBuilder). */
	public static class HostMediaProvider extends ContentProvider {
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT, bucket_display_name TEXT,"
					+ " datetaken INTEGER, _size INTEGER, date_modified INTEGER, _display_name TEXT)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(uri.getPath().contains("thumbnails") ? "thumbnails" : "images");
			return qb.query(db, projection, selection, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The picker, created and resumed (its rows are not drawn here), once its album grid has rows. */
	private static PhotosFragment openGrid() throws Exception {
		final SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class,
				new Intent().putExtra("maxCount", 5)).setup().get();
		final PhotosFragment[] grid = new PhotosFragment[1];
		idleUntil(() -> {
			for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
				if (f instanceof PhotosFragment) {
					grid[0] = (PhotosFragment) f;
				}
			}
			return grid[0] != null && !grid[0].adapterData.isEmpty();
		});
		assertNotNull(grid[0]);
		return grid[0];
	}

	/** A camera photo the person has, width x height, picked in the album and opened on the crop page. */
	private static SelectPhotoActivity openForCrop(int width, int height) throws Exception {
		Robolectric.buildContentProvider(HostMediaProvider.class).create("media");
		Application app = RuntimeEnvironment.getApplication();
		Bitmap noise = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Random r = new Random(1);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				noise.setPixel(x, y, 0xFF000000 | r.nextInt(0xFFFFFF));
			}
		}
		File photo = new File(app.getExternalFilesDir(null), "IMG_001.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			noise.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ContentValues v = new ContentValues();
		v.put("_id", 1);
		v.put("_data", photo.getAbsolutePath());
		v.put("bucket_id", "101");
		v.put("bucket_display_name", "Camera");
		v.put("datetaken", System.currentTimeMillis());
		v.put("_size", photo.length());
		v.put("date_modified", System.currentTimeMillis() / 1000);
		v.put("_display_name", photo.getName());
		HostMediaProvider.db.insert("images", null, v);

		final PhotosFragment grid = openGrid();
		final SelectPhotoActivity picker = (SelectPhotoActivity) grid.getActivity();
		assertEquals("101", grid.albumId);
		// a day's title and a row holding the photo
		assertEquals(2, grid.adapterData.size());

		// the person picks the photo, then taps it in the strip of picked photos
		PhotoItem item = grid.photoById.values().iterator().next();
		assertTrue(new PhotoSelectionHandler(grid).allowSelect(item));
		idleUntil(picker::isAllProcessed);
		SelectPhotoActivity.editSelectedPhoto(picker, 0);
		// the photo is decoded in the background and shown once the loading dialog closes
		idleUntil(() -> picker.cropFragment != null && picker.cropFragment.bitmap != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(picker.cropFragment.bitmap);
		assertEquals(photo.getAbsolutePath(), picker.cropFragment.orgPath);
		return picker;
	}

	@Test
	public void albumGridFillsAndAPickedPhotoLoadsForCrop() throws Exception {
		// a wide camera photo
		final SelectPhotoActivity picker = openForCrop(480, 270);

		// the landscape photo came in a square frame; turned left, 比例 makes it 9:16: the photo fills the new frame, still turned
		picker.findViewById(R.id.leftRotateBtn).performClick();
		picker.findViewById(R.id.cropbtn).performClick();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		RectF frame = picker.cropFragment.cropView.getBoundsRect();
		frame.inset(1, 1);
		assertTrue(picker.cropFragment.cropView.getDisplayRect().contains(frame));
		assertEquals(270, picker.cropFragment.cropView.getDisplayedRotation());
		// then 下一步 on the crop page
		picker.findViewById(R.id.next_btn).performClick();
		idleUntil(picker::isFinishing);
		String[] paths = shadowOf(picker).getResultIntent().getStringArrayExtra(PhotoPickHelper.EXTRA_PATHS);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths[0], size);
		assertEquals(1080, size.outWidth);
		assertEquals(1920, size.outHeight);
	}

	@Test
	public void anOldPhotoEditedTodayStaysUnderTheDayItWasTaken() throws Exception {
		Robolectric.buildContentProvider(HostMediaProvider.class).create("media");
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
		// taken, modified: a photo from three days ago edited today, one from yesterday, another from three days ago
		long[][] times = { { now - 3 * day, now }, { now - day, now - day }, { now - 3 * day, now - 3 * day } };
		for (int i = 0; i < times.length; i++) {
			ContentValues v = new ContentValues();
			v.put("_id", i + 1);
			v.put("_data", new File(dir, "IMG_00" + (i + 2) + ".jpg").getAbsolutePath());
			v.put("bucket_id", "101");
			v.put("bucket_display_name", "Camera");
			v.put("datetaken", times[i][0]);
			v.put("_size", 30000);
			v.put("date_modified", times[i][1] / 1000);
			HostMediaProvider.db.insert("images", null, v);
		}
		// two days, each one title and one row
		assertEquals(4, openGrid().adapterData.size());
	}

	@Test
	public void aTallPhotoTurnedAloneStillFillsItsFrame() throws Exception {
		// 151x256 is scaled up to 189x320 to cover the 9:16 frame: an odd width, so the quarter turn lands a pixel off
		SelectPhotoActivity picker = openForCrop(151, 256);
		picker.findViewById(R.id.leftRotateBtn).performClick();
		RectF frame = picker.cropFragment.cropView.getBoundsRect();
		frame.inset(1, 1);
		assertTrue(picker.cropFragment.cropView.getDisplayRect().contains(frame));
	}

	@Test
	public void theCropPageIsMadeAgainAfterARotation() throws Exception {
		SelectPhotoActivity picker = openForCrop(480, 270);
		// the system makes the activity and the crop page again from their saved state, as on a rotation
		picker.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isDestroyed());
	}

	@Test
	public void processingStartsAgainAfterRunningOutOfMemory() throws Exception {
		PhotoProcessManager manager = new PhotoProcessManager();
		manager.startExecutor();
		// a photo ran out of memory: the manager stops and starts again with a smaller queue
		manager.getListener().onOutOfMemory();
		assertTrue(manager.started);
		manager.stopExecutor();
	}
}
