package com.caldanor.icity.busi_msb_banshi;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Styles a TabLayout's tabs: text size and colour for the selected and the other tabs, and its
 * indicator. Tabs get a TextView of their own (the TabLayout would reset the size of its own), and
 * are styled again whenever a tab is selected, which also happens when the tabs are made from a
 * ViewPager's adapter.
 */
public class TabLayoutHelper {

    private TabLayoutHelper() {
    }

    public static class Builder {
        private final TabLayout tabLayout;
        private int indicatorHeight = -1;
        private int normalTextColor;
        private int selectedTextColor;
        private int normalTextSize = 14;
        private int selectedTextSize = 14;
        /** The TabLayout's own indicator follows the tabs. */
        private boolean isFollowTablayout;
        /** The indicator is as wide as the tab's text rather than the tab. */
        private boolean followText;

        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /** In px; 0 hides the indicator. */
        public Builder setIndicatorHeight(int indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        public Builder setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        /** In sp. */
        public Builder setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        /** In sp. */
        public Builder setNormalTextSize(int normalTextSize) {
            this.normalTextSize = normalTextSize;
            return this;
        }

        public Builder setIsFollowTablayout(boolean isFollowTablayout) {
            this.isFollowTablayout = isFollowTablayout;
            return this;
        }

        public Builder setFollowText(boolean followText) {
            this.followText = followText;
            return this;
        }

        public void build() {
            if (indicatorHeight >= 0) {
                tabLayout.setSelectedTabIndicatorHeight(indicatorHeight);
            }
            if (isFollowTablayout) {
                tabLayout.setTabIndicatorFullWidth(!followText);
            }
            tabLayout.setTabTextColors(normalTextColor, selectedTextColor);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    styleTabs();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            styleTabs();
        }

        private void styleTabs() {
            int selected = tabLayout.getSelectedTabPosition();
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (!(tab.getCustomView() instanceof TextView)) {
                    TextView text = new TextView(tabLayout.getContext());
                    text.setGravity(Gravity.CENTER);
                    tab.setCustomView(text);
                }
                TextView text = (TextView) tab.getCustomView();
                text.setText(tab.getText());
                boolean isSelected = i == selected;
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : normalTextSize);
                text.setTextColor(isSelected ? selectedTextColor : normalTextColor);
            }
        }
    }
}
