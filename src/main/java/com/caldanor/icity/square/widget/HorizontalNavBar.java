/*
 * Horizontally scrolling tab bar that builds one inflated item per title, highlights a single
 * selected item and scrolls so that item sits centered on the screen. setNavItems resets the bar,
 * inflates the items into container and selects index 0. Items are kept in navItemMap by position,
 * and that position is also set as each item's view id so a click can recover it. preIndex holds
 * the highlighted index, so only the previous item needs restyling when the selection moves; -1
 * means nothing is highlighted.
 */
package com.caldanor.icity.square.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.square.R;

import java.util.List;
import java.util.Objects;

public class HorizontalNavBar extends HorizontalScrollView {

    public static final String TAG = "horizontal_nav_view";
    private LinearLayout container;
    private static final boolean isShowDivLine = false;
    /**
     * Maps positions 0..n-1 to their views; its size is the item count used to clamp selections.
     */
    private final ArrayMap<Integer, NavItem> navItemMap = new ArrayMap<>();
    private OnNavBarSelectedListener listener;
    private final Context context;
    /**
     * Device screen width, read once at construction. Centering is computed against it, not
     * against this view's own width.
     */
    private final int screenWidth;
    private int preIndex = -1;


    public HorizontalNavBar(Context context) {
        this(context, null);
    }

    public HorizontalNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public HorizontalNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = DeviceUtil.getDeviceScreenWidth(Objects.requireNonNull(context));
        init();
    }


    /**
     * HorizontalScrollView accepts only one direct child, so items go into container inside a
     * vertical root rather than into this view.
     */
    private void init(){
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        container = new LinearLayout(context);
        container.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);

        View divLine = new View(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_4px));
        divLine.setLayoutParams(layoutParams);
        divLine.setBackgroundColor(getResources().getColor(R.color.color_EEEEEE));

        rootLayout.addView(container);
        addView(rootLayout);
    }

    public void setOnNavBarSelectedListener(OnNavBarSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Resets preIndex so the next selection does not try to restyle an item that no longer exists.
     */
    public void clear(){
        container.removeAllViews();
        navItemMap.clear();
        preIndex = -1;
    }

    /**
     * Highlights an item and scrolls it toward the center without notifying the listener; clicks
     * notify it separately. Out-of-range indexes are clamped: -2 becomes 0, and 7 with five items
     * becomes 4. On an empty bar the call does nothing.
     */
    public void onNavItemSelected(int index){
        if(navItemMap.isEmpty()){
            return;
        }
        if(index < 0){
            Log.w(TAG, "onNavItemSelected:  on selected item require: index >= 0, current set is " + index);
            index = 0;
        }else if(index > navItemMap.size() - 1){
            Log.w(TAG, "onNavItemSelected:  on selected item require: index >= map list size, " +
                    "current set is " + index + ", map size is " + navItemMap.size());
            index = navItemMap.size() - 1;
        }

        // Only the old item needs its style reset, and selecting the same index again just
        // reapplies the selected style.
        if(preIndex != index){
            if(preIndex != -1){
                setNavItemStyle(preIndex, false);
            }
            preIndex = index;
        }
        setNavItemStyle(index, true);
        NavItem navItem = navItemMap.get(index);
        int[] loc = new int[2];
        //获取在屏幕中的绝对坐标
        navItem.root.getLocationOnScreen(loc);
        // This is the screen left edge the item needs in order to be centered, and scrolling by
        // its distance from the current left moves it there. With a 1080 px screen and a 200 px
        // item the target is 440, so an item at 700 scrolls by 260, and a negative difference
        // scrolls left.
        int parentCenterPos = screenWidth / 2 - navItem.root.getWidth() / 2;
        smoothScrollBy((int) (loc[0] - parentCenterPos), 0);
    }

    /**
     * Replaces all titles and highlights the first; a null list leaves the bar empty and nothing
     * selected.
     */
    public void setNavItems(List<String> navs){
        clear();
        refreshNavBar(navs);
        onNavItemSelected(0);
    }

    @SuppressLint("ResourceAsColor")
    private void setNavItemStyle(int index, boolean isSelected){
        // Selected items get the selected color, the larger pixel text size, bold type and a
        // visible indicator. The indicator turns INVISIBLE rather than GONE so it keeps its space
        // and the item height stays the same.
        NavItem navItem = navItemMap.get(index);
        navItem.name.setTextColor(isSelected ? context.getResources().getColor(R.color.sq_nav_item_selected)
                : context.getResources().getColor(R.color.sq_nav_item_unselected));
        navItem.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected
                ? context.getResources().getDimensionPixelSize(R.dimen.sp_36px)
                : context.getResources().getDimensionPixelSize(R.dimen.sp_30px));
        navItem.name.setTypeface(isSelected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        navItem.mIndicator.setVisibility(isSelected ? VISIBLE : INVISIBLE);
    }

    private void refreshNavBar(List<String> list) {
        if (list == null) {
            return;
        }
        navItemMap.clear();
        for(int i=0;i<list.size();i++){
            RelativeLayout navLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.sq_module_horizon_nav_item, container, false);
            // The position is stored as the view id so the click listener below can read it back,
            // which makes the ids run 0..n-1.
            navLayout.setId(i);
            final TextView textView = navLayout.findViewById(R.id.sq_nav_item_name);
            View bottomDivLine = navLayout.findViewById(R.id.sq_nav_item_divider);
            String title = list.get(i);
            textView.setText(title);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) bottomDivLine.getLayoutParams();
            // The indicator is half the title's width, measured at the text size the inflated
            // layout gives, before any selection style changes it.
            layoutParams.width = (int) getTextWidth(title, textView) / 2;
            bottomDivLine.setLayoutParams(layoutParams);
            container.addView(navLayout);
            // A click restyles and scrolls first, then passes the same index to the listener.
            navLayout.setOnClickListener(v -> {
                int index = v.getId();
                onNavItemSelected(index);
                if(listener != null){
                    listener.onNavItemSelected(index);
                }
            });
            navItemMap.put(i, new NavItem(navLayout, textView, bottomDivLine));
        }
    }

    /**
     * Measures with a fresh paint that copies only the view's text size, so the view's typeface is
     * not applied.
     */
    public static float getTextWidth(String str, TextView textView) {
        float width = 0f;
        TextPaint paint = new TextPaint();
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        width = paint.measureText(str);
        return width;
    }

    /**
     * Holds the views of one item together so restyling needs no lookups by id.
     */
    private static class NavItem{
        ViewGroup root;
        TextView name;
        View mIndicator;

        public NavItem(ViewGroup root, TextView name, View view) {
            this.root = root;
            this.name = name;
            this.mIndicator = view;
        }
    }


    /**
     * Called only for user clicks, not for selections made through onNavItemSelected or
     * setNavItems.
     */
    public interface OnNavBarSelectedListener{
        void onNavItemSelected(int index);
    }

}
