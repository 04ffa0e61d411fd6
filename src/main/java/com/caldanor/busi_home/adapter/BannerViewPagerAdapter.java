/*
 * Supplies a ViewPager with banner images laid out for wrap-around. When there are two or more
 * banners, the pager gets one extra page at each end, holding the last and first banners, and
 * getIndex maps each pager position back to a list index. instantiateItem creates each position's
 * view once, caches it in viewList and reuses it, since destroyItem leaves views in the container.
 * bindItem loads the image and, for banner type 0, rebuilds an ad label. refreshView diffs a new
 * list and, on change, resizes state, resets the pager and rebinds attached views; onClick turns a
 * tapped view back into a position for the callback.
 */
package com.caldanor.busi_home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityDiffCallBack;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BannerViewPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    private static final String TAG = "BannerViewPagerAdapter";

    /**
     * Banner type whose image is wrapped in a FrameLayout so an ad label can sit over it; any
     * other type uses a bare ImageView.
     */
    private static final int FIRST_BANNER = 0;
    private Context mContext;
    /**
     * One cached view per pager position, including both end pages; an entry stays null until
     * instantiateItem first builds that position.
     */
    private View[] viewList;
    /**
     * Pager position count including both end pages; getIndex treats endlessCount - 1 as the wrap
     * page that shows the first banner.
     */
    private int endlessCount;
    private int itemCount;
    private ArrayList<HomePageItemBean> bannerList;
    private ViewPager viewPager;
    private OnBannerItemClickCallback clickCallback;
    /**
     * Set by the first notifyDataChange after refreshView, so the remaining diff callbacks of that
     * refresh do nothing.
     */
    private boolean isNotify = false;
    private int bannerType = 0;
    private String mModuleType;

    public BannerViewPagerAdapter(String moduleType, ArrayList<HomePageItemBean> bannerList, Context context, ViewPager viewPager, int type)
    {
        this.bannerList = bannerList;
        mContext = context;
        this.viewPager = viewPager;
        itemCount = bannerList.size();
        // Two extra slots are reserved even for one banner or none, although getCount only adds
        // the end pages when there are at least two.
        viewList = new View[itemCount + 2];
        endlessCount = itemCount + 2;
        bannerType = type;
        mModuleType = moduleType;
    }

    public void setOnBannerItemClickCallback(OnBannerItemClickCallback callback)
    {
        clickCallback = callback;
    }

    public int getCount()
    {
        // With one banner there is nothing to wrap, so only the real page is shown; three banners
        // give five pages.
        return itemCount > 1 ? itemCount + 2 : itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    public Object instantiateItem(ViewGroup container, int index)
    {
        // bannerType 0: the image sits in a FrameLayout that may also carry an ad label
        if (bannerType == FIRST_BANNER)
        {
            FrameLayout frameLayout = new FrameLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // 监听图片的点击事件
            imageView.setOnClickListener(this);

            if (viewList[index] == null)
            {
                frameLayout.addView(imageView);
                viewList[index] = frameLayout;
                container.addView(frameLayout);
            }
            else
            {
                // A cached frame may still be in the container because destroyItem removes
                // nothing, so it is detached before being re-added; Android throws
                // IllegalStateException when adding a view that already has a parent. Its old
                // image is dropped for the new one.
                frameLayout = (FrameLayout) viewList[index];
                container.removeView(frameLayout);
                frameLayout.removeAllViews();
                frameLayout.addView(imageView);
                container.addView(frameLayout);
            }
            bindItem(index, imageView, frameLayout);
            return frameLayout;
        }

        ImageView imageView;
        if (viewList[index] == null)
        {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList[index] = imageView;
            container.addView(imageView);
            imageView.setOnClickListener(this);
        }
        else
        {
            // Same detach-and-reattach as above; here the cached ImageView and its click listener
            // are kept.
            imageView = (ImageView) viewList[index];
            container.removeView(imageView);
            container.addView(imageView);
        }

        bindItem(index, imageView, null);
        return imageView;
    }

    /**
     * Loads the banner for a pager position into imageView; when flRoot is given it also rebuilds
     * the ad label, which is added only when StringUtil.isValidate returns false for advertState
     * and advertState equals "1".
     */
    private void bindItem(int position, ImageView imageView, FrameLayout flRoot)
    {
        HomePageItemBean homePageItemBean;
        if (flRoot != null)
        {
            TextView adText = null;

            int index = getIndex(position);
            homePageItemBean = bannerList.get(index);
            if (!StringUtil.isValidate(homePageItemBean.advertState))
            {
                if (homePageItemBean.advertState.equals("1"))
                {
                    adText = new TextView(mContext);
                    adText.setText("广告");
                    adText.setTextSize(8);
                    adText.setGravity(Gravity.CENTER);
                    adText.setTextColor(mContext.getResources().getColor(R.color.color_FFFFFF));
                    Drawable background = mContext.getResources().getDrawable(R.drawable.home_shape_banner_ad_tv_bg);
                    adText.setBackground(background);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceUtil.dpTopx(mContext, 25), DeviceUtil.dpTopx(mContext, 13));
                    layoutParams.leftMargin = DeviceUtil.dpTopx(mContext, 10);
                    // 80 is Gravity.BOTTOM, so the label sits at the frame's bottom-left, 10dp in
                    // from the left and bottom edges.
                    layoutParams.gravity = 80;
                    layoutParams.bottomMargin = DeviceUtil.dpTopx(mContext, 10);
                    adText.setLayoutParams(layoutParams);
                }
            }

            // Drops any label from an earlier bind so rebinding never stacks labels; walking
            // backwards keeps the indices of unvisited children unchanged. The ImageView is not a
            // TextView and stays.
            for (int i = flRoot.getChildCount() - 1; i >= 0; i--)
            {
                if (flRoot.getChildAt(i) instanceof TextView)
                {
                    flRoot.removeViewAt(i);
                }
            }

            if (adText != null)
            {
                flRoot.addView(adText);
            }

        }
        else
        {
            int index = getIndex(position);
            homePageItemBean = bannerList.get(index);
        }

        // Uses the pager's context and passes banner_default as the fallback drawable.
        PictureUtils.loadPictureIntoView(viewPager.getContext(), homePageItemBean.getImageUrl(), imageView, R.drawable.banner_default);
    }

    // Maps a pager position (with one extra page at each end) to an index in bannerList
    private int getIndex(int index)
    {
        // Example with 3 banners (endlessCount 5): position 0 becomes 3 and then 2, the last
        // banner; positions 1 to 3 become 0 to 2; position 4 returns 0, the first banner.
        if (index == 0)
        {
            index = itemCount;
        }
        else if (index == (endlessCount - 1))
        {
            index = 0;
            return index;
        }
        index--;
        return index;
    }

    public void destroyItem(ViewGroup container, int index, Object obj)
    {

    }

    /**
     * Finds the tapped view's pager position by counting viewList entries until one matches: for
     * type 0 the match is the ImageView's parent frame, otherwise the view itself. The callback
     * gets the bean found through getIndex, plus the raw pager position rather than the list
     * index.
     */
    public void onClick(View view)
    {
        int index = 0;
        if (bannerType == FIRST_BANNER)
        {
            for (int i = 0; i < viewList.length; i++)
            {
                if (view.getParent() != viewList[i])
                    index++;
                else
                    break;
            }
        }
        else
        {
            for (View imageView : viewList)
            {
                if (imageView != view)
                {
                    index++;
                }
                else
                {
                    break;
                }
            }
        }
        if (clickCallback != null)
        {
            clickCallback.onBannerClick(bannerList.get(getIndex(index)), bannerType, index, mModuleType);
        }
    }

    public interface OnBannerItemClickCallback
    {
        void onBannerClick(HomePageItemBean bean, int bannerType, int position, String moduleType);
    }

    /**
     * Diffs the new list against the current one with move detection on. If DiffUtil reports no
     * change, no callback fires and the old list stays; otherwise every callback does the same
     * work, and isNotify, reset here, lets only the first one run notifyDataChange.
     */
    public void refreshView(ArrayList<HomePageItemBean> bannerList)
    {
        isNotify = false;

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ICityDiffCallBack(this.bannerList, bannerList), true);
        diffResult.dispatchUpdatesTo(new ListUpdateCallback()
        {
            @Override
            public void onInserted(int position, int count)
            {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();


            }

            @Override
            public void onRemoved(int position, int count)
            {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition)
            {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }

            @Override
            public void onChanged(int position, int count, @Nullable Object payload)
            {
                BannerViewPagerAdapter.this.bannerList = bannerList;
                notifyDataChange();
            }
        });

    }

    /**
     * Brings the counts in line with bannerList, refreshes the pager, jumps to the first real page
     * without animation, then rebinds views that are still attached so their images match the new
     * list.
     */
    private void notifyDataChange()
    {
        if (!isNotify)
        {
            isNotify = true;

            LogProxy.i(TAG, "notifyDataChange: " + bannerList.size() + "====" + itemCount); 

            if (bannerList.size() > itemCount)
            {
                //数据增加时
                viewList = Arrays.copyOf(viewList, bannerList.size() + 2);
            }
            itemCount = bannerList.size();
            endlessCount = itemCount + 2;

            notifyDataSetChanged();
            // Position 1 is the first real banner when end pages exist; with one banner or none
            // the only page is 0.
            if (itemCount > 1)
                viewPager.setCurrentItem(1,false);
            else
                viewPager.setCurrentItem(0,false);

            int index = 0;
            for (View view : viewList)
            {
                if (bannerType == FIRST_BANNER)
                {
                    // Only views still inside the pager are rebound; child 0 is the ImageView
                    // because instantiateItem adds it first and bindItem removes only TextViews.
                    if (view != null && view.getParent() != null)
                    {
                        FrameLayout frameLayout = (FrameLayout) view;
                        if (frameLayout.getChildAt(0) != null)
                        {
                            bindItem(index, (ImageView) frameLayout.getChildAt(0), frameLayout);
                        }
                    }

                }
                else
                {
                    if (view != null && view.getParent() != null)
                    {
                        bindItem(index, (ImageView) view, null);

                    }
                }
                index++;
                // Only pager positions 0 to size are rebound here. For example, with 3 banners,
                // positions 0 to 3 are and the wrap position 4 is not.
                if (index > bannerList.size())
                    break;
            }
        }
    }
}
