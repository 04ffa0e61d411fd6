/*
 * Takes the settings a builder collected and applies them once to a TabLayout. Each tab is then
 * rendered through its own TextView. Colour follows the view's selected state through a state
 * list, while text size and boldness are switched by a tab-selected listener. When following is
 * on, a hierarchy listener on the tab strip reruns the styling each time a tab view is added.
 */
package com.caldanor.icity.base.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.icity.base.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Styles a TabLayout: each tab gets a custom text view (id tv_tab) in the normal and selected
 * colours and sizes, the selected one optionally bold, and the indicator its drawable and size.
 * With setIsFollowTablayout(true) tabs added later (setupWithViewPager rebuilds them) are styled
 * too.
 */
public class TabLayoutHelper {

    /**
     * The builder is kept and read again on every styling pass, so later builder setter calls
     * affect tabs styled afterwards.
     */
    private final Builder b;

    private TabLayoutHelper(Builder b) {
        this.b = b;
        TabLayout tabLayout = b.tabLayout;
        // 0 means no drawable was set, which keeps the TabLayout's own indicator.
        if (b.indicatorDrawable != 0) {
            tabLayout.setSelectedTabIndicator(b.indicatorDrawable);
        }
        // The default of -1 leaves the current height. Zero and above are applied.
        if (b.indicatorHeight >= 0) {
            tabLayout.setSelectedTabIndicatorHeight(b.indicatorHeight);
        }
        // The indicator spans the whole tab only when neither text-following nor a positive width
        // was asked for. For example, setIndicatorWith(20) turns full width off.
        tabLayout.setTabIndicatorFullWidth(!b.followText && b.indicatorWidth <= 0);
        // Styles the tabs present now, each according to whether it is already selected.
        styleTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Size and typeface change here. Colour changes through setSelected and the state
                // list.
                styleText(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleText(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Child 0 is the strip that holds the tab views. This listener is registered only here, so
        // following must be set before build.
        if (b.isFollowTablayout && tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof ViewGroup) {
            ((ViewGroup) tabLayout.getChildAt(0)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    styleTabs();
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        }
    }

    private void styleTabs() {
        TabLayout tabLayout = b.tabLayout;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tabs that already have a custom view are skipped, so repeated passes never rebuild
            // them.
            if (tab == null || tab.getCustomView() != null) {
                continue;
            }
            TextView text = new TextView(tabLayout.getContext());
            text.setId(R.id.tv_tab);
            text.setGravity(Gravity.CENTER);
            text.setText(tab.getText());
            // A state list uses the first entry that matches, and {} matches every state. It must
            // therefore come last, or the selected colour would never show.
            text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{b.selectedTextColor, b.normalTextColor}));
            // Only horizontal padding is set. The default of -1 leaves the TextView's own padding.
            if (b.tabItemPadding >= 0) {
                text.setPadding(b.tabItemPadding, 0, b.tabItemPadding, 0);
            }
            tab.setCustomView(text);
            // Applies the size and boldness of the tab's current state.
            styleText(tab, tab.isSelected());
        }
    }

    private void styleText(TabLayout.Tab tab, boolean selected) {
        // A custom view that is not a TextView is left unstyled.
        if (!(tab.getCustomView() instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab.getCustomView();
        int size = selected ? b.selectedTextSize : b.normalTextSize;
        // A size of 0, the default, leaves the current text size unchanged.
        if (size > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        text.setTypeface(selected && b.selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Selects the colour entry in the state list.
        text.setSelected(selected);
    }

    public static class Builder {
        private final TabLayout tabLayout;
        private int indicatorHeight = -1;
        private int indicatorWidth;
        private int indicatorDrawable;
        private int tabItemMarginRight;
        private int tabItemPadding = -1;
        /**
         * Opaque grey colours in ARGB form.
         */
        private int normalTextColor = 0xff666666;
        private int selectedTextColor = 0xff333333;
        private int normalTextSize;
        private int selectedTextSize;
        private boolean selectedBold;
        private boolean isFollowTablayout;
        private boolean followText;
        private int tabWidthTimes;

        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public Builder setIndicatorHeight(int height) {
            indicatorHeight = height;
            return this;
        }

        /**
         * Only checked for being positive, which turns off the full-width indicator.
         */
        public Builder setIndicatorWith(int width) {
            indicatorWidth = width;
            return this;
        }

        public Builder setIndicatorDrawable(int drawable) {
            indicatorDrawable = drawable;
            return this;
        }

        public Builder setIndicatorMargin(int left, int top, int right, int bottom) {
            tabLayout.setPadding(tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), tabLayout.getPaddingRight(), bottom);
            return this;
        }

        public Builder setTabItemMarginRight(int margin) {
            tabItemMarginRight = margin;
            return this;
        }

        /**
         * The text's padding on both sides; -1 keeps the default.
         */
        public Builder setTabItemPadding(int padding) {
            tabItemPadding = padding;
            return this;
        }

        public Builder setNormalTextColor(int color) {
            normalTextColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            selectedTextColor = color;
            return this;
        }

        public Builder setNormalTextSize(int sp) {
            normalTextSize = sp;
            return this;
        }

        public Builder setSelectedTextSize(int sp) {
            selectedTextSize = sp;
            return this;
        }

        public Builder setSelectedBold(boolean bold) {
            selectedBold = bold;
            return this;
        }

        public Builder setIsFollowTablayout(boolean follow) {
            isFollowTablayout = follow;
            return this;
        }

        /**
         * The indicator as wide as the text rather than the tab.
         */
        public Builder setFollowText(boolean followText) {
            this.followText = followText;
            return this;
        }

        public Builder setTabWidthTimes(int times) {
            tabWidthTimes = times;
            return this;
        }

        /**
         * The constructor changes the TabLayout at once and registers its listeners.
         */
        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }
}
