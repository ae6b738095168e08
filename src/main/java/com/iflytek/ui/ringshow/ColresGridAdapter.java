/*
 * Lays out a flat list of Colres entries as rows of three square cells, each showing an image and
 * a name, and reports taps through ColresSelectCallback. getCount turns the item count into a row
 * count. getView inflates or recycles a row and binds its three cells from position*3 onward, and
 * bindCell hides cells past the end or holding null. Cell width is computed once, from the screen
 * width, when the adapter is built.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils2;

import java.util.ArrayList;

public final class ColresGridAdapter extends BaseAdapter {
    /**
     * Receives the Colres of the tapped cell; ColresItemClickListener makes the call.
     */
    public static interface ColresSelectCallback{
        public void onColresSelected(Colres colres);
    }

    private final class ColresRowHolder {
        public final class ColresCellHolder {
			public View 		itemView;
			public SimpleDraweeView icon;
			public TextView 	title;
		};
		
        /**
         * One holder per slot in a row; the length 3 matches the three item ids getView wires up
         * and the divisor used in getCount.
         */
        public ColresCellHolder cells[] = new ColresCellHolder[3];
        
        ColresRowHolder(){
        	for (int i = 0; i < cells.length; i++){
        		cells[i] = new ColresCellHolder();
        	}
        }
    }

    /**
     * Read by ColresItemClickListener at click time, not at bind time, and may be null.
     */
    ColresSelectCallback callback;

    public ColresGridAdapter(Context context, ArrayList<Colres> colresList, ColresSelectCallback cb){
		this.context = context;
		this.colresList = colresList;
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
		// Screen width minus 16dp padding on each side and two 13dp gaps, split three ways; e.g.
		// 1080px with dipToPx giving 48 and 39 yields (1080-96-78)/3 = 302px.
		this.itemWidth = (ScreenUtils2.getScreenWidth(MyApplication.getInstance())
		        - DensityUtils.dipToPx(16, context) * 2 - DensityUtils.dipToPx(13, context) * 2) / 3;
        callback = cb;
	}
	
	/**
	 * Keeps the given list by reference and redraws; a null list makes getCount return 0.
	 */
	public final void updateData(ArrayList<Colres> colresList2) {
		this.colresList = colresList2;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
	    // Rounds up to whole rows: 7 items give 7/3+1 = 3 rows, while 6 give exactly 2.
	    return this.colresList == null ? 0:
	    	((colresList.size() % 3 == 0) ? (colresList.size() / 3) : (colresList.size() / 3 + 1));
    }

	@Override
    public final Object getItem(int position) {
	    return position;
    }

	@Override
    public final long getItemId(int position) {
	    return position;
    }
	
	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
	    ColresRowHolder row;
	    if(convertView == null){
	    	convertView = inflater.inflate(R.layout.ringshow_ringcolumn_item, null);
	    	row = new ColresRowHolder();
	    	initCell(row.cells[0], convertView, com.iflytek.phoneshow.R.id.item1, R.id.icon1, R.id.title1);
	    	initCell(row.cells[1], convertView, com.iflytek.phoneshow.R.id.item2, R.id.icon2, R.id.title2);
	    	initCell(row.cells[2], convertView, com.iflytek.phoneshow.R.id.item3, R.id.icon3, R.id.title3);
	    	// The holder rides on the row view, so a recycled row skips the findViewById lookups
	    	// for all three cells.
	    	convertView.setTag(row);
	    } else {
	    	row = (ColresRowHolder)convertView.getTag();
	    }
	    
	    // Row 2, for example, covers items 6, 7 and 8.
	    int index = position * 3;
	    bindCell(row, index + 0, 0);
	    bindCell(row, index + 1, 1);
	    bindCell(row, index + 2, 2);
	    
	    return convertView;
    }
	
	private final static void initCell(ColresRowHolder.ColresCellHolder cell,
			View parent, int itemId, int iconId, int titleId) {
		cell.itemView = parent.findViewById(itemId);
		cell.icon = (SimpleDraweeView) parent.findViewById(iconId);
		cell.title = (TextView) parent.findViewById(titleId);
    }
	
	private final void bindCell(ColresRowHolder row, int position, int index) {
		if (position >= 0 && position < colresList.size()){
			Colres colres = colresList.get(position);
			if (colres != null){
				row.cells[index].itemView.setVisibility(View.VISIBLE);
				ImageLoader.display(row.cells[index].icon, colres.fimg);
				row.cells[index].title.setText(colres.name);
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) row.cells[index].itemView.getLayoutParams();
				// Cells are made square at itemWidth; the cast requires each cell to sit inside a
				// LinearLayout.
				params.width = params.height = itemWidth;

				// A new listener on every bind ties the click to this Colres and replaces the one
				// left by a recycled row.
				row.cells[index].itemView.setOnClickListener(new ColresItemClickListener(this, colres));
			} else {
				// A null entry hides the cell and removes its listener.
				row.cells[index].itemView.setVisibility(View.INVISIBLE);
				row.cells[index].itemView.setOnClickListener(null);
			}
		} else {
			// INVISIBLE keeps the slot's space, so a short last row keeps its cells in the same
			// columns.
			row.cells[index].itemView.setVisibility(View.INVISIBLE);
		}
	}
	
	private Context context;
	private ArrayList<Colres> colresList;
	private LayoutInflater inflater;
	private int itemWidth;
}
