/*
 * Builds a bar of five tabs inside a given LinearLayout and swaps a matching fragment into the
 * shell container when a tab is chosen. createDefaultFragments must run first: it inflates each
 * tab, fills the tabs map and selects tab 0, and until then setTabSelect ignores every index. A
 * click flows through setTabSelect, which restyles the old and new tabs, calls setFragmentShow,
 * then informs the listener and sets the status bar. preIndex is the state these steps share.
 */
package com.caldanor.icity.jmshlj.modules.main.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.util.StatusBarUtil;
import com.caldanor.icity.jmshlj.R;

public class TabHostHelper {
    public static final String TAG = "TabHostHelper";

    /**
     * The constants double as array positions: tabIds lists them in the order 0, 1, 2, 3, 4, so
     * the view id given to each tab equals its index in tabs and in the parallel arrays below.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_GOV_SERVICE = 2;
    public static final int TAB_NEWS = 1;
    public static final int TAB_SQUARE = 3;
    public static final int TAB_USER = 4;

    private final FragmentActivity activity;
    private final LinearLayout tabHost;
    private final Context context;

    /**
     * Index of the tab currently shown, or -1 before the first selection; setFragmentShow reads it
     * to find the fragment to hide.
     */
    private int preIndex = -1;
    private final SparseArray<TabSpec> tabs = new SparseArray<>();
    private final int[] tabIds = {TAB_HOME, TAB_NEWS, TAB_GOV_SERVICE, TAB_SQUARE, TAB_USER};
    private final String[] fragmentLabel = {"/home/HomeFragment", "/news/NewsFragment", "/business/business", "/square/SquareFragment", "/mine/MineFragment"};
    private final int[] tabName = {R.string.shell_home_tab, R.string.shell_gov_affair_info_tab, R.string.shell_gov_affair_service_tab, R.string.shell_public_service_tab, R.string.shell_user_tab};
    private final int[] animRes = {R.raw.shell_anim_home, R.raw.shell_anim_news, R.raw.shell_anim_gov_service, R.raw.shell_anim_square, R.raw.shell_anim_mine};
    private final int[] icUnSelected = {R.drawable.shell_tab_home, R.drawable.shell_tab_news, R.drawable.shell_tab_gov_service, R.drawable.shell_tab_square, R.drawable.shell_tab_user};
    private OnItemClickListener listener;

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    public TabHostHelper(FragmentActivity activity, LinearLayout tabHost) {
        this.activity = activity;
        context = this.activity;
        if (tabHost == null) {
            throw new RuntimeException("tabs should not null...");
        }
        this.tabHost = tabHost;
    }

    public void createDefaultFragments() {
        tabs.clear();
        for (int i = 0; i < tabName.length; i++) {
            TabSpec spec = new TabSpec(tabIds[i], tabName[i], animRes[i], icUnSelected[i]);
            ViewGroup tab = spec.createTab(context);
            // The clicked view's id is used as the index, which works because each tab's id was
            // set to tabIds[i], and that equals i.
            tab.setOnClickListener(v -> {
                int tabId = v.getId();
                setTabSelect(tabId);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tabHost.addView(tab, params);
            tabs.put(i, spec);
        }
        setTabSelect(0);
    }

    public void setTabSelect(int index) {
        // BottomTab names tabs of other shells too (messages, nearby): this shell has none of them
        if (index < 0 || index >= tabs.size()) return;
        // Re-selecting the current tab skips the restyle and the fragment change, but it still
        // notifies the listener and reapplies the status bar mode.
        if (index != preIndex) {
            if (preIndex >= 0) {
                tabs.get(preIndex).setSelectedState(false);
            }

            tabs.get(index).setSelectedState(true);
            // setFragmentShow must run before preIndex is updated, because it hides the fragment
            // stored at the old preIndex; with the order swapped, the old fragment would never be
            // hidden.
            setFragmentShow(index);
            preIndex = index;
        }
        if (listener != null) {
            listener.onClicked(index);
        }
        dealwithStatusBar(index);
    }

    private void dealwithStatusBar(int index) {
        if (index == 0) {
            if (StatusBarUtil.isLight) {
                StatusBarUtil.statusBarLightMode(activity, false);
            } else {
                StatusBarUtil.statusBarLightMode(activity, true);
            }
        } else {
            StatusBarUtil.statusBarLightMode(activity, false);
        }
    }

    public interface OnItemClickListener {
        void onClicked(int index);
    }

    public void setFragmentShow(int index) {
        if (index < 0) {
            throw new RuntimeException("index should not < 0");
        }
        // Hiding the previous fragment and showing or adding the target happen in one transaction.
        // It is committed with state loss allowed, so it still runs after the activity has saved
        // its state.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (preIndex >= 0) {
            Fragment preF = tabs.get(preIndex).fragment;
            if (preF != null) {
                ft.hide(preF);
            }
        }

        Fragment targetF = tabs.get(index).fragment;
        if (targetF == null) {
            // A tab whose route has no target yields no fragment; the tab then shows nothing.
            Fragment created = tabs.get(index).createFragment(fragmentLabel[index]);
            if (created != null) {
                ft.add(R.id.shell_container, created);
            }
        } else {
            ft.show(targetF);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Per-tab state: the inflated title and Lottie icon views, the resource ids for both states,
     * and the fragment once it is created. icSelected holds a raw animation resource, not a
     * drawable.
     */
    private class TabSpec {
        int tabId;
        int tvResId;
        int icSelected;
        int icUnSelected;
        TextView name;
        LottieAnimationView imageView;
        Fragment fragment;

        public TabSpec(int tabId, int tvResId, int icSelected, int icUnSelected) {
            this.tabId = tabId;
            this.tvResId = tvResId;
            this.icSelected = icSelected;
            this.icUnSelected = icUnSelected;
        }

        /**
         * Selecting loads the tab's animation and starts it once its composition has loaded.
         * Deselecting pauses any running animation and puts the static drawable back.
         */
        public void setSelectedState(boolean ifSelected) {
            name.setText(tvResId);
            name.setTextColor(ifSelected ?
                    ContextCompat.getColor(context, R.color.shell_tab_text_selected) :
                    ContextCompat.getColor(context, R.color.shell_tab_text_unselected));

            if (ifSelected) {
                imageView.setAnimation(icSelected);
                // Earlier listeners are removed first, so repeated selection does not pile up
                // listeners that each restart the animation.
                imageView.removeAllLottieOnCompositionLoadedListener();
                imageView.addLottieOnCompositionLoadedListener(composition -> {
                    imageView.setComposition(composition);
                    imageView.playAnimation();
                });
            } else {
                if (imageView.isAnimating()) {
                    imageView.pauseAnimation();
                }
                imageView.setImageResource(icUnSelected);
            }
        }

        public ViewGroup createTab(Context context) {
            ViewGroup tab = (ViewGroup) View.inflate(context, R.layout.shell_bottom_tab_item, null);
            tab.setId(tabId);
            imageView = tab.findViewById(R.id.tab_item_icon);
            name = tab.findViewById(R.id.tab_item_title);
            name.setText(tvResId);
            name.setTextColor(ContextCompat.getColor(context, R.color.shell_tab_text_unselected));
            imageView.setImageResource(icUnSelected);
            return tab;
        }

        public Fragment createFragment(String clazz) {
            fragment = (Fragment) ARouter.getInstance().build(clazz).navigation();
            return fragment;
        }
    }
}
