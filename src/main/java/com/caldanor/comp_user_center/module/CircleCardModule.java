/*
 * Builds a card showing function items in a single grid row: the constructor inflates the card,
 * gives its RecyclerView one column per item, and listens for clicks on the adapter. Callers place
 * the view from getModuleView into their own layout. Each click passes the tapped item and its
 * position on to JumpHelper.
 */
package com.caldanor.comp_user_center.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.mine.FuncItemBean;
import com.caldanor.comp_user_center.mine.JumpHelper;
import com.caldanor.comp_user_center.module.adapter.MineInfoAdapter;

import java.util.ArrayList;

public class CircleCardModule implements MineInfoAdapter.MineInfoItemClickListener {

  private RecyclerView mRecyclerView;
  private MineInfoAdapter mAdapter;
  private View rootView;
  protected Context context;

  public CircleCardModule(ViewGroup viewGroup, ArrayList<FuncItemBean> list) {
    //list.size == 0 is not allowed
    if (list.size() == 0) {
      // Returning here leaves rootView and context null, so getModuleView returns null for an
      // empty list. A null list throws a NullPointerException on size().
      return;
    }
    context = viewGroup.getContext();
    rootView = LayoutInflater.from(context).inflate(getLayoutRes(), viewGroup, false);
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_mine_self_info);
    // The span count equals the item count, so 4 items give 4 equal columns in one row.
    // GridLayoutManager rejects a span count below 1, which is another reason an empty list must
    // stop earlier.
    mRecyclerView.setLayoutManager(new GridLayoutManager(context, list.size()));
    mAdapter = new MineInfoAdapter(mRecyclerView);
    mAdapter.setList(list);
    mAdapter.setAdapterEventListener(this);
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override public void onMineInfoClickListener(FuncItemBean itemBean, int position) {
    // The two empty strings are fixed arguments; only the bean and its position come from the
    // click.
    JumpHelper.setICityBean2Jump("", itemBean, "", position);
  }

//  ------------------------------ layout ------------------------------
  public View getModuleView() {
    return rootView;
  }

  int getLayoutRes() {
    return R.layout.user_center_mine_self_info;
  }
}
