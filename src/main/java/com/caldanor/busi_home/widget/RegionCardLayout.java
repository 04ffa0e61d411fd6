/*
 * Lays out clickable region names in rows of four. Full rows split the width equally, and a final
 * row holds the leftover items, with its last cell twice as wide and given its own background.
 * updateData copies the list and rebuilds every row, and each cell passes its item to the listener
 * when tapped.
 */
package com.caldanor.busi_home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.busi_home.R;
import com.caldanor.busi_home.callback.OnItemClickListener;
import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.ArrayList;
import java.util.List;

public class RegionCardLayout extends LinearLayout {

    private static final int COLUMN_DEFAULT = 4;//每行显示4列
    /**
     * Private copy of the latest data; rows are built from subList views of it.
     */
    private List<HomePageItemBean> tableList;
    private Context context;
    private OnItemClickListener listener;

    public RegionCardLayout(Context context) {
        super(context);
        init(context);
    }

    public RegionCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegionCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        tableList = new ArrayList<>();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

    }

    public  void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void updateData(List<HomePageItemBean> list){
        tableList.clear();
        tableList.addAll(list);

        removeAllViews();
        // size counts full rows. Example: 10 items give 2 full rows (items 0–3 and 4–7) and a
        // final row with items 8 and 9; 8 items give 2 full rows and an empty final row; no items
        // give one empty row.
        int size = tableList.size() / COLUMN_DEFAULT;
        for (int i = 0 ; i < size ; i++){
            LinearLayout normalLinearLayout = createViewNormalType(this,tableList.subList(i * COLUMN_DEFAULT,(i + 1) * COLUMN_DEFAULT));
            addView(normalLinearLayout);
        }
        LinearLayout otherLinearLayout = createViewOtherType(this, tableList.subList(size * COLUMN_DEFAULT,tableList.size()));
        addView(otherLinearLayout);
    }

    /**
     * Always adds four equal-weight cells, and cells past the end of the list are made INVISIBLE
     * so they keep their space. Width 0 with a weight lets the row share out its width, while the
     * height comes from the inflated layout.
     */
    private LinearLayout createViewNormalType(ViewGroup parent,List<HomePageItemBean> list){

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(HORIZONTAL);

        for(int i = 0 ; i < COLUMN_DEFAULT ; i++){
            View childView = LayoutInflater.from(context).inflate(R.layout.home_module_region_service_item,parent,false);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            LayoutParams childParams = new LayoutParams(0,params.height);
            childParams.weight = 1.0f;
            childView.setLayoutParams(childParams);
            linearLayout.addView(childView);
            if(i < list.size()) {
                HomePageItemBean bean = list.get(i);
                TextView textView = childView.findViewById(R.id.home_region_name_table);
                textView.setText(bean.name);
                // The lambda reads the listener field at click time, so the listener may be set
                // after updateData but must be set before any cell is tapped.
                childView.setOnClickListener(v -> {
                    listener.onItemClick(bean);
                });
            }else {
                childView.setVisibility(INVISIBLE);
            }
        }
        return linearLayout;
    }

    /**
     * With two leftover items the weights are 1 and 2, so the last cell takes two thirds of the
     * row; a single leftover item fills the row alone.
     */
    private LinearLayout createViewOtherType(ViewGroup parent,List<HomePageItemBean> list){

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(HORIZONTAL);
        for(int i = 0 ; i < list.size() ; i++){
            View childView = LayoutInflater.from(context).inflate(R.layout.home_module_region_service_item,parent,false);
            ViewGroup.LayoutParams params = childView.getLayoutParams();
            LayoutParams childParams = new LayoutParams(0,params.height);
            if(i == list.size() - 1){
                childParams.weight = 2.0f;
                childView.setBackgroundResource(R.drawable.home_region_bg_2);
            }else{
                childParams.weight = 1.0f;
            }
            childView.setLayoutParams(childParams);
            linearLayout.addView(childView);

            HomePageItemBean bean = list.get(i);
            TextView textView = childView.findViewById(R.id.home_region_name_table);
            textView.setText(bean.name);
            childView.setOnClickListener(v -> {
                listener.onItemClick(bean);
            });
        }
        return linearLayout;
    }
}
