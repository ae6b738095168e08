/*
 * Shows the photos of one album in a ListView, grouped by day under title rows with up to four
 * photos per row. onResume starts a ThumbQueryTask for the album id when the adapter is still
 * empty. queryPhotos fills rows and photoById from a photo cursor, and queryThumbnails attaches
 * thumbnail paths to those same PhotoItem objects. Message 4098 then copies rows into adapterData
 * and refreshes the list. clearSelection unchecks one photo in the shared state and in any visible
 * cell showing it.
 */
package com.iflytek.crop;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.iflytek.callshow.utils.StringUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows hold PhotoTitleItem and PhotoRowItem objects in display order; adapterData is the list the adapter
 * was built on, refilled from rows so the adapter keeps the same list.
 */
public class PhotosFragment extends BaseFragment {
    private ListView listView;

    private MultiTypeAdapter adapter;
    List<Object> adapterData;
    List<Object> rows;
    /**
     * Maps the cursor's column 0 value to the PhotoItem built for it; these are the same instances
     * stored in rows, so changing one here changes what the rows hold.
     */
    Map<Integer, PhotoItem> photoById;
    String albumId;
    /**
     * Maps each original path of the activity's selected photos to its destination path;
     * queryPhotos only reads the keys, to pre-check photos, and it is null when nothing is
     * selected.
     */
    HashMap<String, String> editedPaths;
    /**
     * Kept across view recreation, so createView builds a PhotoSelectionHandler only the first
     * time.
     */
    private FourPhotosHolder.SelectionFilter selectionFilter;

    /**
     * Reads the photos from the cursor, groups them by day into a title row
     * followed by rows of up to four photos, and returns the photo ids.
     */
    static List<String> queryPhotos(PhotosFragment fragment, Cursor cursor) {
        // Returns null for a null or empty cursor; the cursor is left open for the caller either
        // way.
        if (cursor != null && cursor.moveToFirst()) {
            List<String> ids = new ArrayList<>();
            long start = System.currentTimeMillis();
            String lastDate = null;
            PhotoRowItem row = new PhotoRowItem();
            List<PhotoItem> rowPhotos = new ArrayList<>();
            int count = 0;
            while (true) {
                PhotoItem photo = new PhotoItem();
                // Column order read here: 0 id (stored as position), 1 path, 2 date added, 3
                // title, 4 size.
                photo.position = cursor.getInt(0);
                photo.title = cursor.getString(3);
                photo.path = cursor.getString(1);
                // A missing date falls back to the file's last-modified time, or 0 if the file is
                // gone.
                if (cursor.getString(2) == null) {
                    File file = new File(photo.path);
                    photo.dateAdded = file.exists() ? file.lastModified() : 0L;
                } else {
                    photo.dateAdded = Long.parseLong(cursor.getString(2));
                }
                String size = cursor.getString(4);
                // A null or "0" size falls back to the file length on disk, again 0 for a missing
                // file.
                if (size != null && Integer.parseInt(size) != 0) {
                    photo.fileSize = Long.parseLong(cursor.getString(4));
                } else {
                    File file = new File(photo.path);
                    photo.fileSize = file.exists() ? file.length() : 0L;
                }
                if (fragment.editedPaths != null && fragment.editedPaths.containsKey(photo.path)) {
                    photo.checked = true;
                }
                fragment.photoById.put(photo.position, photo);
                ids.add(String.valueOf(photo.position));
                // Whole seconds are multiplied back to milliseconds before formatting, so the date
                // string depends only on the calendar day in the default time zone.
                long seconds = photo.dateAdded / 1000L;
                String date = new SimpleDateFormat("MM\u6708dd\u65e5,yyyy\u5e74").format(new Timestamp(seconds * 1000L));
                // On a day change the unfinished row is flushed before the new day's title, giving
                // the order title, row, row, title, row; count restarts so the new day starts a
                // fresh row.
                if (lastDate != null && !lastDate.equals(date)) {
                    count = 0;
                    row.photos = rowPhotos;
                    fragment.rows.add(row);
                    row = new PhotoRowItem();
                    rowPhotos = new ArrayList<>();
                    fragment.rows.add(new PhotoTitleItem(date));
                } else if (count > 3) {
                    count = 0;
                    row.photos = rowPhotos;
                    fragment.rows.add(row);
                    row = new PhotoRowItem();
                    rowPhotos = new ArrayList<>();
                }
                count++;
                row.title = date;
                rowPhotos.add(photo);
                // Only the first photo adds its title here, before its row, because the row itself
                // is added only when flushed later.
                if (lastDate == null) {
                    fragment.rows.add(new PhotoTitleItem(date));
                }
                // The last row is added only after the cursor is exhausted; every row keeps at
                // least one photo because a flush is always followed by an add.
                if (!cursor.moveToNext()) {
                    row.photos = rowPhotos;
                    fragment.rows.add(row);
                    Log.i("time", "query bucket photos cost=" + (System.currentTimeMillis() - start));
                    return ids;
                }
                // lastDate is updated after the flush checks so they compare against the previous
                // photo's day.
                lastDate = date;
            }
        }
        return null;
    }

    /**
     * Looks up the thumbnails of the given photo ids and stores them on the photos in the rows.
     */
    static void queryThumbnails(PhotosFragment fragment, List<String> ids) {
        // With no rows, no thumbnail query is made at all.
        if (fragment.rows != null && !fragment.rows.isEmpty()) {
            long start = System.currentTimeMillis();
            Map<String, String> thumbs = new HashMap<>();
            Cursor cursor = MediaStoreQuery.queryThumbnailsByIds(fragment.mActivity, ids);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 2 holds the photo id as a string and column 1 the thumbnail path; a
                    // repeated id keeps the last path read.
                    thumbs.put(cursor.getString(2), cursor.getString(1));
                } while (cursor.moveToNext());
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                for (Object item : fragment.rows) {
                    if (item instanceof PhotoRowItem) {
                        PhotoRowItem row = (PhotoRowItem) item;
                        int size = row.photos.size();
                        for (int i = 0; i < size; i++) {
                            PhotoItem photo = row.photos.get(i);
                            // Keys match because queryPhotos stored the same position values as
                            // strings in ids.
                            String key = String.valueOf(photo.position);
                            if (!StringUtil.isBlank(thumbs.get(key))) {
                                String thumb = thumbs.get(key);
                                if (StringUtil.isNotBlank(thumb)) {
                                    photo.thumbPath = thumb;
                                    row.photos.set(i, photo);
                                }
                            }
                        }
                    }
                }
                Log.i("time", "query thumb cost=" + (System.currentTimeMillis() - start));
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The album id travels in the arguments under "albumId" so it can be read back in createView
     * after recreation.
     */
    public static PhotosFragment newInstance(String albumId) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("albumId")) {
                albumId = args.getString("albumId");
            }
        }
        // A saved album id overrides the one from the arguments.
        if (savedInstanceState != null)
            restoreState(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_photos, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        // Without an album id there is nothing to list, so the activity is asked to show the album
        // list instead.
        if (StringUtil.isBlank(albumId)) {
            SelectPhotoActivity activity = (SelectPhotoActivity) mActivity;
            activity.showAlbumList();
        }

        // Fresh collections on every view creation; the adapter is bound to adapterData, which
        // therefore must be refilled in place rather than replaced.
        rows = new ArrayList<>();
        adapterData = new ArrayList<>();
        photoById = new HashMap<>();
        adapter = new MultiTypeAdapter(adapterData);
        adapter.registerType(R.layout.list_item_photos_title, TitleItemHolder.class);
        if (selectionFilter == null) {
            selectionFilter = new PhotoSelectionHandler(this);
        }
        adapter.registerType(R.layout.list_item_4photos, FourPhotosHolder.class, selectionFilter);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("albumId", albumId);
        }
        super.onSaveInstanceState(outState);
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            albumId = savedInstanceState.getString("albumId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when an album is set and the adapter has no items, so coming back to a filled
        // list does not query again.
        if (StringUtil.isNotBlank(albumId) && adapter != null && adapter.isEmpty()) {
            SelectPhotoActivity activity = (SelectPhotoActivity) mActivity;
            if (activity.selectedPhotos != null && !activity.selectedPhotos.isEmpty()) {
                editedPaths = new HashMap<>();
                for (PhotoEditState editState : activity.selectedPhotos) {
                    // Keyed by the original photo path so queryPhotos can match cursor paths
                    // directly.
                    editedPaths.put(editState.photo.path, editState.destinationPath);
                }
            } else {
                editedPaths = null;
            }
            new ThumbQueryTask(this).execute(albumId);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops pending messages so a 4098 posted by the loader is not handled after the
            // fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Results that arrive while the activity is missing or finishing are ignored.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 4098: {
                if (adapter != null) {
                    if (adapterData != null) {
                        // Cleared and refilled in place because the adapter keeps a reference to
                        // this exact list.
                        adapterData.clear();
                    }
                    if (rows != null && !rows.isEmpty()) {
                        adapterData.addAll(rows);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    /**
     * Only the photo's position is used from the argument; the fragment's own PhotoItem is looked
     * up and changed, which also updates the copy held in rows.
     */
    public final void clearSelection(PhotoItem another) {
        if (another == null || photoById == null || photoById.isEmpty()) {
            return;
        }
        if (!photoById.containsKey(another.position)) {
            return;
        }
        PhotoItem result = photoById.get(another.position);
        result.checked = false;

        // Only visible list children are touched; off-screen rows already point to the PhotoItem
        // whose checked flag was just cleared.
        if (listView != null && listView.getChildCount() > 0) {
            boolean updated = false;
            for (int i = 0; i < listView.getChildCount(); i++) {
                View item = listView.getChildAt(i);
                if (item.getTag() instanceof FourPhotosHolder) {
                    FourPhotosHolder holder = (FourPhotosHolder) item.getTag();
                    if (result != null) {
                        if (holder.cell1.getTag() != null) {
                            PhotoItem cellValue = (PhotoItem) holder.cell1.getTag();
                            if (cellValue.position == result.position) {
                                cellValue.checked = result.checked;
                                holder.cell1.setTag(cellValue);
                                // checked is always false at this point, so the count badge is
                                // hidden; the same applies to the other three cells.
                                holder.countView1.setVisibility(result.checked ? View.VISIBLE : View.GONE);
                                updated = true;
                            }
                        }

                        if (!updated && holder.cell2.getTag() != null) {
                            PhotoItem cellValue = (PhotoItem) holder.cell2.getTag();
                            if (cellValue.position == result.position) {
                                cellValue.checked = result.checked;
                                holder.cell2.setTag(cellValue);
                                holder.countView2.setVisibility(result.checked ? View.VISIBLE : View.GONE);
                                updated = true;
                            }
                        }

                        if (!updated && holder.cell3.getTag() != null) {
                            PhotoItem cellValue = (PhotoItem) holder.cell3.getTag();
                            if (cellValue.position == result.position) {
                                cellValue.checked = result.checked;
                                holder.cell3.setTag(cellValue);
                                holder.countView3.setVisibility(result.checked ? View.VISIBLE : View.GONE);
                                updated = true;
                            }
                        }

                        if (!updated && holder.cell4.getTag() != null) {
                            PhotoItem cellValue = (PhotoItem) holder.cell4.getTag();
                            if (cellValue.position == result.position) {
                                cellValue.checked = result.checked;
                                holder.cell4.setTag(cellValue);
                                holder.countView4.setVisibility(result.checked ? View.VISIBLE : View.GONE);
                                updated = true;
                            }
                        }
                    }

                    // Stops at the first visible row holding the photo, since the scan does not
                    // look further once a cell matched.
                    if (updated) {
                        return;
                    }
                }
            }
        }
    }
}
