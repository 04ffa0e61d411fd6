/*
 * Binds function items to icon-and-title cells inside the single-row card. The inherited base
 * adapter holds the list (mList, getItem) and the RecyclerView. This class supplies the cell
 * layout, the binding of image URL and name, and the mapping of a click at a position onto
 * MineInfoItemClickListener with that position's item.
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

public class MineInfoAdapter
    extends BaseHomeListAdapter<FuncItemBean, MineInfoAdapter.ViewHolder, MineInfoAdapter.MineInfoItemClickListener> {

  public MineInfoAdapter(RecyclerView recyclerView) {
    super(recyclerView);
  }

  /**
   * Reads mList at the given position, so the position has to be inside the current list. A
   * listener passed in as null would throw here.
   */
  @Override protected void itemClick(MineInfoItemClickListener eventListener, int position) {
    eventListener.onMineInfoClickListener(mList.get(position), position);
  }

  /**
   * The host module implements this interface to receive the tapped bean together with its adapter
   * position.
   */
  public interface MineInfoItemClickListener {
    /**
     * 点击事件
     */
    void onMineInfoClickListener(FuncItemBean bean, int position);
  }

  @Override protected void bindView(ViewHolder viewHolder, int position) {
    FuncItemBean bean = getItem(position);
    String url = bean.getImageUrl();
    // The picture is loaded with the RecyclerView's context, and the image URL comes straight from
    // the bean.
    PictureUtils.loadPictureIntoView(recyclerView.getContext(), url, viewHolder.icon);
    viewHolder.title.setText(bean.name);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_mine_info_item, parent, false);
    return new ViewHolder(view);
  }

  /**
   * Looks up the icon and title views once per inflated cell, so binding does not repeat the
   * findViewById calls.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;

    ViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.img_mine_info_icon);
      title = (TextView) itemView.findViewById(R.id.tv_mine_info_name);
    }
  }
}
