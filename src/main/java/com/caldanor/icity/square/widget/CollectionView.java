/*
 * Shows a list of items as swipeable pages, each a four-column grid of at most eight items, or an
 * empty-state view when the list is null or empty. updateData splits the list into Frame grids
 * stored in frameArray by page index, and CollectionAdapter serves those frames to the ViewPager.
 * The pager takes its height from the first Frame. setJumpCallback must be called before
 * updateData, because each Frame copies the callback into its item adapter when it is built.
 */
package com.caldanor.icity.square.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.square.R;
import com.caldanor.icity.square.adapter.CollectionItemAdapter;
import com.caldanor.icity.square.model.SquareBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionView extends FrameLayout {

    public static final String TAG = "shortcut_view";
    /**
     * Number of pages kept alive on each side of the current page, so nearby pages are not rebuilt
     * while swiping.
     */
    private static final int PAGE_OFFSET_LIMIT = 5;
    private static final int SPAN_COUNT = 4;
    private static final int PAGER_ITEM_NUM_MAX = 8;
    /**
     * Frames keyed by page index 0..n-1. The adapter takes its page count and pages from here, so
     * the keys must stay dense with no gaps.
     */
    private final SparseArray<Frame> frameArray = new SparseArray<>();
    private final View emptyView;
    private final ViewPager viewPager;
    private final CollectionAdapter collectionAdapter;
    /**
     * Each Frame reads this only when it is constructed, so a later change does not reach existing
     * frames.
     */
    private IJumpCallback jumpCallback;
    /**
     * List size from the previous non-empty update, used to detect growth and move to the last
     * page.
     */
    private int preTotalItem;
    private final Context context;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The empty view and the pager are stacked in this FrameLayout, and updateData makes
        // exactly one of them visible.
        emptyView = LayoutInflater.from(context).inflate(R.layout.sq_module_collection_empty, this, false);
        addView(emptyView);
        viewPager = new ViewPager(context){
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // ViewPager does not size itself to its pages, so page 0 is measured and its
                // height is forced as an exact spec. With no pages yet the pager gets height 0,
                // and every page shares page 0's height.
                Frame frame = frameArray.get(0);
                int h = 0;
                if(frame != null){
                    frame.measure(widthMeasureSpec,heightMeasureSpec);
                    h = frame.getMeasuredHeight();
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        };
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        collectionAdapter = new CollectionAdapter();
        viewPager.setAdapter(collectionAdapter);
        viewPager.setOffscreenPageLimit(PAGE_OFFSET_LIMIT);
        addView(viewPager);
    }

    public void setJumpCallback(IJumpCallback jumpCallback) {
        this.jumpCallback = jumpCallback;
    }

    public void updateData(List<SquareBean.SquareItemBean> list){
        boolean isShortCutEmpty = list == null || list.size() == 0;
        emptyView.setVisibility(isShortCutEmpty ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(isShortCutEmpty ? View.GONE : View.VISIBLE);

        if(isShortCutEmpty)
            return;

        // Because the array is cleared first, get(i) below returns null and every frame is built
        // new. The old frames leave the pager because getItemPosition returns POSITION_NONE.
        frameArray.clear();
        int itemCount = list.size();

        // Ceiling division: 19 items give 19/8 = 2, plus 1 for the remainder 3, so 3 pages; 16
        // items give exactly 2.
        int frameCount = (itemCount / PAGER_ITEM_NUM_MAX) + (itemCount % PAGER_ITEM_NUM_MAX == 0 ? 0 : 1);
        for (int i=0;i<frameCount;i++){
            Frame container = frameArray.get(i);
            if(container == null)
                container = new Frame(context);
            int startIndex = i * PAGER_ITEM_NUM_MAX;
            // Every page except the last takes a full slice of eight, and the last ends at the
            // list size, so with 19 items page 2 covers indices 16 to 18.
            int endIndex = i + 1 < frameCount ? (i + 1) * PAGER_ITEM_NUM_MAX : list.size();
            // The slice is copied so the frame holds its own list rather than a view backed by the
            // caller's list.
            container.updateData(new ArrayList<>(list.subList(startIndex, endIndex)));
            frameArray.put(i, container);
        }
        collectionAdapter.notifyDataSetChanged();

        // When the list grew since the last update, for example from 8 to 9 items, the pager
        // animates to the new last page (page 1 here).
        if(preTotalItem < list.size()){
            if(viewPager.getCurrentItem() != frameCount - 1){
                viewPager.setCurrentItem(frameCount - 1, true);
            }
        }
        // An empty update returns early above, so this keeps the size of the last non-empty list.
        preTotalItem = list.size();
    }


    /**
     * One page: a grid of SPAN_COUNT columns with nested scrolling off, backed by a
     * CollectionItemAdapter.
     */
    private class Frame extends RecyclerView{
        private final CollectionItemAdapter itemAdapter;


        @SuppressLint("WrongConstant")
        public Frame(@NonNull Context context) {
            super(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCompat.setNestedScrollingEnabled(this, false);
            itemAdapter = new CollectionItemAdapter();
            itemAdapter.setCallback(jumpCallback);
            setLayoutParams(layoutParams);
            setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
            setAdapter(itemAdapter);
        }

        public void updateData(List<SquareBean.SquareItemBean> list){
            itemAdapter.updateData(list);
        }

    }


    private class CollectionAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The Frame itself is returned as the page key, and isViewFromObject matches it by
            // identity.
            Frame frame = frameArray.get(position);
            container.addView(frame);
            return frame;
        }

        @Override
        public int getCount() {
            return frameArray.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object){
            // Makes the pager destroy and re-instantiate every page on notifyDataSetChanged, which
            // is needed because updateData replaces every Frame object.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
