/*
 * Builds a fixed grid of region service cells inside a given parent, then fills their labels from
 * a list of items. createViewContent must run first. It inflates three rows, two of four equal
 * cells and one of three, and records every cell in tableList in row order. setData then writes
 * item i's name into cell i, so the grid holds 11 slots.
 */
package com.caldanor.busi_home.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.busi_home.R;
import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.ArrayList;
import java.util.List;

public class RegionServiceViewController {

    private final Context context;
    /**
     * Cells in creation order; setData addresses them only by index.
     */
    private final List<View> tableList;
    private static final int COLUMN_DEFAULT = 4;
    private static final int COLUMN_OTHER = 3;

    public RegionServiceViewController(Context context) {
        this.context = context;
        this.tableList = new ArrayList<>();
    }

    public void createViewContent(ViewGroup viewGroup) {
        LinearLayout regionServiceContentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        regionServiceContentLayout.setLayoutParams(ll);
        regionServiceContentLayout.setOrientation(LinearLayout.VERTICAL);

        // Creation order fixes the cell indexes: 0 to 3 in the first row, 4 to 7 in the second and
        // 8 to 10 in the third. The container serves here only as the inflation parent, and the
        // addView calls below attach the rows in that same order.
        LinearLayout tableNormal1 = createViewNormalType(regionServiceContentLayout);
        LinearLayout tableNormal2 = createViewNormalType(regionServiceContentLayout);
        LinearLayout tableOther = createViewOtherType(regionServiceContentLayout);
        regionServiceContentLayout.addView(tableNormal1);
        regionServiceContentLayout.addView(tableNormal2);
        regionServiceContentLayout.addView(tableOther);
        viewGroup.addView(regionServiceContentLayout);
    }

    public void setData(List<HomePageItemBean> datas) {
        // A datas list longer than tableList throws IndexOutOfBoundsException, and a shorter one
        // leaves the remaining cells with their inflated text. A second createViewContent call
        // appends 11 more cells, and only the first 11 get filled.
        for (int i = 0, size = datas.size(); i < size; i++) {
            TextView textView = tableList.get(i).findViewById(R.id.home_region_name_table);
            String text = datas.get(i).name;
            // A null name keeps the cell's current text.
            if (text != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * 创建 item 型
     */
    private LinearLayout createViewNormalType(ViewGroup viewGroup) {
        LinearLayout linearRow = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearRow.setLayoutParams(ll);
        linearRow.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < COLUMN_DEFAULT; i++) {
            // Inflated against the parent without attaching it, so the item layout's XML layout
            // params are kept and its height can be read back.
            View mView = LayoutInflater.from(context).inflate(R.layout.home_module_region_service_item, viewGroup, false);
            ViewGroup.LayoutParams lp = mView.getLayoutParams();
            // Zero width with weight 1 splits the row evenly, so each of the four cells gets a
            // quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, lp.height);
            params.weight = 1;
            mView.setLayoutParams(params);
            tableList.add(mView);
            linearRow.addView(mView);
        }

        return linearRow;
    }

    /**
     * 创建 item 为其它的情况
     */
    private LinearLayout createViewOtherType(ViewGroup viewGroup) {

        LinearLayout linearRow = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearRow.setLayoutParams(ll);
        linearRow.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < COLUMN_OTHER; i++) {
            View mView = LayoutInflater.from(context).inflate(R.layout.home_module_region_service_item, viewGroup, false);
            ViewGroup.LayoutParams lp = mView.getLayoutParams();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, lp.height);
            // The third cell gets weight 2 and its own background, so this row splits 1:1:2, that
            // is 25%, 25% and 50% of the width.
            if (i == 2) {
                params.weight = 2;
                mView.setBackgroundResource(R.drawable.home_region_bg_2);
            } else {
                params.weight = 1;
            }
            mView.setLayoutParams(params);
            tableList.add(mView);
            linearRow.addView(mView);
        }

        return linearRow;
    }

}
