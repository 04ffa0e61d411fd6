/*
 * Shows banner images in a ViewPager that loops. With more than one banner it adds two wrap slots:
 * slot 0 mirrors the last banner and the final slot mirrors the first, and getIndex maps each slot
 * back to a list index. Page views are built once per slot, cached in viewList and reattached
 * later, and bindItem loads the icon into them. A tap is resolved to a slot by finding the tapped
 * image's parent in viewList, then passed to the AdapterEventListener. refreshView diffs a new
 * list against the current one, and on any change notifyDataChange resizes the cache, resets the
 * pager and rebinds attached pages.
 */
package com.caldanor.icity.busi_msb_banshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.busi_msb_banshi.R;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.Arrays;
import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "BannerViewPagerAdapter";
    private List<BusinessAppBean> bannerList;
    private Context mContext;
    private ViewPager viewPager;
    /**
     * Cached page views indexed by pager slot; sized itemCount+2 so both wrap slots fit, and only
     * ever grown in notifyDataChange, never shrunk.
     */
    private View[] viewList;
    /**
     * Number of real banners; getCount adds the two wrap slots only when this exceeds 1.
     */
    private int itemCount;
    /**
     * Slot count including wrap slots; getIndex treats endlessCount-1 as the trailing copy of the
     * first banner.
     */
    private int endlessCount;
    private AdapterEventListener adapterEventListener;
    /**
     * Guards notifyDataChange so one refreshView dispatch rebuilds the pager once, however many
     * diff callbacks fire.
     */
    private boolean isNotify =false;
    /**
     * Padding in pixels, converted at construction from 10dp (top) and 15dp (left and right).
     */
    private final int heightPadding;
    private final int widthPadding;

    public BannerViewPagerAdapter(List<BusinessAppBean> bannerList, Context context, ViewPager pager) {
        this.bannerList = bannerList;
        this.mContext = context;
        this.viewPager = pager;
        itemCount = bannerList.size();
        // The cache is sized for the looping layout even with one banner, when only slot 0 is
        // used.
        viewList = new View[itemCount+2];
        endlessCount = itemCount+2;
        heightPadding = DeviceUtil.dpTopx(mContext, 10);
        widthPadding = DeviceUtil.dpTopx(mContext, 15);
    }

    @Override
    public int getCount() {
        // E.g. 3 banners give 5 slots, a single banner gives 1 slot with no looping, and an empty
        // list gives none.
        return itemCount > 1 ? itemCount+2 : itemCount;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Nothing is removed here; pages stay cached in viewList, and instantiateItem detaches and
     * reattaches a cached one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // A new frame and image are built on each call but kept only when the slot has no cached
        // page yet; otherwise the cached pair replaces them.
        FrameLayout frameLayout = new FrameLayout(mContext);

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this); // 统一添加点击事件
        imageView.setPadding(widthPadding,heightPadding,widthPadding,0);
        if (viewList[position] == null) {
            frameLayout.addView(imageView);
            viewList[position] = frameLayout;
            collection.addView(frameLayout);
        } else {
            frameLayout = (FrameLayout) viewList[position]; // 复用view
            collection.removeView(frameLayout);  // 不加这句会报错说View有parent
            imageView = (ImageView) frameLayout.getChildAt(0);
            collection.addView(frameLayout);
        }

        // Rebinding on every instantiation keeps a reused page in step with the current
        // bannerList.
        bindItem(position, imageView, frameLayout);
        return frameLayout;
    }

    private void bindItem(int position, ImageView imageView, final FrameLayout frameLayout){
        // The slot is mapped to a list index first, so wrap slots show the banner they mirror;
        // banner_default is passed as the fallback drawable.
        final BusinessAppBean bean = bannerList.get(getIndex(position));
        PictureUtils.loadCircleCornerIntoView(viewPager.getContext(), bean.getAppIcon(), imageView, 14, R.drawable.banner_default);
    }

    /**
     * Maps a pager slot to a list index: with 3 banners slot 0 gives 2, slots 1 to 3 give 0 to 2,
     * and slot 4 gives 0. With one banner, slot 0 gives 0.
     */
    private int getIndex(int position){
        if(position == 0){
            position = itemCount; // 最后一个
        } else if(position == (endlessCount-1)) {
            position = 0; // 第一个
            return position;
        }
        return position - 1;
    }

    public void setAdapterEventListener(AdapterEventListener listener) {
        this.adapterEventListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Counts slots until reaching the one whose cached frame is the tapped image's parent;
        // e.g. a tap in slot 4 of 3 banners gives position 4, which getIndex turns into index 0.
        int position = 0;
        for (int i = 0; i < viewList.length; i++) {
            if (v.getParent() == viewList[i]){
                break;
            }
            position++;
        }
        // The listener is called without a null check, so setAdapterEventListener has to run
        // before any banner can be tapped.
        adapterEventListener.onBannerClick(bannerList.get(getIndex(position)));
    }

    public void refreshView(final List<BusinessAppBean> bannerList){
        LogProxy.i(TAG, "refreshView: "+isNotify);
        // Cleared first so the first diff callback of this refresh may rebuild the pager.
        isNotify = false;
        // With move detection off, a reorder arrives as removals and insertions; if the diff finds
        // no change, no callback fires and the old list stays.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(this.bannerList,bannerList), false);
        diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                // Each callback swaps in the new list; only the first one gets past the isNotify
                // guard in notifyDataChange.
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }

            @Override
            public void onRemoved(int position, int count) {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }
        });
    }

    private void notifyDataChange(){
        if(!isNotify){
            isNotify = true;
            LogProxy.i(TAG, "notifyDataChange: "+bannerList.size()+"===="+itemCount);
            // Arrays.copyOf keeps cached pages at their slots and pads new slots with null; a
            // shorter list leaves the array at its old length.
            if(bannerList.size() > itemCount){
                viewList = Arrays.copyOf(viewList,bannerList.size()+2);
            }
            itemCount = bannerList.size();
            endlessCount = itemCount + 2;
            notifyDataSetChanged();
            // Without animation, the pager goes to slot 1, the first real banner, when looping,
            // and to slot 0 otherwise.
            if(itemCount > 1){
                viewPager.setCurrentItem(1, false);
            }else {
                viewPager.setCurrentItem(0, false);
            }
            int position = 0;
            // Only slots up to bannerList.size() are rebound. With 3 banners, slots 0 to 3 are
            // rebound and the wrap slot 4 is not.
            for (View view : viewList){
                // Only pages attached to a parent are rebound here; detached cached pages are
                // bound when instantiateItem reuses them.
                if(view != null && view.getParent() != null){
                    FrameLayout frameLayout = (FrameLayout) view;
                    if(frameLayout.getChildAt(0) != null) {
                        bindItem(position, (ImageView) frameLayout.getChildAt(0), frameLayout);
                    }
                }
                position ++;
                if(position > bannerList.size()){
                    return;
                }
            }
        }
    }
}
