/*
 * Binds function items to list rows that have an icon, a title and a divider. The list and the
 * RecyclerView come from the inherited base adapter. Each row's divider shows only when another
 * row follows it. A click on a position is turned into a MyGridItemClickListener call with that
 * position's item.
 */
package com.caldanor.comp_user_center.module.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.mine.BaseHomeListAdapter;
import com.caldanor.comp_user_center.mine.FuncItemBean;
import com.caldanor.icity.ib.util.PictureUtils;

public class MyGridAdapter
    extends BaseHomeListAdapter<FuncItemBean, MyGridAdapter.ViewHolder, MyGridAdapter.MyGridItemClickListener> {

  public MyGridAdapter(RecyclerView recyclerView) {
    super(recyclerView);
  }

  @Override protected void itemClick(MyGridItemClickListener eventListener, int position) {
    // Uses the item at this position in mList, so the position must fall within the current list.
    eventListener.onMyGridItemClickListener(mList.get(position), position);
  }

  /**
   * The host module implements this interface to receive the tapped bean and its position.
   */
  public interface MyGridItemClickListener {
    /**
     * 点击事件
     */
    void onMyGridItemClickListener(FuncItemBean bean, int position);
  }

  @Override protected void bindView(ViewHolder viewHolder, int position) {
    FuncItemBean bean = getItem(position);
    String url = bean.getImageUrl();
    PictureUtils.loadPictureIntoView(recyclerView.getContext(), url, viewHolder.icon);
    viewHolder.title.setText(bean.name);
    // Only the last row loses its divider: with 3 items, position 2 is GONE while positions 0 and
    // 1 are VISIBLE.
    if (position == mList.size() - 1) {
      viewHolder.divider.setVisibility(View.GONE);
    } else {
      // The divider is set back to visible explicitly because RecyclerView reuses holders. A
      // holder that was last before could otherwise keep a hidden divider after being rebound to
      // an earlier position.
      viewHolder.divider.setVisibility(View.VISIBLE);
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Uses the same row layout as NumHomeAdapter, so the view IDs looked up in ViewHolder must
    // exist in that layout.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_fg_list_item, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Keeps references to the row's icon, title and divider so each bind avoids repeated lookups.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public ImageView divider;

    ViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.user_center_ic_fund);
      title = (TextView) itemView.findViewById(R.id.tv_app_name);
      divider = (ImageView) itemView.findViewById(R.id.img_divider);
    }
  }
}
