/*
 * Lists special topics vertically and offers a show-more link. updateData stores the list and its
 * URL, feeds the adapter and toggles the link. A tap on a topic jumps through JumpHelper with the
 * topic's position in the stored list, and the link opens the stored URL as a web page.
 */
package com.caldanor.busi_home.module;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;
import com.caldanor.busi_home.adapter.SpecialTopicAdapter;
import com.caldanor.busi_home.helper.JumpHelper;
import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import java.util.List;

public class SpecialTopicModule extends BaseModule {
    /**
     * Show-more appears only when the list is longer than this count: five topics show it, four
     * hide it.
     */
    private static final int MAX_ITEM = 4;

    private final SpecialTopicAdapter topicAdapter;
    private final View mShowMore;
    private String gotoUrl;
    private List<HomePageItemBean> mList;

    @Override
    int getLayoutRes() {
        return R.layout.home_module_special_topic;
    }

    public SpecialTopicModule(HomePageFragment fragment) {
        super(fragment);
        RecyclerView recycler = rootView.findViewById(R.id.home_special_topic_recycler);
        mShowMore = rootView.findViewById(R.id.home_special_topic_click_all);

        // Disables the list's own nested scrolling so the enclosing page scrolls as one piece.
        ViewCompat.setNestedScrollingEnabled(recycler, false);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        topicAdapter = new SpecialTopicAdapter(context);
        recycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(bean -> JumpHelper.setICityBean2Jump(fragment.getString(R.string.home_tab_title)+"_专题服务", bean, "common_special_service_click", mList.indexOf(bean)));
        // "Show more" opens the gotoUrl stored by the latest non-null updateData as a web page.
        mShowMore.setOnClickListener(v -> {
            IcityBean icityBean = new IcityBean();
            icityBean.gotoUrl = gotoUrl;
            icityBean.type = ClickHelperUtil.TYPE_WEB;
            ClickHelperUtil.getInstance().doJump(icityBean, false);
        });
    }

    public void updateData(List<HomePageItemBean> data, String gotoUrl) {
        // A null list keeps the previous list, URL and link state.
        if (data != null) {
            mList = data;
            this.gotoUrl = gotoUrl;
            topicAdapter.setData(data);
            // INVISIBLE rather than GONE keeps the link's space in the layout, so the section
            // height stays the same.
            mShowMore.setVisibility(data.size() > MAX_ITEM ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
