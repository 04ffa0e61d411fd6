/*
 * Builds a card that lists function items vertically through MyGridAdapter, even though its name
 * says grid. The constructor inflates the layout, binds the list, and takes clicks for itself.
 * Each click forwards the item and its position to JumpHelper, and getModuleView exposes the
 * inflated card.
 */
package com.caldanor.comp_user_center.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.mine.FuncItemBean;
import com.caldanor.comp_user_center.mine.JumpHelper;
import com.caldanor.comp_user_center.module.adapter.MyGridAdapter;

import java.util.ArrayList;

public class MyGridModule implements MyGridAdapter.MyGridItemClickListener {

  private RecyclerView mRecyclerView;
  private MyGridAdapter mAdapter;

  private View rootView;
  protected Context context;

  public MyGridModule(ViewGroup viewGroup, ArrayList<FuncItemBean> list) {
    //list.size == 0 is not allowed
    if (list.size() == 0) {
      // With an empty list nothing is inflated, so getModuleView returns null.
      return;
    }

    context = viewGroup.getContext();
    rootView = LayoutInflater.from(context).inflate(getLayoutRes(), viewGroup, false);
    mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_mine_self_info);
    // A vertical LinearLayoutManager places one item per row. Each row's divider is then handled
    // by MyGridAdapter.
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mAdapter = new MyGridAdapter(mRecyclerView);
    mAdapter.setList(list);
    mAdapter.setAdapterEventListener(this);
    mRecyclerView.setAdapter(mAdapter);
  }

  @Override public void onMyGridItemClickListener(FuncItemBean itemBean, int position) {
    JumpHelper.setICityBean2Jump("", itemBean, "", position);
  }

//  ----------------------------- layout -----------------------------
  public View getModuleView() {
    return rootView;
  }

  int getLayoutRes() {
    return R.layout.user_center_my_grid;
  }
}
