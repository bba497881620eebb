/*
 * Binds each AdvertisementModel in the list to a credit card row showing its picture, title and
 * apply count. getView inflates credit_card_item once per new row and caches its three child views
 * in a ViewHolder stored as the view's tag. Recycled rows are later rebound from that holder.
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

public class HomeFragmentCreditCardAdapter extends SimpleBaseAdapter<AdvertisementModel> {

    public HomeFragmentCreditCardAdapter(Context context) {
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
            convertView = getInflater().inflate(R.layout.credit_card_item, null);
            holder.creditCardImg = (ImageView) convertView.findViewById(R.id.credit_card_img);
            holder.creditCardName = (TextView) convertView.findViewById(R.id.credit_card_item_name);
            holder.creditCardNum = (TextView) convertView.findViewById(R.id.credit_card_number);
            // The untagged setTag is what the getTag cast below relies on for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike AdGridAdapter there is no bounds check, so position must lie within mList.
        AdvertisementModel creditCard = mList.get(position);
        // Display options are built from the info_list_default_pic drawable each time a row is
        // bound.
        ImageLoader.getInstance().displayImage(creditCard.getPicUrl(),
                holder.creditCardImg, DisplayImageOptionsFactory.newInstance().createDisplayImageOptions(R.drawable.info_list_default_pic));
        holder.creditCardName.setText(creditCard.getTitle());
        // All three fields are set on every bind, which overwrites values left in a recycled row.
        holder.creditCardNum.setText(creditCard.getApplyNum());
        return convertView;
    }

    private static class ViewHolder {
        ImageView creditCardImg;
        TextView creditCardName;
        TextView creditCardNum;
    }
}
