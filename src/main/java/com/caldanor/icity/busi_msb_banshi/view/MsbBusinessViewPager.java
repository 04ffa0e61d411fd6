/*
 * A tabbed, swipeable panel: a tab strip sits over a ViewPager, and each leaf entry of the
 * supplied module list becomes one page holding a vertical RecyclerView of that module's apps.
 * setData can only run after construction, because the constructor inflates the layout and wires
 * up the page listener. The first call with isRefresh false builds the pages, titles and pager
 * adapter, and it measures every list. Later calls with isRefresh true reuse those RecyclerViews
 * and only swap titles and contents. The stored heights are shared with the page listener, which
 * resizes the pager to fit whichever page is selected.
 */
package com.caldanor.icity.busi_msb_banshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.busi_msb_banshi.BusinessDividerItemDecoration;
import com.caldanor.icity.busi_msb_banshi.R;
import com.caldanor.icity.base.view.TabLayoutHelper;
import com.caldanor.icity.busi_msb_banshi.adapter.BusinessPagerAdapter;
import com.caldanor.icity.busi_msb_banshi.adapter.BusinessRecyclerViewAdapter;
import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;
import com.caldanor.icity.busi_msb_banshi.model.MsbBusinessModuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多层级的组件，左右滑动
 */
public class MsbBusinessViewPager extends FrameLayout{
    /**
     * Kept from the constructor and used to create lists and to convert dp values when a page is
     * selected.
     */
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<MsbBusinessModuleBean> data;
    /**
     * Holds pages in leaf order, so index n is the page at position n, matches tabs index n and
     * matches the height slot n.
     */
    private List<RecyclerView> recyclerViewList;
    private List<String>  tabs;
    /**
     * Sized for two pages and grown to the data size on the first build. It is indexed by page
     * position, and onPageSelected reads it by page position.
     */
    private int[] recyclerViewHeight = new int[2];
    /**
     * 外部传递数据之后给相应的View赋值
     */
    public void setData(List<MsbBusinessModuleBean> data, boolean isRefresh){
        this.data = data;
        refreshView(isRefresh);
    }
    /**
     * Runs only on a non-empty list; an empty list leaves the current pages untouched.
     */
    private void refreshView(boolean isRefresh) {
        int size = data.size();
        if ( size > 0){
            if (!isRefresh){
               // Null and non-leaf entries are skipped, so page indices can differ from data
               // indices. For example, data [leaf A, non-leaf B, leaf C] gives pages A and C, with
               // C at page 1 but data index 2.
               recyclerViewList = new ArrayList<>(size);
               tabs = new ArrayList<>(size);
               // The array only grows; its length is at least the data size, which covers every
               // page.
               if (recyclerViewHeight.length < size) {
                   recyclerViewHeight = new int[size];
               }
                for (int i = 0; i < size; i++) {
                    MsbBusinessModuleBean msbBusinessModuleBean = data.get(i);
                    if (msbBusinessModuleBean != null){
                        if (msbBusinessModuleBean.getIsLeaf() == 1) {
                            tabs.add(msbBusinessModuleBean.getModuleName());
                            RecyclerView recyclerView = new RecyclerView(context);
                            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            BusinessDividerItemDecoration dividerItemDecoration = new BusinessDividerItemDecoration(context);
                            recyclerView.setBackgroundResource(R.drawable.msb_business_multi_module_bg);
                            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.msb_business_divider));
                            recyclerView.setLayoutParams(layoutParams);
                            recyclerView.addItemDecoration(dividerItemDecoration);
                            List<BusinessAppBean> apps = msbBusinessModuleBean.getApps();
                            // The adapter receives the data index i, not the page index.
                            BusinessRecyclerViewAdapter adapter = new BusinessRecyclerViewAdapter( context,apps, i);
                            recyclerView.setAdapter(adapter);
                            // Together with the unbounded measure below, the list is laid out at
                            // full content height instead of scrolling on its own.
                            recyclerView.setNestedScrollingEnabled(false);
                            adapter.setData(apps);
                            recyclerViewList.add(recyclerView);
                            //测量recyclerView的高度
                            recyclerView.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
                            // size() - 1 is the page index of the list just added, which differs
                            // from i when entries were skipped.
                            recyclerViewHeight[recyclerViewList.size() - 1] = recyclerView.getMeasuredHeight();
                        }
                    }
                }
                initTabLayoutHelper();
                BusinessPagerAdapter businessPagerAdapter = new BusinessPagerAdapter(recyclerViewList, tabs);
                viewPager.setAdapter(businessPagerAdapter);
                int i = DeviceUtil.dpTopx(context, 25);
                // The pager height is page 0's content plus the same value used as bottom padding,
                // so the padding does not clip the list. For example, a 600 px list with i = 75
                // gives 675.
                viewPager.getLayoutParams().height = recyclerViewHeight[0] + i;
                int j = DeviceUtil.dpTopx(context, 15);
                viewPager.setPadding(j,0,j,i);
                viewPager.setCurrentItem(0);
                // TabLayout creates one tab per pager page, taking titles from the adapter, so
                // this must follow setAdapter.
                tabLayout.setupWithViewPager(viewPager);
            }else {
                // Each leaf entry maps to the page at the same position among leaf entries. Only
                // the tab titles and list contents are replaced; no views are recreated.
                int pageCount = 0;
                for (MsbBusinessModuleBean bean : data) {
                    if (bean != null && bean.getIsLeaf() == 1) {
                        pageCount++;
                    }
                }
                // The update is applied only when the leaf count still equals the page count;
                // otherwise the call does nothing. For example, 3 pages and 4 new leaves leaves
                // everything as it was.
                if (pageCount == recyclerViewList.size()){
                    // The list is cleared in place because the pager adapter already holds this
                    // same list object.
                    tabs.clear();
                    int page = 0;
                    for (int i = 0; i < size; i++) {
                        MsbBusinessModuleBean msbBusinessModuleBean = data.get(i);
                        if (msbBusinessModuleBean == null || msbBusinessModuleBean.getIsLeaf() != 1) {
                            continue;
                        }
                        tabs.add(msbBusinessModuleBean.getModuleName());
                        // page advances only on leaf entries, which keeps it in step with
                        // recyclerViewList.
                        RecyclerView recyclerView = recyclerViewList.get(page++);
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter instanceof BusinessRecyclerViewAdapter){
                            BusinessRecyclerViewAdapter businessRecyclerViewAdapter = (BusinessRecyclerViewAdapter) adapter;
                            businessRecyclerViewAdapter.setData(msbBusinessModuleBean.getApps());
                        }
                    }
                    PagerAdapter adapter = viewPager.getAdapter();
                    if (adapter instanceof  BusinessPagerAdapter){
                        BusinessPagerAdapter businessPagerAdapter = (BusinessPagerAdapter) adapter;
                        businessPagerAdapter.setTabs(tabs);
                        // Notifying the adapter makes the pager and the linked TabLayout re-read
                        // the titles.
                        adapter.notifyDataSetChanged();
                    }
                    initTabLayoutHelper();
                    // Uses the height stored at the first build; lists are not re-measured on
                    // refresh.
                    viewPager.getLayoutParams().height = recyclerViewHeight[0] + DeviceUtil.dpTopx(context, 25);
                    viewPager.setCurrentItem(0);
                }
            }

        }
    }

    public  MsbBusinessViewPager(Context context) {
        this(context,null);
    }

    public MsbBusinessViewPager(Context context, @Nullable AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Each of the three constructors ends here, so init runs exactly once per instance.
     */
    public MsbBusinessViewPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without attaching, then added as this layout's only child.
        View view = layoutInflater.inflate(R.layout.msb_business_multi_module, this,false);

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fits the pager to the selected page: that page's measured height plus 25 dp.
                // This needs a stored height for every page position.
                viewPager.getLayoutParams().height = recyclerViewHeight[position] + DeviceUtil.dpTopx(context, 25);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addView(view);
    }

    /**
     * Re-applied after every build and refresh: no indicator, size 17 with the lighter colour for
     * normal tabs, and size 23 with the darker colour for the selected tab.
     */
    private void initTabLayoutHelper(){
        new TabLayoutHelper.Builder(tabLayout)
                .setIndicatorHeight(0)
                .setNormalTextColor(ResourcesUtil.getColor(context, R.color.color_999999))
                .setSelectedTextColor(ResourcesUtil.getColor(context, R.color.color_333333))
                .setSelectedTextSize(23)
                .setNormalTextSize(17)
                .setIsFollowTablayout(true)
                .setFollowText(true).build();
    }
}
