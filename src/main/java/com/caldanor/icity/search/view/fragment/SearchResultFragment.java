/*
 * Shows one search tab's results as a vertical list, flattening every group's "value" array into
 * HomePageItemBean rows for OperationVerticalAdapter and showing the empty text when no row
 * results. A result may arrive before the view exists: showSearchResult then only stores the text
 * in mPending, and onViewCreated replays mPending, or else the "data" argument, once the adapter
 * is built. showSkeleton clears the rows while a search runs. A tapped row becomes either a
 * news-detail jump by id or an IcityBean passed to ClickHelperUtil's checked jump.
 */
package com.caldanor.icity.search.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.search.R;
import com.caldanor.icity.search.model.HomePageItemBean;
import com.caldanor.icity.search.presenter.SearchPresenter;
import com.caldanor.icity.search.view.AdapterEventListener;
import com.caldanor.icity.search.view.IcitySearchActivity;
import com.caldanor.icity.search.view.adapter.OperationVerticalAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One result tab of a search: the items of its result groups ({title, type, value:[items]}) as
 * rows; a tap opens the item (news to the news detail, apps and pages through the dispatcher).
 * Its data comes in the arguments ("data", tab 0 and the app tabs) or later through
 * showSearchResult (the tabs that search on first selection).
 */
public class SearchResultFragment extends BaseFragment implements AdapterEventListener {

    public interface SearchResultTabChangeListener {
        void onTabChangeListener(int target);
    }

    private SearchResultTabChangeListener tabChangeListener;
    private RecyclerView mRecyclerView;
    private TextView mEmpty;
    /**
     * Null until onViewCreated; showSearchResult and showSkeleton use a null adapter as the sign
     * that there is no view to fill yet.
     */
    private OperationVerticalAdapter mAdapter;
    /**
     * The last result handed over, shown again whenever the view is created.
     */
    private String mPending;

    public static SearchResultFragment getInstance(SearchPresenter searchPresenter, IcitySearchActivity activity) {
        return new SearchResultFragment();
    }

    public void setOnTabChangeListener(SearchResultTabChangeListener listener) {
        tabChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.search_result_list);
        mEmpty = view.findViewById(R.id.search_result_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OperationVerticalAdapter(mRecyclerView);
        // The adapter starts with no rows; rows only arrive later through refreshView.
        mAdapter.setOperationVerticalList(new ArrayList<>());
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // mPending wins over the argument, so a result handed over later, for example by a search
        // on first selection, is shown again when the view is re-created instead of the initial
        // "data".
        String data = mPending != null ? mPending : getArguments() == null ? null : getArguments().getString("data");
        if (data != null) {
            // Without arguments the position is 0.
            showSearchResult(data, getArguments() == null ? 0 : getArguments().getInt("position"));
        }
    }

    /**
     * Shows a result: a JSON array of groups, or an answer object holding them under "result"
     * (or "data").
     */
    public void showSearchResult(String json, int position) {
        // Before the view exists the text is only stored; onViewCreated will parse and show it.
        if (mAdapter == null) {
            mPending = json;
            return;
        }
        // Stored even when shown now, so a re-created view shows the same result.
        mPending = json;
        ArrayList<HomePageItemBean> items = new ArrayList<>();
        try {
            JSONArray groups = null;
            // A leading "[" means a bare array of groups; anything else is read as an answer
            // object. Example: {"result":[{"value":[a,b]},{"value":[c]}]} gives the three rows a,
            // b, c in that order, with group titles not shown as rows.
            if (json.trim().startsWith("[")) {
                groups = new JSONArray(json);
            } else if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                // "result" is used when it is an array; "data" only otherwise. With neither,
                // groups stays null and no row is added.
                groups = object.optJSONArray("result") != null ? object.optJSONArray("result") : object.optJSONArray("data");
            }
            for (int i = 0; groups != null && i < groups.length(); i++) {
                // A group that is not an object or has no "value" array adds nothing and does not
                // stop the loop.
                JSONArray values = groups.optJSONObject(i) == null ? null : groups.optJSONObject(i).optJSONArray("value");
                for (int k = 0; values != null && k < values.length(); k++) {
                    items.add(new HomePageItemBean(values.optJSONObject(k)));
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON or a null json at trim, drops the rows already
            // collected, so the tab shows the empty text rather than half a result.
            items.clear();
        }
        mAdapter.refreshView(items);
        // The empty text is visible only when there are no rows.
        mEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The tab is searching: its old rows go.
     */
    public void showSkeleton() {
        // Without a view there is nothing to clear, and mPending is left as it is either way.
        if (mAdapter != null) {
            mAdapter.refreshView(new ArrayList<>());
            // The empty text is hidden too, so a running search shows neither rows nor the empty
            // text.
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOperationVerticalClick(HomePageItemBean bean) {
        // News items open the news detail by id alone; none of the other fields are used.
        if (bean.type == HomePageItemBean.AppType.NEWS) {
            ClickHelperUtil.doJumpOldNewsDetail(bean.id);
            return;
        }
        IcityBean icityBean = new IcityBean();
        // Every type other than NATIVE is sent as "app".
        icityBean.setType(bean.type == HomePageItemBean.AppType.NATIVE ? "native" : "app");
        icityBean.setId(bean.id);
        // The title is preferred; the name is used only when the title is empty.
        icityBean.setName(TextUtils.isEmpty(bean.title) ? bean.name : bean.title);
        icityBean.setGotoUrl(bean.goToUrl);
        icityBean.setLevel(bean.level);
        icityBean.setCode(bean.code);
        icityBean.setImgUrl(bean.getImageUrl());
        icityBean.setIsShare(bean.isShare);
        icityBean.setShareUrl(bean.shareUrl);
        icityBean.setDescription(bean.description);
        icityBean.setSecurity(bean.security);
        icityBean.isSupportShortcut = bean.isSupportShortcut;
        icityBean.isShowTopTitle = bean.isShowTopTitle;
        icityBean.setLevelJson(bean.levelJson);
        icityBean.setHintJson(bean.hintJson);
        icityBean.setFromPage("搜索");
        ClickHelperUtil.getInstance().doJumpWithCheck(icityBean, "", false);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return SearchResultFragment.class.getSimpleName();
    }
}
