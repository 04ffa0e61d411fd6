/*
 * Shows mixed search results as a collapsible list: three entries plus a toggle row when
 * collapsed, every entry plus the toggle when expanded. Supported kinds are app, native, news,
 * bszn and notification. Each row's label and tap target depend on the entry's contentType. A tap
 * copies the needed fields into an IcityBean and passes it to ClickHelperUtil; news entries are
 * instead opened by id. The toggle flips showAll and rebinds, so getItemCount and getItemViewType
 * must agree that the toggle is always the last row.
 */
package com.caldanor.icity.search.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.HzSearchValue;

import java.util.ArrayList;
import java.util.List;

public class HzSearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SearchHistoryAdapter";

    /**
     * Replaced by reference in setData. getItemCount treats null or empty as zero rows.
     */
    private List<HzSearchValue> searchList = new ArrayList<>();//数组
    private boolean showAll = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a result row and type 2 the toggle row. getItemViewType only returns these
        // two.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_inner, parent, false);
            return new ItemViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_show_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final HzSearchValue hzSearchValue = searchList.get(position);
            LogProxy.i(TAG, "onBindViewHolder: " + hzSearchValue);
            ItemViewHolder vh = (ItemViewHolder) holder;
            // The label comes from a different field per contentType. An app shows its app name,
            // news its title, bszn its itemName, and notification its msgName.
            if (TextUtils.equals(hzSearchValue.contentType,"app")){
                vh.content.setText(hzSearchValue.getAppName());
            }else if (TextUtils.equals(hzSearchValue.contentType,"native")){
                vh.content.setText(hzSearchValue.name);
            }else if (TextUtils.equals(hzSearchValue.contentType,"news")){
                vh.content.setText(hzSearchValue.getTitle());
            }else if (TextUtils.equals(hzSearchValue.contentType,"bszn")){
                vh.content.setText(hzSearchValue.itemName);
            }else if (TextUtils.equals(hzSearchValue.contentType,"notification")){
                vh.content.setText(hzSearchValue.msgName);
            }

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goItem(hzSearchValue);
                }
            });
        } else if (holder instanceof ViewHolder) {
            if (showAll) {
                ((ViewHolder) holder).showAll.setText(R.string.search_more_desc_2);
                ((ViewHolder) holder).icon.setImageResource(R.drawable.search_arrow_close);
            } else {
                ((ViewHolder) holder).showAll.setText(R.string.search_more_desc_1);
                ((ViewHolder) holder).icon.setImageResource(R.drawable.search_arrow_more);
            }
            ((ViewHolder) holder).showAll.setPadding(0,0,0,0);
            ((ViewHolder) holder).showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAll = !showAll;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Each known contentType builds its own IcityBean and jumps. A contentType outside the five
     * handled values does nothing on tap.
     */
    private void goItem(HzSearchValue hzSearchValue){
        if (TextUtils.equals(hzSearchValue.contentType,"app")){
            IcityBean item = new IcityBean();
            item.setType(hzSearchValue.contentType);
            item.setImgUrl(hzSearchValue.getImgUrl());
            // Integer.parseInt throws NumberFormatException when the id is null or not a decimal
            // integer. The news branch parses the id the same way.
            item.setId(Integer.parseInt(hzSearchValue.getId()));
            item.setCode(hzSearchValue.getCode());
            item.setIsShare(hzSearchValue.getIsShare());
            item.setShareUrl(hzSearchValue.getShareUrl());
            item.setDescription(hzSearchValue.getDescription());
            item.setName(hzSearchValue.getAppName());
            item.setGotoUrl(hzSearchValue.getGotoUrl());
            item.setLevel(hzSearchValue.getLevel());
            item.isSupportShortcut = hzSearchValue.getIsSupportShortcut();
            item.setSecurity(hzSearchValue.getSecurity());
            // Every bean passed to doJumpWithCheck here carries the fromPage "搜索". The calls
            // always pass an empty string and false.
            item.setFromPage("搜索");
            item.setAppType(hzSearchValue.getAppType());
            item.isShowTopTitle = hzSearchValue.getIsShowTopTitle();
            item.setLevelJson(hzSearchValue.getLevelJson());
            item.setHintJson(hzSearchValue.getHintJson());
            ClickHelperUtil.getInstance().doJumpWithCheck(item,  "",false);

        }else if (TextUtils.equals(hzSearchValue.contentType,"native")){
            IcityBean item = new IcityBean();
            item.setCode(hzSearchValue.getCode());
            // A native page needs only its code and the type "native".
            item.setType("native");
            ClickHelperUtil.getInstance().doJumpWithCheck(item,"",false);
        }else if (TextUtils.equals(hzSearchValue.contentType,"news")){
            IcityBean app = new IcityBean();
            app.setGotoUrl("https://news.example/icity/apps/areas/jinan/h5-news/index.html#/"
                    +Integer.parseInt(hzSearchValue.getId()) +"&token="
                    +ICityHttpOperation.getInstance().getAccessToken());
            app.setLevel(2);
            app.isShowTopTitle= "0";
            app.setComefrom("搜索界面");
            // News opens through doJumpOldNewsDetail with the parsed numeric id.
            ClickHelperUtil.getInstance().doJumpOldNewsDetail(Integer.parseInt(hzSearchValue.getId()));
        }else if (TextUtils.equals(hzSearchValue.contentType,"bszn")){
            IcityBean app = new IcityBean();
            // A bszn entry is jumped to as an "app", and its url serves as both the image URL and
            // the goto URL.
            app.setType("app");
            app.setImgUrl(hzSearchValue.url);
            app.setLevelJson(hzSearchValue.getLevelJson());
            app.setHintJson(hzSearchValue.getHintJson());
            app.setIsShare(hzSearchValue.getIsShare());
            app.setName(hzSearchValue.itemName);
            app.setGotoUrl(hzSearchValue.url);
            app.setLevel(2);
            app.isSupportShortcut = hzSearchValue.getIsSupportShortcut();
            app.setFromPage("搜索");
            ClickHelperUtil.getInstance().doJumpWithCheck(app,"",false);
        }else if (TextUtils.equals(hzSearchValue.contentType,"notification")){
            IcityBean app = new IcityBean();
            app.setType("app");
            app.setIsShare(hzSearchValue.getIsShare());
            app.setName(hzSearchValue.msgName);
            app.setGotoUrl(hzSearchValue.getGotoUrl());
            app.setLevel(2);
            app.isSupportShortcut = hzSearchValue.getIsSupportShortcut();
            app.setFromPage("搜索");
            app.setAppType(hzSearchValue.getAppType());
            app.setImgUrl(hzSearchValue.getImgUrl());
            app.setLevelJson(hzSearchValue.getLevelJson());
            app.setHintJson(hzSearchValue.getHintJson());
            ClickHelperUtil.getInstance().doJumpWithCheck(app,"",false);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (showAll){
            if (position == getItemCount() - 1){
                return 2;
            }
            return 1;
        }
        // Example: 5 results collapsed give 4 rows, positions 0–2 as results and position 3 as the
        // toggle. 2 results give 2 result rows and no toggle.
        if (position != getItemCount() - 1 || getItemCount() <= 3){
            return 1;
        }
        return 2;

    }

    @Override
    public int getItemCount() {
        if (showAll){
            // Expanded adds one row to the list size, so 5 results give 6 rows with the toggle at
            // position 5.
            return searchList == null || searchList.isEmpty() ? 0 : searchList.size() + 1;
        }
        return searchList == null || searchList.isEmpty() ? 0 : searchList.size() <= 3 ? searchList.size() : 4;
    }

    public void setData(List<HzSearchValue> searchList) {
        this.searchList = searchList;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView content;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.search_item_name);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView showAll;
        ImageView icon;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            showAll = itemView.findViewById(R.id.history_item_show);
            icon = itemView.findViewById(R.id.search_item_show_icon);
        }
    }
}
