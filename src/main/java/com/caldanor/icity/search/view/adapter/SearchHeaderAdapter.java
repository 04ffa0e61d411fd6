/*
 * Shows recommended apps on the search header as tiles with an icon and a title. A tap copies the
 * tile's CoreBean fields into a new IcityBean and hands it to ClickHelperUtil.doJump to open the
 * target. The context and list are fixed at construction, and no method here replaces the list.
 */
package com.caldanor.icity.search.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.PictureUtils;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.SearchHomeBean;

import java.util.List;

public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.SearchViewHolder> {

    private static final String TAG = "SearchHeaderAdapter";
    private Context mContext;
    /**
     * Supplied by the caller and read directly; null gives zero tiles.
     */
    private List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> mCores;

    public SearchHeaderAdapter(Context context, List<SearchHomeBean.SearchResult.ProvalueBean.CoreBean> apps) {
        mContext = context;
        mCores = apps;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context from the constructor rather than the parent's context.
        return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_item_search_header_tuijian, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        SearchHomeBean.SearchResult.ProvalueBean.CoreBean coreBean = mCores.get(position);
        PictureUtils.loadPictureIntoView(mContext, coreBean.getImageUrl(), holder.mIvSH);
        holder.mTvSH.setText(coreBean.getTitle());
        // NoDoubleClickListener filters repeated taps; the IcityBean is built only when a tap gets
        // through, not at bind time.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                IcityBean bean = new IcityBean();
                bean.setType(coreBean.getType());
                // level arrives as a string and is parsed here; a value that is null or not a
                // number makes parseInt throw inside the tap handler.
                bean.setLevel(Integer.parseInt(coreBean.getLevel()));
                bean.setGotoUrl(coreBean.getGotoUrl());
                bean.setCode(coreBean.getCode());
                bean.setDescription(coreBean.getDescription());
                bean.setId(coreBean.getId());
                bean.setIsShare(coreBean.getIsShare());
                // isSupportShortcut is parsed the same way and stored as the screenshot flag.
                bean.setIsScreenShot(Integer.parseInt(coreBean.getIsSupportShortcut()));
                // isShowTopTitle is stored in its string form.
                bean.setIsShowTopTitle(String.valueOf(coreBean.getIsShowTopTitle()));
                bean.security = coreBean.getSecurity();
                bean.setName(coreBean.getTitle());
                bean.setAppType(coreBean.getAppType());
                bean.setImgUrl(coreBean.getImageUrl());
                bean.setLevelJson(coreBean.getLevelJson());
                bean.setHintJson(coreBean.getHintJson());
                ClickHelperUtil.getInstance().doJump(bean, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCores == null ? 0 : mCores.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvSH;
        private TextView mTvSH;

        public SearchViewHolder(View itemView) {
            super(itemView);
            mIvSH = itemView.findViewById(R.id.iv_search_tuijian);
            mTvSH = itemView.findViewById(R.id.tv_search_tuijian);
        }
    }

}
