/*
 * Feeds a ViewPager an effectively endless banner: it reports Integer.MAX_VALUE pages and maps
 * each page position back onto the item list with position % GAP. setData creates one ViewHolder,
 * with one inflated view, per item, and every position that maps to that item reuses the same
 * view.
 */
package com.talvotra.gov_service.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talvotra.gov_service.R;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    public static final String TAG = "GalleryAdapter";

    private final List<GalleryView.GalleryItem> mList = new ArrayList<>();
    private final List<ViewHolder> viewHolders = new ArrayList<>();
    private int GAP = 1;
    private int TOTAL_COUNT = 0;

    private final Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GalleryView.GalleryItem> data) {
        mList.clear();
        mList.addAll(data);
        // GAP is the item count and the modulus for every position lookup; with an empty list it
        // is 0, and the % in instantiateItem throws ArithmeticException.
        GAP = mList.size();
        for (int i = 0; i < GAP; i++) {
            viewHolders.add(new ViewHolder(context));
        }
        // Until setData runs, getCount is 0 and the pager shows no pages.
        TOTAL_COUNT = Integer.MAX_VALUE;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getCount() {
        return TOTAL_COUNT;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With four items, position 9 maps to holder and item 1 (9 % 4).
        ViewHolder viewHolder = viewHolders.get(position % GAP);
        View itemView = viewHolder.getItemView();
        ViewParent parent = itemView.getParent();
        // The shared view may already be attached for another position with the same index, so it
        // is added only when detached; adding a view that already has a parent would throw.
        if ((ViewGroup) parent == null) {
            container.addView(itemView);
        }
        GalleryView.GalleryItem galleryItem = mList.get(position % GAP);
        viewHolder.bind(galleryItem);
        return viewHolder.getItemView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(viewHolders.get(position % GAP).getItemView());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private static class ViewHolder {
        private final View itemView;
        private final ImageView imageView;
        private final Context context;

        public ViewHolder(Context context) {
            this.context = context;
            // item view
            itemView = LayoutInflater.from(context).inflate(R.layout.gov_serv_module_banner_item, null);
            // image view
            imageView = itemView.findViewById(R.id.gov_serv_banner_item);
        }

        public View getItemView() {
            return itemView;
        }

        public void bind(GalleryView.GalleryItem item) {
            PictureUtils.loadPictureIntoView(context, item.url, imageView, R.drawable.banner_default);
        }
    }
}
