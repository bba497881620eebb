/*
 * Binds each AdvertisementModel in the list to a hot product row with an icon, title, loan limit,
 * applicant count and rate. getView inflates hot_product_item only for new rows and caches its
 * five child views in a ViewHolder kept as the view's tag. Recycled rows are rebound from that
 * holder, and all five fields are set on every call so stale values are overwritten.
 */
package com.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.financecredit.R;
import com.android.model.AdvertisementModel;
import com.android.util.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeFragmentHotProductAdapter extends SimpleBaseAdapter<AdvertisementModel> {

    public HomeFragmentHotProductAdapter(Context context) {
        super(context);
        if(mList == null){
        	
        }
    }

    @Override
    public void setList(List<AdvertisementModel> list) {
        // Delegates unchanged to the base adapter.
        super.setList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.hot_product_item, null);
            holder.productImg = (ImageView) convertView.findViewById(R.id.hot_product_icon);
            holder.productName = (TextView) convertView.findViewById(R.id.hot_product_name);
            holder.productPeopleNum = (TextView) convertView.findViewById(R.id.hot_product_number);
            holder.productMoney = (TextView) convertView.findViewById(R.id.hot_product_money);
            holder.productLimit = (TextView) convertView.findViewById(R.id.hot_product_rate);
            convertView.setTag(holder); 
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no bounds check, so position must lie within mList.
        AdvertisementModel advertisement = mList.get(position);
        // Display options are built from the info_list_default_pic drawable each time a row is
        // bound.
        ImageLoader.getInstance().displayImage(advertisement.getPicUrl(),
                holder.productImg, DisplayImageOptionsFactory.newInstance().createDisplayImageOptions(R.drawable.info_list_default_pic));
        holder.productName.setText(advertisement.getTitle());
        // The view names and getters pair up crosswise: productMoney shows the loan limit and
        // productLimit shows the money rate.
        holder.productMoney.setText(advertisement.getLoanLimit());
        holder.productPeopleNum.setText(advertisement.getApplyNum());
        holder.productLimit.setText(advertisement.getMoneyRate());
        return convertView;
    }

    private static class ViewHolder {
        ImageView productImg;
        TextView productName;
        TextView productPeopleNum;
        TextView productMoney;
        TextView productLimit;
    }
}
