/*
 * Displays news entries in a RecyclerView, one row layout each, showing title, optional source and
 * formatted creation time. setData installs a list and resets the page counter; addItems drops
 * entries whose titles match the list's tail and then appends the rest. One shared click listener
 * records the clicked item as read in the database and in memory, greys its title, opens the
 * detail page and sends an analytics event.
 */
package com.caldanor.icity.news.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.db.NewsDbOperate;
import com.caldanor.icity.news.model.NewsListBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so addItems appends into the caller's list. Every element is cast to
     * ItemsEntity when bound or clicked, and the list must be set before the RecyclerView asks for
     * a count.
     */
    private List<Object> mNewsList;
    private Context mContext;
    private static final String TAG = "NewsListAdapter";
    private RecyclerView parentView;
    /**
     * Set to 1 by setData and raised once per successful addItems; callers read it through
     * getCurPage.
     */
    private int curPage;
    /**
     * 保存已读资讯的id
     */
    private ArrayList<Integer> isreadNewsList;

    public NewsListAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.parentView = recyclerView;
    }

    public void setData(List newsList) {
        curPage = 1;
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * isLoadSuccess only moves the page counter; the items are filtered and appended either way.
     */
    public void addItems(List<NewsListBean.ItemsEntity> newsNetList, boolean isLoadSuccess) {
        if (isLoadSuccess) {
            curPage++;
        }

        // 去掉与列表末尾已有资讯标题重复的数据
        Iterator<NewsListBean.ItemsEntity> iterator = newsNetList.iterator();
        // Each incoming entry is compared by title with the last n current rows, where n is the
        // incoming list's size at that moment and shrinks as matches are removed. For example,
        // with 20 rows and 5 incoming, the first incoming entry is checked against rows 19 down to
        // 15.
        while (iterator.hasNext()) {
            int length = mNewsList.size();
            NewsListBean.ItemsEntity newsEntity = iterator.next();

            for (int i = 0; i < newsNetList.size(); i++) {
                int position = length - 1 - i;
                if (position >= 0) {
                    Object newsLocation = mNewsList.get(position);
                    // Tail elements that are not entities are passed over, not compared.
                    if (newsLocation instanceof NewsListBean.ItemsEntity) {
                        String newLocationName = ((NewsListBean.ItemsEntity) newsLocation).getTitle();
                        String newsEntityName = newsEntity.getTitle();

                        if (newLocationName.equals(newsEntityName)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        // Appended only after filtering, so incoming entries are never compared with each other.
        mNewsList.addAll(newsNetList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.news_list_item_jms, parent, false);
        NewsViewHolder holder = new NewsViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsListBean.ItemsEntity newsEntity = (NewsListBean.ItemsEntity) mNewsList.get(position);
        NewsViewHolder h = (NewsViewHolder) holder;

        h.mTitle.setText(newsEntity.getTitle());
        // Restores the colour captured at holder creation, since a recycled holder may still carry
        // the grey set by a click.
        h.mTitle.setTextColor(h.mTitleDefaultColors);
        // The source is shown only when StringUtil.isValidate returns false for it; otherwise the
        // view is removed from layout.
        if (!StringUtil.isValidate(newsEntity.getSource())) {
            h.mSource.setText(newsEntity.getSource());
            h.mSource.setVisibility(View.VISIBLE);
        } else {
            h.mSource.setVisibility(View.GONE);
        }
        h.mTime.setText(DateTimeUtil.getDataFromLong3(newsEntity.getCreateTime()));

        h.mItemLayout.setOnClickListener(newsItemClickListener);
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mTime;
        public TextView mSource;
        public TextView mTop;

        public ConstraintLayout mItemLayout;
        private final ColorStateList mTitleDefaultColors;

        public NewsViewHolder(View itemView) {
            super(itemView);

            mItemLayout = (ConstraintLayout) itemView.findViewById(R.id.news_list_item);
            mTop = (TextView) itemView.findViewById(R.id.news_list_item_top);
            mTitle = (TextView) itemView.findViewById(R.id.news_list_item_title);
            mTime = (TextView) itemView.findViewById(R.id.news_list_item_time);
            mSource = (TextView) itemView.findViewById(R.id.news_list_item_source);
            mTitleDefaultColors = mTitle.getTextColors();

        }
    }

    /**
     * setIsreadNewsList must be called before the first click, since the clicked id is added to
     * that list.
     */
    private View.OnClickListener newsItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A negative position means the view is not attached to an adapter row, so the click
            // is dropped.
            int pos = parentView.getChildAdapterPosition(v);
            if (pos < 0) {
                return;
            }
            NewsViewHolder holder = (NewsViewHolder) parentView.findViewHolderForLayoutPosition(pos);
            NewsListBean.ItemsEntity entity = (NewsListBean.ItemsEntity) mNewsList.get(pos);

            // 保存到数据库
            NewsDbOperate.getInstance().insertOrUpdateData(entity.getId(), System.currentTimeMillis());
            // 添加到内存
            isreadNewsList.add(entity.getId());

            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.news_888888));
            ClickHelperUtil.doJumpOldNewsDetail(entity.getId());

            //埋点
            ArrayMap<String, String> kv = new ArrayMap<>();
            kv.put("from", "mobile");
            // Uses the stored custId preference, or -1 when none is stored.
            kv.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
            kv.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            kv.put("id", String.valueOf(entity.getId()));

            CountlyUtil.getInstance().markNormalPoint("information_detail", kv);
        }
    };

    /**
     * 设置已读数据对应的id
     *
     * @param newsTempList 已读资讯id列表
     */
    public void setIsreadNewsList(ArrayList<Integer> newsTempList) {
        // Keeps the caller's list itself, so ids added on click are visible to the caller.
        isreadNewsList = newsTempList;
    }
}
