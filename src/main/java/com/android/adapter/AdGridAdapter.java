/*
 * Feeds a grid of advertisement cells, each showing an image plus a title and subtitle from an
 * AdvertisementModel. With showNullPosition set, getCount rounds up to whole rows of four, getItem
 * returns null for the extra positions, and getView fills them from an empty model so they render
 * as blank cells.
 */
package com.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.model.AdvertisementModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter of AdGridView
 */

public class AdGridAdapter extends SimpleBaseAdapter<AdvertisementModel> {

	 /**
	  * Constructors without the flag leave padding off.
	  */
	 public boolean showNullPosition = false;	
	 

	public AdGridAdapter(Context context, List<AdvertisementModel> list, boolean showNullPosition) {
		super(context, list);
		this.showNullPosition = showNullPosition;
	}

	public AdGridAdapter(Context context, boolean showNullPosition) {
		super(context);
		this.showNullPosition = showNullPosition;
	}

	public AdGridAdapter(Context context, List<AdvertisementModel> list) {
		super(context, list);
	}

	public AdGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// pad the grid to a full row of 4 with empty cells
		if (showNullPosition) {
			// For example 5 items give 5 / 4 = 1 full row, so the count becomes (1 + 1) * 4 = 8; 8
			// items stay at 8.
			if (count % 4 != 0) {
				int actCount = count / 4;
				count = (actCount + 1) * 4;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the list are padding cells, so null is returned instead of reaching the
		// base list.
		if (position >= mList.size() || position < 0) {
			return null;
		}
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvertisementModel model = null;
		if (position < mList.size()) {
			model = mList.get(position);
		} else {
			model = new AdvertisementModel();
		}
		VHolder holder = null;
		if (convertView == null) {
			holder = new VHolder();
			// The layout is chosen only when a view is first inflated, and both layouts keep their
			// holder under the same item_adgrid tag key.
			if (mList.size() == 2) {
				convertView = getInflater().inflate(R.layout.item_adgrid_land, null);
			} else {
				convertView = getInflater().inflate(R.layout.item_adgrid, null);
			}
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.nameBottom = (TextView) convertView.findViewById(R.id.item_name_bottom);
			convertView.setTag(R.layout.item_adgrid, holder);
		} else {
			holder = (VHolder) convertView.getTag(R.layout.item_adgrid);
		}

		if (!TextUtils.isEmpty(model.getPicUrl())) {
			ImageLoader.getInstance().displayImage(model.getPicUrl(), holder.image);
		} else {
			// Clearing the drawable stops a recycled view from keeping a previous cell's image.
			holder.image.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(model.getTitle())) {
			holder.name.setText(model.getTitle());
			holder.nameBottom.setText(model.getSubTitle());
		}else{
			// Blanking both texts keeps a recycled view from showing an earlier cell's title.
			holder.name.setText("");
			holder.nameBottom.setText("");
		}
		return convertView;
	}
	
	class VHolder {
		ImageView image;
		TextView name;
		TextView nameBottom;
	}
}
