/*
 * Shows news search results with one fixed header row at position 0 followed by one row per news
 * item, so adapter position p maps to list index p - 1. setData starts a new result set and resets
 * the page counter, addItems appends a page and advances the counter when loading more, and
 * getCurPage tells the caller which page it has. A tap stores the item as read in a database and
 * in the shared read-id list, raises the view count shown on screen, and opens a detail screen
 * chosen by the item's type. setIsreadNewsList must be called before any news row is bound.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DateTimeUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.IcityStringUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.db.SearchMoreDbOperate;
import com.caldanor.icity.search.model.SearchNewsBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "NewsListAdapter";
    private Context mContext;
    private List<SearchNewsBean.DataBean.DataBeanX> mNewsList = new ArrayList<>();
    /**
     * Number of the last loaded page, starting at 1; setData resets it and addItems with
     * isLoadMore true adds one.
     */
    private int curPage = 1;
    /**
     * Ids of news already read, supplied by the caller; taps append to this same list.
     */
    private ArrayList<Integer> isreadNewsList;

    /**
     * View type ids; only position 0 is HEADER.
     */
    private int HEADER = 0;
    private int COMMON = 1;
    /**
     * Used to map a tapped view to its adapter position and to find its holder.
     */
    private RecyclerView parentView;

    public SearchMoreNewsAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        this.parentView = recyclerView;
    }

    public void setData(List<SearchNewsBean.DataBean.DataBeanX> newsList) {
        this.curPage = 1;
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    public void addItems(List<SearchNewsBean.DataBean.DataBeanX> newsList, boolean isLoadMore) {
        if (isLoadMore) {
            curPage++;
        }

        // Appends to the current list, so a list passed to setData must be modifiable for this to
        // work.
        mNewsList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {

            return new NewsHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.search_layout_search_new_more, parent, false));
        } else {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.search_news_list_item, parent, false);
            return new NewsViewHolder(layout);
        }
    }

    /**
     * One listener shared by all news rows; it works out the row from the tapped view.
     */
    private View.OnClickListener newsItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {

                int adapterPosition = parentView.getChildAdapterPosition(view);
                // Takes one off to skip the header, e.g. the first news row at adapter position 1
                // maps to index 0; the header, or a view no longer in the adapter (-1 becomes -2),
                // returns early.
                adapterPosition = adapterPosition - 1;
                if (adapterPosition < 0) {
                    return;
                }
                // Finds the holder again by position + 1 so its title colour and count can be
                // changed in place without a rebind.
                NewsViewHolder vh = (NewsViewHolder) parentView.findViewHolderForLayoutPosition(adapterPosition + 1);

                SearchNewsBean.DataBean.DataBeanX newsListItemBean2 = mNewsList.get(adapterPosition);
                // Records the tap time for this id.
                SearchMoreDbOperate.getInstance().insertOrUpdateData(newsListItemBean2.getId(), System.currentTimeMillis());
                //标记已读
                isreadNewsList.add(newsListItemBean2.getId());
                // Greys out the title at once, the same colour onBindViewHolder uses for read
                // items.
                vh.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_888888));
                // Reads the count from the text on screen, e.g. "41" becomes "42"; the list item
                // is not changed, so a later rebind shows getPageView again.
                int browse = Integer.parseInt(vh.mBrowse.getText().toString().trim());
                browse++;
                vh.mBrowse.setText("" + browse);

                // news_common opens an H5 detail page built from the item id, news_tuji and
                // news_special open their own screens, and any other type falls back to the older
                // detail page.
                if (TextUtils.equals("news_common", newsListItemBean2.getType())) {
                    IcityBean newsbean = new IcityBean();
                    newsbean.setGotoUrl("https://portal.example/icity/apps/areas/demo/h5-news/index.html#/" + newsListItemBean2.getId());
                    newsbean.setLevel(2);
                    newsbean.isShowTopTitle = "0";
                    newsbean.setComefrom("tuisong");
                    ClickHelperUtil.getInstance().doJumpToNewsDetail(newsListItemBean2.getId(), newsbean);
                } else {
                    if (newsListItemBean2 != null && TextUtils.equals("news_tuji", newsListItemBean2.getType())) {
                        ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(newsListItemBean2.getId()));
                    } else if (newsListItemBean2 != null && TextUtils.equals("news_special", newsListItemBean2.getType())) {
                        ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(newsListItemBean2.getId()));
                    } else {
                        ClickHelperUtil.doJumpOldNewsDetail(newsListItemBean2.getId());
                    }
                }
            } catch (Exception e) {
                // Any exception in the tap path, such as count text that is not a number, is
                // logged and ends the tap; steps already done, like the database write, stay done.
                LogProxy.w(TAG, e.getMessage());
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (COMMON == getItemViewType(position)) {
            // Takes one off for the header row.
            final SearchNewsBean.DataBean.DataBeanX newsListItemBean = mNewsList.get(position - 1);
            NewsViewHolder viewHolder = (NewsViewHolder) holder;
            viewHolder.mTitle.setText(newsListItemBean.getTitle());
            viewHolder.mTitle.setLines(2);
            viewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            // The source is shown when StringUtil.isValidate returns false for it and hidden
            // otherwise; the image below uses the same test.
            if (!StringUtil.isValidate(newsListItemBean.getSource())) {
                viewHolder.mSource.setText(newsListItemBean.getSource());
                viewHolder.mSource.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mSource.setVisibility(View.GONE);
            }
            viewHolder.mTime.setText(DateTimeUtil.getDataFromLong3(newsListItemBean.getCreateTime()));
            viewHolder.mBrowse.setText("" + newsListItemBean.getPageView());

            if (!StringUtil.isValidate(newsListItemBean.getImgUrl())) {
                viewHolder.mImage.setVisibility(View.VISIBLE);
                PictureUtils.loadPictureIntoViewAndDefaut(mContext, IcityStringUtil.getImgUrl(newsListItemBean.getImgUrl()), viewHolder.mImage, R.drawable.list_default, R.drawable.list_default);
            } else {
                viewHolder.mImage.setVisibility(View.GONE);
            }


            // Read items get the grey title and all others the dark one; both branches set a
            // colour because holders are recycled.
            if (isreadNewsList.contains(newsListItemBean.getId())) {
                viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_888888));
            } else {
                viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            // Hides the divider on the last row, e.g. with 3 news items getItemCount is 4 and the
            // row at position 3 has no line.
            if (position == this.getItemCount() - 1) {
                viewHolder.mLine.setVisibility(View.GONE);
            } else {
                viewHolder.mLine.setVisibility(View.VISIBLE);
            }
            viewHolder.mItemLayout.setOnClickListener(newsItemClickListener);


        }
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, header included, while an empty list still gives one row,
        // the header.
        return mNewsList == null ? 0 : mNewsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : COMMON;
    }

    public void setIsreadNewsList(ArrayList<Integer> isreadNewsList) {
        this.isreadNewsList = isreadNewsList;
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mItemLayout;
        public TextView mTop;
        public ImageView mImage;
        public TextView mTitle;
        public TextView mTime;
        public TextView mBrowse;
        public TextView mSource;
        private View mLine;

        public NewsViewHolder(View itemView) {
            super(itemView);
            mItemLayout = itemView.findViewById(R.id.news_list_item);
            mTop = itemView.findViewById(R.id.news_list_item_top);
            mImage = itemView.findViewById(R.id.news_list_item_img);
            mTitle = itemView.findViewById(R.id.news_list_item_title);
            mTime = itemView.findViewById(R.id.news_list_item_time);
            mBrowse = itemView.findViewById(R.id.news_list_item_browse);
            mSource = itemView.findViewById(R.id.news_list_item_source);
            mLine = itemView.findViewById(R.id.homen_msg_news_of_day_line);
        }
    }

    public class NewsHeaderHolder extends RecyclerView.ViewHolder {


        private final View mHeader;

        public NewsHeaderHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.tv_search_n);
        }

    }

}
