/*
 * Shows a list of advertisement models as an endless row of image pages for a ViewPager.
 * setBanners stores the list and asks the pager to refresh. getCount reports Integer.MAX_VALUE
 * whenever the list has entries, so the pager can keep moving forward. instantiateItem maps each
 * page index back onto the list by modulo, inflates an image page and sends taps to the registered
 * click listener. Because getItemPosition answers POSITION_NONE, every page is rebuilt after a
 * data change.
 */
package com.android.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.financecredit.R;
import com.android.interfaces.OnAdActivityClickListener;
import com.android.model.AdvertisementModel;
import com.android.util.DisplayImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "HomeBannerPagerAdapter";
    /**
     * Null until setBanners is called; getSize treats null as an empty list.
     */
    private List<AdvertisementModel> mList;
    private Context mContext;
    private OnAdActivityClickListener click;
    /**
     * Holds the index last passed to instantiateItem, which can be a neighbouring page that the
     * pager builds in advance rather than the visible one.
     */
    private int mPosition;
    public void setBannerItemClickListener(OnAdActivityClickListener onClick){
        click=onClick;
    }

    public BannerAdapter(Context context) {
        this.mContext = context;
    }

    public void setBanners(List<AdvertisementModel> banners) {
        this.mList = banners;
        this.notifyDataSetChanged();
    }

    public List<AdvertisementModel> getmList() {
        return mList;
    }

    public int getSize() {
        return mList != null ? mList.size() : 0;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getCount() {
        // With three banners the pager sees 2147483647 pages; with none it sees zero and builds
        // nothing.
        return getSize() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager destroy and recreate each page after notifyDataSetChanged, so a new list
        // replaces the old images.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        mPosition = position;
        View view = null;
        // the page count is effectively endless, so wrap around the real list
        final AdvertisementModel advertisement = mList.get(position % mList.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Only link and API click types get a view; for any other type nothing is added to the
        // container and null is returned.
        if (advertisement.getClickType() == AdvertisementModel.CLICK_TYPE_LINK
                || advertisement.getClickType() == AdvertisementModel.CLICK_TYPE_API) {
            view =inflater.inflate(R.layout.image_banner_layout, null);
            ImageView bg = (ImageView) view.findViewById(R.id.image_banner_bg);
            ImageLoader.getInstance().displayImage(advertisement.getPicUrl(), bg,
                    DisplayImageOptionsFactory.newInstance()
                            .createDisplayImageOptions(R.drawable.default_banner_bg));
            bg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the page was built still
                    // receives the tap.
                    if (click!=null) {
                        click.onAdItemClick(advertisement);
                    }

                }
            });
        }  
        if(view!=null){
            container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view; 
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
