/*
 * Defines the two halves of the assistant chat screen. The presenter sends requests and reports
 * each outcome back through these View callbacks on the main thread, keyed by the question text.
 */
package com.caldanor.icity.feedback.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.feedback.aiassistant.Visitable;

import org.json.JSONObject;

public interface FeedbackAIAssistantContract {

    interface View extends BaseView<Presenter> {

        void initView();

        void initTitle();

        void initIntent();

        void showItemLoading(String question);

        /**
         * The presenter passes first as the question for failures of the welcome load and of
         * tuCaoQuestion.
         */
        void showError(String error, String question);

        void showFirstData(Visitable visitable);

        void showData(Visitable visitable, String question);

        void onGetApplicationInfo(String result, JSONObject jsonObject);

        void dismissItemLoading();

    }

    interface Presenter extends BasePresenter<View> {

        void getFirstData();

        void getResponse(String question, String type);

        void tuCaoQuestion(String question);

        void getApplicationByGotoUrl(String url, JSONObject jsonObject);
    }
}
