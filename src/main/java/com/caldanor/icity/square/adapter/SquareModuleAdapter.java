/*
 * Builds a page from stacked modules: an optional frequent-apps row, a horizontal navigation bar,
 * and one grid module for each further SquareBean. Each row's view type is a module key. typeIndex
 * lists the keys in row order, mSquareModuleList holds each key's data and holder factory, and
 * holderArray caches exactly one holder per key. onBindViewHolder does nothing, so data reaches
 * holders only through bind, called when a holder is created and again from refreshView or
 * updateTopData. Callback setters must run before holders are created, because factories pass the
 * callbacks only at creation time.
 */
package com.caldanor.icity.square.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.square.R;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.widget.CollectionView;
import com.caldanor.icity.square.widget.HorizontalNavBar;
import com.caldanor.icity.square.widget.IEditCallback;
import com.caldanor.icity.square.widget.IJumpCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据不同模块展示不同 ViewHolder
 */

public class SquareModuleAdapter extends RecyclerView.Adapter<SquareModuleAdapter.SquareViewHolder> {
    private static final String TAG = "SquareAdapter";
    /**
     * Keys: 1 for collection, 2 for navigation, and 4 plus the data index for each grid module.
     * With four beans, the grid keys are 5, 6 and 7.
     */
    private final SparseArray<ItemInfo> mSquareModuleList = new SparseArray<>();
    /**
     * Holders are keyed by view type and reused for the adapter's whole lifetime instead of being
     * recycled between rows.
     */
    private final SparseArray<SquareViewHolder> holderArray = new SparseArray<>();
    /**
     * Maps each adapter position to its module key.
     */
    private final List<Integer> typeIndex = new ArrayList<>();
    private static final int COLLECTION = 1;//收藏job
    private static final int HORIZON_NAV = 2;//顶部导航栏job
    private static final int COMMON = 4;//普通图标个数多的栅格布局
    private IEditCallback editCallback;
    private IJumpCallback jumpCallback;
    private HorizontalNavBar.OnNavBarSelectedListener selectedListener;
    private int itemHeight;

    public void setEditCallback(IEditCallback editCallback) {
        this.editCallback = editCallback;
    }

    public void setJumpCallback(IJumpCallback jumpCallback) {
        this.jumpCallback = jumpCallback;
    }

    public void setOnNavBarSelectedListener(HorizontalNavBar.OnNavBarSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * Stored one pixel larger and applied to the last grid module on the next updateModuleData
     * call; 600 becomes 601.
     */
    public void setItemHeight(int itemHeight) {
        //最后一个模块使用的高度
        this.itemHeight = itemHeight + 1;
    }

    /**
     * data.get(0) always feeds the collection module, even when hasUseApp is false and that row is
     * left out. Beans from index 1 onward become grid modules, so an empty list throws. Rows are
     * ordered collection (if any), navigation, then grids.
     */
    public void updateModuleData(boolean hasUseApp, List<SquareBean> data,List<String> names) {
        typeIndex.clear();
        ItemInfo top = mSquareModuleList.get(COLLECTION);
        if (top == null) {
            top = new ItemInfo();
            top.setFactory(new ViewHolderFactory(CollectionViewHolder.class, R.layout.sq_module_collection));
            mSquareModuleList.put(COLLECTION, top);
        }
        top.bean = data.get(0);
        if (hasUseApp) {//有常用应用信息
            typeIndex.add(COLLECTION);
        }
        ItemInfo horizontalNav = mSquareModuleList.get(HORIZON_NAV);
        if (horizontalNav == null) {
            horizontalNav = new ItemInfo();
            horizontalNav.setFactory(new ViewHolderFactory(HorizontalNavHolder.class, R.layout.sq_module_horizon_nav));
            mSquareModuleList.put(HORIZON_NAV, horizontalNav);
        }
        horizontalNav.mNavTitleList = names;
        typeIndex.add(HORIZON_NAV);
        for (int index = 1; index < data.size(); index++) {
            ItemInfo info = mSquareModuleList.get(index + COMMON);
            if (info == null) {
                info = new ItemInfo();
                info.setFactory(new ViewHolderFactory(CommonViewHolder.class, R.layout.sq_module_common));
                info.itemHeight = itemHeight;
                mSquareModuleList.put(index + COMMON, info);
            }
            info.bean = data.get(index);
            info.itemHeight = itemHeight;
            // The first grid module hides its title, and the last one takes the fixed height.
            info.isFirstItem = index == 1;
            info.isLastItem = index == data.size() - 1;
            typeIndex.add(index + COMMON);
        }
        refreshView();
    }

    /**
     * Existing holders are rebound directly because onBindViewHolder is empty.
     * notifyDataSetChanged then applies any change in row count or order.
     */
    public void refreshView() {
        for (int index : typeIndex) {
            if (holderArray.get(index) != null) {
                holderArray.get(index).bind(mSquareModuleList.get(index));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Assumes updateModuleData has run and the collection holder has been created; otherwise top
     * or topHolder is null.
     */
    public void updateTopData(SquareBean topData) {
        ItemInfo top = mSquareModuleList.get(COLLECTION);
        SquareViewHolder topHolder = holderArray.get(COLLECTION);
        top.bean = topData;
        topHolder.bind(top);
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // On a miss, holders for every current row that has none yet are created together and
        // cached. Later calls return the cached holder.
        if (holderArray.get(viewType) == null) {
            for (int index : typeIndex) {
                if (holderArray.get(index) != null) {
                    continue;
                }
                ItemInfo info = mSquareModuleList.get(index);
                SquareViewHolder callbackHolder = info.createHolder(parent);
                holderArray.put(index, callbackHolder);
            }
        }
        return holderArray.get(viewType);
    }

    /**
     * 根据item position 动态配置viewType
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // Positions index straight into typeIndex, so they must be below its size.
        return typeIndex.get(position);
    }

    @Override
    public void onBindViewHolder(SquareViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return typeIndex.size();
    }

    /**
     * Data for one module. mNavTitleList is used only by the navigation row, and itemHeight,
     * isFirstItem and isLastItem only by grid modules.
     */
    private static class ItemInfo {
        SquareBean bean;
        boolean isFirstItem;
        boolean isLastItem;
        Factory factory;
        List<String> mNavTitleList;
        int itemHeight;

        public void setFactory(Factory factory) {
            this.factory = factory;
        }

        public SquareViewHolder createHolder(ViewGroup parent) {
            return factory.createViewHolder(this, parent);
        }
    }

    private interface Factory {
        SquareViewHolder createViewHolder(ItemInfo info, ViewGroup parent);
    }

    //内部类，根据模块标识，配置不同模块布局
    private class ViewHolderFactory implements Factory {
        Class<? extends SquareViewHolder> holderClass;
        int layoutId;

        public ViewHolderFactory(Class<? extends SquareViewHolder> holderClass, int layoutId) {
            this.holderClass = holderClass;
            this.layoutId = layoutId;
        }

        @Override
        public SquareViewHolder createViewHolder(ItemInfo info, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            try {
                // Reflection needs a constructor taking a single View. Any failure here is
                // rethrown as a RuntimeException.
                Constructor<? extends SquareViewHolder> constructor = holderClass.getConstructor(View.class);
                SquareViewHolder holder = constructor.newInstance(view);
                // Callbacks are copied into the holder only here, so setting them on the adapter
                // later does not reach holders that already exist.
                if (holder instanceof CollectionViewHolder) {
                    ((CollectionViewHolder) holder).setEditCallback(editCallback);
                    ((CollectionViewHolder) holder).setJumpCallback(jumpCallback);
                } else if (holder instanceof CommonViewHolder) {
                    ((CommonViewHolder) holder).setJumpCallback(jumpCallback);
                } else if (holder instanceof HorizontalNavHolder) {
                    ((HorizontalNavHolder) holder).setOnNavBarSelectedListener(selectedListener);
                }
                // Binding at creation fills the holder, since the RecyclerView never calls bind
                // for it.
                holder.bind(info);
                return holder;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("create fail." + e.toString());
            }
        }
    }

    private static class CollectionViewHolder extends SquareViewHolder {
        private final CollectionView pageView;
        private final TextView editBtn;

        public void setJumpCallback(IJumpCallback callback) {
            pageView.setJumpCallback(callback);
        }

        private IEditCallback editCallback;

        public void setEditCallback(IEditCallback editCallback) {
            this.editCallback = editCallback;
        }


        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            pageView = itemView.findViewById(R.id.sq_top_shortcut);
            editBtn = itemView.findViewById(R.id.sq_top_app_edit);
            // Asks the callback to start edit mode, if one is set.
            editBtn.setOnClickListener(v -> {
                if (editCallback != null) {
                    editCallback.enterEditMode();
                }
            });
        }

        @Override
        void bind(ItemInfo info) {
            // INVISIBLE keeps the button's space in the layout while hiding it.
            editBtn.setVisibility(View.INVISIBLE);
            pageView.updateData(info.bean.list);
        }
    }

    private static class HorizontalNavHolder extends SquareViewHolder {
        private final HorizontalNavBar horizontalNavView;

        public void setOnNavBarSelectedListener(HorizontalNavBar.OnNavBarSelectedListener selectedListener) {
            horizontalNavView.setOnNavBarSelectedListener(selectedListener);
        }

        public HorizontalNavHolder(@NonNull View itemView) {
            super(itemView);
            horizontalNavView = itemView.findViewById(R.id.sq_horizontal_nav_view);
        }

        @Override
        void bind(ItemInfo info) {
            horizontalNavView.setNavItems(info.mNavTitleList);
        }
    }

    private static class CommonViewHolder extends SquareViewHolder {
        private final View mLlTitle;
        private final TextView mTvTitle;
        private final int mDefaultHeight;

        public void setJumpCallback(IJumpCallback callback) {
            adapter.setCallback(callback);
        }

        private final CommonItemAdapter adapter;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // The layout height from inflation is kept so a module that stops being last can
            // return to it.
            mDefaultHeight = itemView.getLayoutParams().height;
            mLlTitle = itemView.findViewById(R.id.sq_module_title);
            mTvTitle = itemView.findViewById(R.id.sq_tv_title);
            RecyclerView mRecycler = itemView.findViewById(R.id.sq_module_recycler);
            mRecycler.setLayoutManager(new GridLayoutManager(context, GRID_SPAN_COUNT));
            adapter = new CommonItemAdapter();
            mRecycler.setAdapter(adapter);
        }

        @Override
        public void bind(ItemInfo info) {
            // The first grid module sits right under the navigation bar and shows no title.
            mLlTitle.setVisibility(info.isFirstItem ? View.GONE : View.VISIBLE);
            mTvTitle.setText(info.bean.name);
            if (info.isLastItem) {//最后一项设置特定高度
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = info.itemHeight;
                itemView.setLayoutParams(layoutParams);
            } else if (itemView.getLayoutParams().height != mDefaultHeight) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = mDefaultHeight;
                itemView.setLayoutParams(layoutParams);
            }
            adapter.updateData(info.bean);
        }
    }

    /**
     * Grid modules lay out their items in four columns.
     */
    private static final int GRID_SPAN_COUNT = 4;

    /**
     * Each module holder fills itself from its ItemInfo in bind.
     */
    abstract static class SquareViewHolder extends RecyclerView.ViewHolder {
        abstract void bind(ItemInfo info);

        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
