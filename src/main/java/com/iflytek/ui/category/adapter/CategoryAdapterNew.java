/*
 * RecyclerView adapter for a list of categories; each row shows the category name above a grid of
 * its columns. The first row can instead use a dedicated image layout when its category has 4, 6,
 * or at least 7 columns. getItemViewType returns -1 for that case, and onBindViewHolder recomputes
 * the type to know which holder to cast. Column taps from either layout go to the public listener
 * field, which callers set after construction and which may stay null.
 */
package com.iflytek.ui.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.NoScrollGridView;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.ArrayList;

/**
 * 分类列表适配器
 */
public class CategoryAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String[] colors = {"#f8aa64", "#a15ec9", "#58afcf", "#69bb7b",
            "#d08160", "#fcc244" };
    private ArrayList<Category> categories;
    private Context context;

    /**
     * The inflater comes from the application instance, not from the context passed to the
     * constructor.
     */
    private LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
    /**
     * May be null; every click handler checks it before calling.
     */
    public OnColumnClickListener listener;

    public CategoryAdapterNew(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Only position 0 can get type -1. For example, a first category with 5 columns falls back to
     * the default type and is drawn as an ordinary grid row.
     */
    @Override
    public int getItemViewType(int position) {
        // 首项栏目数为 7 个以上、6 个或 4 个时使用首项专用布局
        if (position == 0) {
            // Guards a null list, a null first category or null columns, so an empty or incomplete
            // first entry gets the normal type.
            if (this.categories != null && categories.get(0) != null && categories.get(0).cols != null) {
                if (categories.get(0).cols.size() >= 7
                        || categories.get(0).cols.size() == 6
                        || categories.get(0).cols.size() == 4) {
                    return -1;
                }
            }
        }
        // The base adapter's default type is 0, which onCreateViewHolder treats as a normal row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == -1) {
            // Inflated with a null parent, so the root view's layout params are not resolved
            // against the RecyclerView.
            view = inflater.inflate(R.layout.category_item_first_layout, null, false);
            viewHolder = new CategoryTypeFirstViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.category_item_layout_new, null, false);
            viewHolder = new CategoryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With a null list or null entry, the holder keeps whatever it showed from its last bind.
        if (categories == null || categories.get(position) == null) {
            return;
        }
        // The type is recomputed from the current data, so it must match the type used at creation
        // or the cast below fails.
        int type = getItemViewType(position);
        if (type != -1) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            final Category categoryList = categories.get(position);
            categoryViewHolder.titleView.setText(categoryList.name);
            // A new grid adapter and CategoryColumnCallback are built on every bind, carrying this
            // category and its position.
            CategoryGridAdapter adapter = new CategoryGridAdapter(context, categoryList.cols);
            adapter.listener = new CategoryColumnCallback(this, categoryList, position);
            categoryViewHolder.gridView.setAdapter(adapter);
        } else {
            CategoryTypeFirstViewHolder categoryTypeFirstViewHolder = (CategoryTypeFirstViewHolder) holder;
            final Category categoryList = categories.get(position);
            final ArrayList<Column> columnArray = new ArrayList<>();

            // Type -1 already implies at least 4 columns, so this exit matters only if the list
            // changed after the type was computed.
            if (categoryList.cols == null
                    || categoryList.cols.isEmpty()) {
                return;
            }
            // At most seven columns are used, matching the seven first-row image slots; with 10
            // columns only indices 0 to 6 are copied.
            if (categoryList.cols.size() > 7) {
                columnArray.addAll(categoryList.cols.subList(0, 7));
            } else {
                columnArray.addAll(categoryList.cols);
            }

            // Seven columns show the seven-image layout and hide the six-slot layout.
            if (columnArray.size() >= 7) {
                categoryTypeFirstViewHolder.secondRowLayout.setVisibility(View.GONE);
                categoryTypeFirstViewHolder.firstLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView[] tvs = categoryTypeFirstViewHolder.firstRowImages;
                for (int index = 0; index < columnArray.size(); index++) {
                    // The index is copied into a final local so that each click listener keeps its
                    // own column.
                    final int columnIndex = index;
                    ImageLoader.displayImage(tvs[index], columnArray.get(index).covimg);
                    tvs[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onColumnClick(categoryList, columnArray.get(columnIndex));
                            }
                        }
                    });
                }
            } else {
                // Six columns show the six-slot layout, including its second line, and hide the
                // seven-image layout.
                if (columnArray.size() == 6) {
                    categoryTypeFirstViewHolder.secondRowLayout.setVisibility(View.VISIBLE);
                    categoryTypeFirstViewHolder.secondLine.setVisibility(View.VISIBLE);
                    categoryTypeFirstViewHolder.firstLayout.setVisibility(View.GONE);
                    SimpleDraweeView[] tvs = categoryTypeFirstViewHolder.secondRowImages;
                    for (int index = 0; index < columnArray.size(); index++) {
                        final int columnIndex = index;
                        ImageLoader.displayImage(tvs[index], columnArray.get(index).covimg);
                        tvs[index].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onColumnClick(categoryList, columnArray.get(columnIndex));
                                }
                            }
                        });
                    }
                } else if (columnArray.size() == 4) {
                    // Four columns reuse the six-slot layout but hide its second line, filling
                    // only slots 0 to 3.
                    categoryTypeFirstViewHolder.secondRowLayout.setVisibility(View.VISIBLE);
                    categoryTypeFirstViewHolder.secondLine.setVisibility(View.GONE);
                    categoryTypeFirstViewHolder.firstLayout.setVisibility(View.GONE);

                    SimpleDraweeView[] tvs = categoryTypeFirstViewHolder.secondRowImages;
                    for (int index = 0; index < 4; index++) {
                        final int columnIndex = index;
                        ImageLoader.displayImage(tvs[index], columnArray.get(index).covimg);
                        tvs[index].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onColumnClick(categoryList, columnArray.get(columnIndex));
                                }
                            }
                        });
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, matching the early return in onBindViewHolder.
        return categories == null ? 0 : categories.size();
    }

    /**
     * Holder for an ordinary row: a title and a non-scrolling grid of columns.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public NoScrollGridView gridView;

        public CategoryViewHolder(View convertView) {
            super(convertView);
            itemView = convertView.findViewById(R.id.category_item_view);
            titleView = (TextView) convertView
                    .findViewById(R.id.category_item_title_tv);
            gridView = (NoScrollGridView) convertView.findViewById(R.id.category_item_gv);
        }
    }

    /**
     * Holder for the first-row layout. firstRowImages has seven slots and secondRowImages six, and
     * the bind loops index them up to those sizes.
     */
    public class CategoryTypeFirstViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView[] firstRowImages = new SimpleDraweeView[7];
        public SimpleDraweeView[] secondRowImages = new SimpleDraweeView[6];
        public View firstLayout, secondRowLayout, secondLine;

        public CategoryTypeFirstViewHolder(View convertView) {
            super(convertView);
            firstLayout = convertView.findViewById(R.id.category_item_first_layout);
            firstRowImages[0] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv1);
            firstRowImages[1] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv2);
            firstRowImages[2] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv3);
            firstRowImages[3] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv4);
            firstRowImages[4] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv5);
            firstRowImages[5] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv6);
            firstRowImages[6] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv7);

            secondRowLayout = convertView.findViewById(R.id.category_item_first_layout0);
            secondRowImages[0] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv01);
            secondRowImages[1] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv02);
            secondRowImages[2] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv03);
            secondRowImages[3] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv04);
            secondLine = convertView.findViewById(R.id.category_item_first_line2);
            secondRowImages[4] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv05);
            secondRowImages[5] = (SimpleDraweeView) convertView.findViewById(R.id.category_item_first_tv06);
        }
    }

    /**
     * Receives the tapped column together with the category that owns it.
     */
    public interface OnColumnClickListener {
        void onColumnClick(Category category, Column column);
    }
}
