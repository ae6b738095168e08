/*
 * Feeds a RecyclerView in which each row is one Colres group, and the group's cols children fill
 * up to three display slots. A fourth slot holds a more button that appears only when the group
 * has more than three children. Binding sets each slot's image, text and video markers, then
 * attaches click listeners cached in each slot view's tag. These listeners are rebound on every
 * bind, so recycled rows report the group they now show. Clicks reach the public listener field,
 * and while it is null they do nothing; the adapter also gives FlexibleDividerDecoration one
 * divider drawable per row.
 */
package com.iflytek.ui.editorrecommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.commonlibrary.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CountFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.ArrayList;

public class EditorRecommendAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements FlexibleDividerDecoration.DrawableProvider {

	/**
	 * Used only to load divider drawables in getDivider.
	 */
	private Context context;
	private ArrayList<Colres> colresList;
	/**
	 * Receives every slot click and more-button click; it may stay null.
	 */
	public EditorRecommendAdapter.OnColresClickListener listener;
	private int screenWidth;
	/**
	 * Set once in the constructor and applied by each view holder to its first slot layout.
	 */
	private int imageHeight;
	/**
	 * Inflates from the application context rather than from the parent's context.
	 */
	private LayoutInflater inflater = LayoutInflater
			.from(MyApplication.getInstance());

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.editor_recommend_item, parent,
				false);
		return new EditorRecommendViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		// The cast holds because onCreateViewHolder builds only this holder type, whatever the
		// view type.
		final EditorRecommendViewHolder mHolder = (EditorRecommendViewHolder) holder;

		if (colresList != null) {
			Colres colres = colresList.get(position);

			// With a null group, or with null or empty children, nothing on the holder is touched,
			// so a recycled holder keeps what it showed before.
			if (colres != null && colres.cols != null && !colres.cols.isEmpty()) {
				int size = colres.cols.size();

				// Slot visibility follows the child count. Four or more children show slots 1 to
				// 4, three show slots 1 to 3, two show slots 1 and 2, and one shows slot 1 only.
				if (size >= 3) {
					mHolder.item1Layout.setVisibility(View.VISIBLE);
					mHolder.item2Layout.setVisibility(View.VISIBLE);
					mHolder.item3Layout.setVisibility(View.VISIBLE);

					if (size == 3) {
						mHolder.item4Layout.setVisibility(View.GONE);
					} else {
						mHolder.item4Layout.setVisibility(View.VISIBLE);
					}

					Colres item = colres.cols.get(0);
					// The first slot loads limg, while slots 2 and 3 load fimg.
					ImageLoader.load(mHolder.image1, item.limg);

					mHolder.desc1.setText(item.name);
					mHolder.subDesc1.setText(item.desc);

					// Type code 10040003 shows the play icon in slot 1, or in slots 2 and 3 a tag
					// holding videoplaytimes formatted by CountFormatter. Any other type hides
					// them.
					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoPlayIcon1.setVisibility(View.GONE);
					}

					item = colres.cols.get(1);
					ImageLoader.load(mHolder.image2, item.fimg);

					mHolder.title2.setText(item.name);
					mHolder.desc2.setText(item.desc);

					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoTag2
								.setText(CountFormatter.formatCountText(item.videoplaytimes));
						mHolder.videoTag2.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoTag2.setVisibility(View.GONE);
					}

					item = colres.cols.get(2);
					ImageLoader.load(mHolder.image3, item.fimg);

					mHolder.title3.setText(item.name);
					mHolder.desc3.setText(item.desc);

					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoTag3
								.setText(CountFormatter.formatCountText(item.videoplaytimes));
						mHolder.videoTag3.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoTag3.setVisibility(View.GONE);
					}
				} else if (size > 1) {
					mHolder.item1Layout.setVisibility(View.VISIBLE);
					mHolder.item2Layout.setVisibility(View.VISIBLE);
					mHolder.item3Layout.setVisibility(View.GONE);
					mHolder.item4Layout.setVisibility(View.GONE);

					Colres item = colres.cols.get(0);
					ImageLoader.load(mHolder.image1, item.limg);

					mHolder.desc1.setText(item.name);
					mHolder.subDesc1.setText(item.desc);

					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoPlayIcon1.setVisibility(View.GONE);
					}

					item = colres.cols.get(1);
					ImageLoader.load(mHolder.image2, item.fimg);

					mHolder.title2.setText(item.name);
					mHolder.desc2.setText(item.desc);

					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoTag2
								.setText(CountFormatter.formatCountText(item.videoplaytimes));
						mHolder.videoTag2.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoTag2.setVisibility(View.GONE);
					}
				} else if (size > 0) {
					mHolder.item1Layout.setVisibility(View.VISIBLE);
					mHolder.item2Layout.setVisibility(View.GONE);
					mHolder.item3Layout.setVisibility(View.GONE);
					mHolder.item4Layout.setVisibility(View.GONE);

					Colres item = colres.cols.get(0);
					ImageLoader.load(mHolder.image1, item.limg);

					mHolder.desc1.setText(item.name);
					mHolder.subDesc1.setText(item.desc);

					if ("10040003".equalsIgnoreCase(item.type)) {
						mHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
					} else {
						mHolder.videoPlayIcon1.setVisibility(View.GONE);
					}
				}

				// Click wiring runs only when the group's own isEmpty returns false, a check
				// separate from the cols test above.
				if (colres != null && !colres.isEmpty()) {
					int colsSize = colres.cols.size();

					// The more button gets a listener only when there are more than three
					// children; with fewer, slot 4 is GONE and takes no clicks.
					if (colsSize > 3) {
						// Reusing the listener stored in the tag avoids a new object per bind. Its
						// fields are overwritten below, so it reports this row.
						EditorRecommendAdapter.MoreClickListener moreClickListener = (EditorRecommendAdapter.MoreClickListener) mHolder.moreButton
								.getTag();

						if (moreClickListener == null) {
							moreClickListener = new EditorRecommendAdapter.MoreClickListener();
							mHolder.moreButton.setTag(moreClickListener);
						}

						moreClickListener.position = position;
						moreClickListener.colres = colres;
						
						mHolder.moreButton.setOnClickListener(moreClickListener);
					}

					// Slots are wired from the third down to the first, and each needs at least
					// column + 1 children. A two-child group wires slots 2 and 1, while its hidden
					// slot 3 keeps any older listener but is GONE.
					if (colsSize > 2) {
						EditorRecommendAdapter.ItemClickListener itemClickListener = (EditorRecommendAdapter.ItemClickListener) mHolder.item3Layout
								.getTag();

						if (itemClickListener == null) {
							itemClickListener = new EditorRecommendAdapter.ItemClickListener();
							mHolder.item3Layout.setTag(itemClickListener);
						}

						// Column 2 is the child's index in cols, passed back through
						// onColresPairClick.
						itemClickListener.bind(position, 2, colres,
								colres.cols.get(2));

						mHolder.item3Layout
								.setOnClickListener(itemClickListener);
					}

					if (colsSize > 1) {
						EditorRecommendAdapter.ItemClickListener itemClickListener = (EditorRecommendAdapter.ItemClickListener) mHolder.item2Layout
								.getTag();

						if (itemClickListener == null) {
							itemClickListener = new EditorRecommendAdapter.ItemClickListener();
							mHolder.item2Layout.setTag(itemClickListener);
						}

						itemClickListener.bind(position, 1, colres,
								colres.cols.get(1));

						mHolder.item2Layout
								.setOnClickListener(itemClickListener);
					}

					if (colsSize > 0) {
						EditorRecommendAdapter.ItemClickListener itemClickListener = (EditorRecommendAdapter.ItemClickListener) mHolder.item1Layout
								.getTag();

						if (itemClickListener == null) {
							itemClickListener = new EditorRecommendAdapter.ItemClickListener();
							mHolder.item1Layout.setTag(itemClickListener);
						}

						itemClickListener.bind(position, 0, colres,
								colres.cols.get(0));

						mHolder.item1Layout
								.setOnClickListener(itemClickListener);
					}
				}
			}
		}
	}

	// Divider below a row; the last row gets the default divider.
	@Override
	public final Drawable getDivider(int position) {
		// With 5 rows, positions 0 to 3 get editor_list_divider and position 4 gets
		// def_list_divider.
		return position < getItemCount() - 1 ? context.getResources()
				.getDrawable(R.drawable.editor_list_divider) : context
				.getResources().getDrawable(R.drawable.def_list_divider);
	}

	public EditorRecommendAdapter(Context context, ArrayList<Colres> colresList) {
		this.context = context;
		this.colresList = colresList;

		this.screenWidth = ScreenUtils2.getScreenWidth(context);
		// Multiplying before dividing keeps the fraction in integer math: a 1080-pixel-wide screen
		// gives 1080 * 5 / 9 = 600.
		this.imageHeight = screenWidth * 5 / 9;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return colresList != null ? colresList.size() : 0;
	}

	/**
	 * An inner, non-static class, so its constructor can read the adapter's imageHeight.
	 */
	public class EditorRecommendViewHolder extends RecyclerView.ViewHolder {
		public View item1Layout;
		public SimpleDraweeView image1;
		public TextView desc1;
		public TextView subDesc1;
		public View videoPlayIcon1;

		public View item2Layout;
		public SimpleDraweeView image2;
		public TextView title2;
		public TextView desc2;
		public TextView listenCount2;
		public TextView shareCount2;
		public TextView videoTag2;
		public ImageView listenIcon2;

		public View item3Layout;
		public SimpleDraweeView image3;
		public TextView title3;
		public TextView desc3;
		public TextView listenCount3;
		public TextView shareCount3;
		public TextView videoTag3;
		public ImageView listenIcon3;

		/**
		 * Holds the more button, shown only for groups with more than three children.
		 */
		public View item4Layout;
		public TextView moreButton;

		public EditorRecommendViewHolder(View itemView) {
			super(itemView);

			this.item1Layout = itemView
					.findViewById(R.id.editor_recommend_item1);

			this.image1 = (SimpleDraweeView) itemView
					.findViewById(R.id.editor_recommend_item_img);
			this.desc1 = (TextView) itemView
					.findViewById(R.id.editor_recommend_des);
			this.subDesc1 = (TextView) itemView
					.findViewById(R.id.editor_recommend_des_sub);
			this.videoPlayIcon1 = itemView
					.findViewById(R.id.editor_recommend_item_video_play);

			this.item2Layout = itemView
					.findViewById(R.id.editor_recommend_item2);
			this.image2 = (SimpleDraweeView) itemView
					.findViewById(R.id.editor_recommend_item_img_left1);
			this.title2 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_title1);
			this.desc2 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_des1);
			this.listenCount2 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_listen1);
			this.shareCount2 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_share1);
			this.videoTag2 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_video_tag1);
			this.listenIcon2 = (ImageView) itemView
					.findViewById(R.id.listen_times1);

			this.item3Layout = itemView
					.findViewById(R.id.editor_recommend_item3);
			this.image3 = (SimpleDraweeView) itemView
					.findViewById(R.id.editor_recommend_item_img_left2);
			this.title3 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_title2);
			this.desc3 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_des2);
			this.listenCount3 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_listen2);
			this.shareCount3 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_share2);
			this.videoTag3 = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_video_tag2);
			this.listenIcon3 = (ImageView) itemView
					.findViewById(R.id.listen_times2);

			this.item4Layout = itemView
					.findViewById(R.id.editor_recommend_item4);
			this.moreButton = (TextView) itemView
					.findViewById(R.id.editor_recommend_item_more);

			// Only the first slot's layout is resized, by changing its params object in place
			// before the view is laid out.
			ViewGroup.LayoutParams imageParams = item1Layout.getLayoutParams();

			if (imageParams.height != imageHeight) {
				imageParams.height = imageHeight;
			}
		}
	}

	/**
	 * Reports the row position and the whole group to onColresClick.
	 */
	private final class MoreClickListener implements View.OnClickListener {

		int position;
		Colres colres;

		@Override
		public final void onClick(View view) {
			if (listener != null) {
				listener.onColresClick(position, colres);
			}
		}
	}

	/**
	 * Reports the slot's column and child, along with the group, to onColresPairClick.
	 */
	private final class ItemClickListener implements View.OnClickListener {

		private int position;
		private int column;
		private Colres colres;
		private Colres item;

		/**
		 * Called on every bind, so a recycled slot reports the child it currently shows.
		 */
		public final void bind(int position, int column, Colres colres,
				Colres item) {
			this.position = position;
			this.column = column;
			this.colres = colres;
			this.item = item;
		}

		@Override
		public final void onClick(View view) {
			if (listener != null) {
				listener.onColresPairClick(column, colres, item);
			}
		}
	}

	/**
	 * Implemented by the screen hosting the list. onColresClick answers the more button, and
	 * onColresPairClick answers a single child slot, with column 0, 1 or 2.
	 */
	public interface OnColresClickListener {
		public void onColresClick(int position, Colres colres);

		public void onColresPairClick(int column, Colres colres, Colres item);
	}
}
