/*
 * Runs the assistant's chat as one RecyclerView backed by mRows. Presenter callbacks append rows
 * through add, then call refresh, which redraws the list and scrolls to its end. showItemLoading
 * adds the question and a loading row; showData or showError first clears every loading row, then
 * appends the answer rows. A tappable row carries its own action: it resends a question, reports
 * an unhelpful answer, or looks an address up as an app, with the reply arriving in
 * onGetApplicationInfo.
 */
package com.caldanor.icity.feedback.aiassistant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.feedback.contract.FeedbackAIAssistantContract;
import com.caldanor.icity.feedback.presenter.FeedbackAIAssistantPresenter;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI assistant (customer service): a talk of questions and answers. The welcome and its
 * questions come first; a question typed (or tapped) goes to the assistant, whose answer follows
 * it; an answer may offer related questions, apps to open, or to report it as unhelpful.
 */
@Route(path = "/unfeedback/FeedbackAIAssistantActivity")
public class FeedbackAIAssistantActivity extends BaseActivity implements FeedbackAIAssistantContract.View {

    private FeedbackAIAssistantContract.Presenter mPresenter;
    /**
     * The talk in display order. The adapter reads this list directly, so a change shows only
     * after refresh.
     */
    private final List<Row> mRows = new ArrayList<>();
    private RecyclerView mRvTalk;
    private EditText mEtQuestion;
    /**
     * Every row uses the same item layout; the kind changes only the view states and the gravity.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_item_ai_talk, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            TextView text = holder.itemView.findViewById(R.id.tv_ai_talk_text);
            text.setText(row.text);
            // Selected marks the user's questions and activated marks rows with an action; both
            // are view states the item layout can style.
            text.setSelected(row.kind == Row.QUESTION);
            text.setActivated(row.action != null);
            ((android.widget.LinearLayout) holder.itemView).setGravity(row.kind == Row.QUESTION ? Gravity.END : Gravity.START);
            // Set even when action is null, so a recycled view does not keep the previous row's
            // listener.
            holder.itemView.setOnClickListener(row.action);
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    };

    /** One line of the talk: a question, an answer, or something to tap under an answer. */
    private static class Row {
        static final int QUESTION = 0;
        static final int ANSWER = 1;
        static final int LOADING = 2;
        final int kind;
        final String text;
        final View.OnClickListener action;

        Row(int kind, String text, View.OnClickListener action) {
            this.kind = kind;
            this.text = text;
            this.action = action;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_activity_ai_assistant);
        // The presenter exists before getFirstData runs. initView runs first as well, so mRvTalk
        // is set when the welcome arrives and refresh scrolls it.
        mPresenter = new FeedbackAIAssistantPresenter(this);
        initIntent();
        initTitle();
        initView();
        mPresenter.getFirstData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unSubscribe();
    }

    @Override
    public String getTitleName() {
        return getString(R.string.fb_ai_title);
    }

    @Override
    public void initIntent() {
    }

    @Override
    public void initTitle() {
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.fb_ai_title);
        findViewById(R.id.iv_common_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        mRvTalk = findViewById(R.id.rv_ai_talk);
        mRvTalk.setLayoutManager(new LinearLayoutManager(this));
        mRvTalk.setAdapter(mAdapter);
        mEtQuestion = findViewById(R.id.et_ai_question);
        findViewById(R.id.tv_ai_send).setOnClickListener(v -> {
            // Blank or whitespace-only input sends nothing and leaves the box as it is. A typed
            // question clears the box and goes out with "0" as the second argument.
            String question = mEtQuestion.getText().toString().trim();
            if (!TextUtils.isEmpty(question)) {
                mEtQuestion.setText("");
                mPresenter.getResponse(question, "0");
            }
        });
    }

    private void add(int kind, String text, View.OnClickListener action) {
        // Empty or null text adds no row, so a missing welcome or a label without a name leaves
        // nothing in the talk.
        if (!TextUtils.isEmpty(text)) {
            mRows.add(new Row(kind, text, action));
        }
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        // Math.max keeps the position at 0 rather than -1 when the list is empty.
        mRvTalk.scrollToPosition(Math.max(0, mRows.size() - 1));
    }

    /** A tappable question offered under an answer. */
    private void addLabels(List<JiNanAIAssistantResponseBean.Label> labels) {
        if (labels == null) {
            return;
        }
        for (JiNanAIAssistantResponseBean.Label label : labels) {
            // The question asked falls back to the shown name. Example: a label named "Tax" with
            // an empty question asks "Tax" when tapped. A label with a question but no name is
            // never shown, because add skips empty text.
            String question = TextUtils.isEmpty(label.getQuestion()) ? label.getName() : label.getQuestion();
            add(Row.ANSWER, label.getName(), v -> mPresenter.getResponse(question, "0"));
        }
    }

    @Override
    public void showItemLoading(String question) {
        add(Row.QUESTION, question, null);
        add(Row.LOADING, getString(R.string.fb_ai_loading), null);
        refresh();
    }

    @Override
    public void dismissItemLoading() {
        // Walks backwards so that removing a row does not shift the rows still to be checked.
        // Every loading row goes, not only the last one.
        for (int i = mRows.size() - 1; i >= 0; i--) {
            if (mRows.get(i).kind == Row.LOADING) {
                mRows.remove(i);
            }
        }
        refresh();
    }

    @Override
    public void showError(String error, String question) {
        // The error row takes the place of the loading row.
        dismissItemLoading();
        add(Row.ANSWER, getString(R.string.fb_ai_error), null);
        refresh();
    }

    @Override
    public void showFirstData(Visitable visitable) {
        // The cast holds only if the presenter passes a JiNanAIAssistantResponseBean; any other
        // type throws ClassCastException.
        JiNanAIAssistantResponseBean first = (JiNanAIAssistantResponseBean) visitable;
        add(Row.ANSWER, first.getWelcome(), null);
        addLabels(first.getLabels());
        refresh();
    }

    @Override
    public void showData(Visitable visitable, String question) {
        // Loading rows are cleared first so the answer rows take their place. A visitable of none
        // of the four types below adds nothing but still ends the loading.
        dismissItemLoading();
        if (visitable instanceof AIAssistantResponseBean) {
            AIAssistantResponseBean answer = (AIAssistantResponseBean) visitable;
            if (answer.getContent() != null) {
                for (AIAssistantResponseBean.ContentBean content : answer.getContent()) {
                    add(Row.ANSWER, content.getText(), null);
                }
            }
            addLabels(answer.getLabels());
            if (answer.getFeedback() != null && answer.getFeedback().isShow()) {
                // A tap reports the question through tuCaoQuestion, then asks it again with "1"
                // instead of "0".
                add(Row.ANSWER, getString(R.string.fb_ai_unsolved), v -> {
                    mPresenter.tuCaoQuestion(question);
                    mPresenter.getResponse(question, "1");
                });
            }
        } else if (visitable instanceof AIAssistantWelcomeBean) {
            add(Row.ANSWER, ((AIAssistantWelcomeBean) visitable).getWelcomeString(), null);
        } else if (visitable instanceof JiNanAIAssistantAnswerBean) {
            JiNanAIAssistantAnswerBean answer = (JiNanAIAssistantAnswerBean) visitable;
            // The row can be tapped only when StringUtil.isValidate returns false for the url. A
            // tap then opens that address with the answer as its title.
            add(Row.ANSWER, answer.getAnswer(), StringUtil.isValidate(answer.getUrl()) ? null
                    : v -> openApp(answer.getUrl(), answer.getAnswer()));
        } else if (visitable instanceof JiNanAIAssistantApplicationBean) {
            JiNanAIAssistantApplicationBean answer = (JiNanAIAssistantApplicationBean) visitable;
            add(Row.ANSWER, answer.getAnswer(), null);
            if (answer.getApplications() != null) {
                for (JiNanAIAssistantApplicationBean.App app : answer.getApplications()) {
                    // Each app becomes its own tappable row after the answer text, in list order.
                    add(Row.ANSWER, app.getTitle(), v -> openApp(app.getUrl(), app.getTitle()));
                }
            }
        }
        refresh();
    }

    /** Looks the address up as an app of the city, then opens it (onGetApplicationInfo). */
    private void openApp(String url, String title) {
        // The url and title travel in this object and come back to onGetApplicationInfo, which
        // builds the app from them.
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("title", title);
        } catch (JSONException e) {
            return;
        }
        showProgressDialog();
        mPresenter.getApplicationByGotoUrl(url, json);
    }

    @Override
    public void onGetApplicationInfo(String result, JSONObject jsonObject) {
        hideProgressDialog();
        // Defaults are set first: an app of level 2 with the page's url and title, so the jump
        // still works when no record comes back.
        IcityBean bean = new IcityBean();
        bean.setType("app");
        bean.setGotoUrl(jsonObject.optString("url"));
        bean.setName(jsonObject.optString("title"));
        bean.setLevel(2);
        bean.isShowTopTitle = "1";
        // Only a result that fails StringUtil.isValidate is parsed. Example:
        // {"id":5,"title":"Tax"} sets id 5 and name Tax and keeps level 2 through the default.
        // imgUrl and code become empty strings from optString.
        if (!StringUtil.isValidate(result)) {
            try {
                JSONObject app = new JSONObject(result);
                bean.setId(app.optInt("id"));
                bean.setImgUrl(app.optString("imgUrl"));
                bean.setLevel(app.optInt("level", 2));
                bean.setName(app.optString("title", bean.getName()));
                bean.setCode(app.optString("code"));
            } catch (JSONException e) {
                // not an app record: the page opens as given
            }
        }
        // The jump runs whether or not a record was read.
        ClickHelperUtil.getInstance().doJumpWithCheck(bean, "", false);
    }
}
