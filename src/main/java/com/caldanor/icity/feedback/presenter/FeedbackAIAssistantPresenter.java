/*
 * Drives the assistant chat screen. The request methods post to the assistant endpoints, turn each
 * reply into a Visitable, an error text or a null result, and pass it to the View on the main
 * thread. Type-0 answers and the welcome are parsed on the io scheduler. On the type-0 path any
 * unreadable answer becomes the fixed no-answer bean from initAIAssistantResponseBean, while the
 * welcome, tuCao and application lookups report failure through showError or a null result. Every
 * subscription goes into one CompositeDisposable, and unSubscribe clears and drops it, so it must
 * come after all other calls.
 */
package com.caldanor.icity.feedback.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantResponseBean;
import com.caldanor.icity.feedback.aiassistant.bean.AIAssistantWelcomeBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantAnswerBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantApplicationBean;
import com.caldanor.icity.feedback.aiassistant.bean.JiNanAIAssistantResponseBean;
import com.caldanor.icity.feedback.contract.FeedbackAIAssistantContract;
import com.caldanor.icity.feedback.core.FeedbackCore;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackAIAssistantPresenter implements FeedbackAIAssistantContract.Presenter {

    private static final String TAG = "FbAIAssistantPresenter";
    private FeedbackAIAssistantContract.View mAIAssistantActivity;

    /**
     * Collects the Disposable of each request so that unSubscribe can cancel all in-flight work at
     * once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public FeedbackAIAssistantPresenter(FeedbackAIAssistantContract.View view) {
        mAIAssistantActivity = view;
    }

    /**
     * Nothing starts on subscribe; a request begins only when the view calls a request method.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Cancels pending requests and sets the container to null; because of the null check, a second
     * call does nothing.
     */
    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getResponse(String question, final String type) {
        // An empty or null question returns before the loading item is shown, so the view gets no
        // callback at all.
        if (TextUtils.isEmpty(question)) return;

        // The loading row is keyed by question, and the later showData or showError calls pass the
        // same question.
        mAIAssistantActivity.showItemLoading(question);
        ArrayMap<String, String> params = new ArrayMap<>();
        // Both question and type go to the server as post params, and type also selects the
        // client-side handling below.
        params.put("question", question);
        params.put("type", type);
        Observable<String> observable = new ICityHttpOperation.ICityRequestBuilder()
                .url(FeedbackCore.ASK_QUESTION)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
        // Type 0 asks for a parsed answer; type 1 only checks the reply code and then shows a
        // fixed text.
        if ("0".equals(type)) {
            // Parsing runs on the io scheduler. Any unreadable body yields the default no-answer
            // bean instead of an error, so showError here comes only from the request itself.
            // A parse that yields no bean (null) ends empty and shows the fallback answer; RxJava 2
            // takes no null from map.
            Disposable disposable = observable.subscribeOn(Schedulers.io()).flatMapMaybe(result -> Maybe.fromCallable(() -> {
                LogProxy.d(TAG, "apply: " + result);
                // The user's city code is read on the io thread at parse time and chooses the
                // parser. For 370100 the code dispatches on data.type; any other code, empty or
                // not, reads only data.answer as an AIAssistantResponseBean.
                String cityCode = BaseApplication.getUserInfo().getCityCode();
                if (!TextUtils.isEmpty(cityCode)) {
                    if (cityCode.equals("370100")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            // Only code 0000 with a non-empty data string is parsed further; any
                            // other code falls through to the no-answer bean at the end.
                            if (TextUtils.equals("0000", code)) {
                                String data = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    // data is parsed twice: once here to get its type, and again
                                    // below as dataJson.
                                    String dataType = new JSONObject(data).optString("type");
                                    if (!TextUtils.isEmpty(dataType)) {
                                        JSONObject dataJson = new JSONObject(data);
                                        // For Similarity, the answer field becomes the bean and
                                        // labels are copied onto it when present. A failure while
                                        // setting labels is caught locally, so the answer is still
                                        // returned.
                                        if (dataType.equals("Similarity")) {
                                            AIAssistantResponseBean response = FastJsonUtils.getObject(dataJson.optString("answer"), AIAssistantResponseBean.class);
                                            try {
                                                // labels arrive as a JSON array string; when the
                                                // list is empty or absent, setLabels is not called.
                                                String label = dataJson.optString("labels");
                                                ArrayList<JiNanAIAssistantResponseBean.Label> labels = FastJsonUtils.getArray(label, JiNanAIAssistantResponseBean.Label.class);
                                                if (labels != null && !labels.isEmpty()) {
                                                    response.setLabels(labels);
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                            return response;
                                        } else if (dataType.equals("application")) {
                                            return FastJsonUtils.getObject(data, JiNanAIAssistantApplicationBean.class);
                                        } else if (dataType.equals("housingFund")) {
                                            return FastJsonUtils.getObject(data, JiNanAIAssistantAnswerBean.class);
                                        } else if (dataType.equals("personalTax")) {
                                            return FastJsonUtils.getObject(data, JiNanAIAssistantAnswerBean.class);
                                        } else if (dataType.equals("wallet")) {
                                            return FastJsonUtils.getObject(data, JiNanAIAssistantAnswerBean.class);
                                        } else if (dataType.equals("socialInsurance")) {
                                            return FastJsonUtils.getObject(data, JiNanAIAssistantAnswerBean.class);
                                        } else if (dataType.equals("login")) {
                                            AIAssistantResponseBean response = new AIAssistantResponseBean();
                                            JSONObject answer = new JSONObject(dataJson.optString("answer"));
                                            String loginString = answer.optString("msg");
                                            AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
                                            contentBean.setText(loginString);
                                            ArrayList<AIAssistantResponseBean.ContentBean> contentBeans = new ArrayList<>();
                                            contentBeans.add(contentBean);
                                            response.setContent(contentBeans);
                                            try {
                                                String label = dataJson.optString("labels");
                                                ArrayList<JiNanAIAssistantResponseBean.Label> labels = FastJsonUtils.getArray(label, JiNanAIAssistantResponseBean.Label.class);
                                                if (labels != null && !labels.isEmpty()) {
                                                    response.setLabels(labels);
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                            return response;
                                        } else if (dataType.equals("auth")) {
                                            AIAssistantResponseBean response = new AIAssistantResponseBean();
                                            JSONObject answer = new JSONObject(dataJson.optString("answer"));
                                            String loginString = answer.optString("msg");
                                            AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
                                            contentBean.setText(loginString);
                                            ArrayList<AIAssistantResponseBean.ContentBean> contentBeans = new ArrayList<>();
                                            contentBeans.add(contentBean);
                                            response.setContent(contentBeans);
                                            try {
                                                String label = dataJson.optString("labels");
                                                ArrayList<JiNanAIAssistantResponseBean.Label> labels = FastJsonUtils.getArray(label, JiNanAIAssistantResponseBean.Label.class);
                                                if (labels != null && !labels.isEmpty()) {
                                                    response.setLabels(labels);
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                            return response;
                                        }
                                    }
                                    // Reached for an empty or unrecognised type, where the whole
                                    // data object is read as a JiNanAIAssistantAnswerBean.
                                    return FastJsonUtils.getObject(data, JiNanAIAssistantAnswerBean.class);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the code is not 0000, when data is empty, or when parsing
                        // threw.
                        return initAIAssistantResponseBean();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if (TextUtils.equals("0000", code)) {
                                String data = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    JSONObject dataJson = new JSONObject(data);
                                    // Here labels and data.type are ignored, and only data.answer
                                    // shapes the reply.
                                    AIAssistantResponseBean response = FastJsonUtils.getObject(dataJson.optString("answer"), AIAssistantResponseBean.class);
                                    return response;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return initAIAssistantResponseBean();
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            String data = jsonObject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject dataJson = new JSONObject(data);
                                AIAssistantResponseBean response = FastJsonUtils.getObject(dataJson.optString("answer"), AIAssistantResponseBean.class);
                                return response;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return initAIAssistantResponseBean();
                }
            })).defaultIfEmpty(initAIAssistantResponseBean()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                if (data == null) {
                    AIAssistantResponseBean response = initAIAssistantResponseBean();
                    mAIAssistantActivity.showData(response, question);
                } else {
                    mAIAssistantActivity.showData(data, question);
                }
            }, e -> {
                // e.getMessage() may be null when the throwable carries no message.
                mAIAssistantActivity.showError(e.getMessage(), question);
            });
            mCompositeDisposable.add(disposable);
        } else if ("1".equals(type)) {
            // Only code "0000" matters here; the body is not read further. Any other code shows an
            // error. Non-JSON input throws inside the consumer and reaches the error
            // callback.
            Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                // On success the view gets an AIAssistantWelcomeBean that holds the fb_out_of_luck
                // string.
                if (TextUtils.equals("0000", code)) {
                    AIAssistantWelcomeBean response = new AIAssistantWelcomeBean();
                    response.setWelcomeString(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.fb_out_of_luck));
                    mAIAssistantActivity.showData(response, question);
                } else {
                    // Any code other than 0000 uses the fixed busy text, the same text
                    // getFirstData shows.
                    mAIAssistantActivity.showError("人气太旺了", question);
                }
            }, e -> {
                mAIAssistantActivity.showError(e.getMessage(), question);

            });
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void getFirstData() {
        // The welcome request posts an empty parameter map.
        ArrayMap<String, String> params = new ArrayMap<>();
        Observable<String> observable = new ICityHttpOperation.ICityRequestBuilder()
                .url(FeedbackCore.JINAN_WELCOME)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
        // No welcome (null) ends empty and shows the busy message; RxJava 2 takes no null from map.
        Disposable d = observable.subscribeOn(Schedulers.io()).firstElement().flatMap(result -> Maybe.fromCallable(() -> {
            LogProxy.d(TAG, "apply: " + result);
            JiNanAIAssistantResponseBean response = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                // Code 0000 with non-empty data is the only path to a bean; parse exceptions are
                // swallowed and leave response null.
                if (TextUtils.equals("0000", code)) {
                    String data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // The whole data object maps to JiNanAIAssistantResponseBean, which the
                        // view receives as a Visitable through showFirstData.
                        response = FastJsonUtils.getObject(data, JiNanAIAssistantResponseBean.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        })).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            if (data != null) {
                mAIAssistantActivity.showFirstData(data);
            } else {
                // Errors from the welcome use first as the question key, because no user question
                // exists yet.
                mAIAssistantActivity.showError("人气太旺了", "first");

            }
        }, e -> {
            mAIAssistantActivity.showError(e.getMessage(), "first");
        }, () -> mAIAssistantActivity.showError("人气太旺了", "first"));
        mCompositeDisposable.add(d);
    }

    @Override
    public void tuCaoQuestion(String question) {
        // An empty or null question is not sent.
        if (TextUtils.isEmpty(question)) return;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("question", question);
        Observable<String> observable = new ICityHttpOperation.ICityRequestBuilder()
                .url(FeedbackCore.TUCAO_QUESTION)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
        // Success produces no view call. A reply that is not JSON throws inside the consumer and
        // is routed to the error callback, which calls showError with first as the key.
        Disposable d = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            if (TextUtils.equals("0000", code)) {
            }
        }, e -> {
            mAIAssistantActivity.showError(e.getMessage(), "first");
        });
        mCompositeDisposable.add(d);
    }

    @Override
    public void getApplicationByGotoUrl(String url, final JSONObject jsonObject) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gotoUrl", url);
        // The goto url is sent as a single gotoUrl parameter.
        Observable<String> observable = new ICityHttpOperation.ICityRequestBuilder().url(FeedbackCore.GET_APPLICATION).post().params(params)
                .isHaveHeader(true).execute();

        // Each outcome calls onGetApplicationInfo with the caller's jsonObject passed back
        // unchanged. result is the data string on code 0000 and null otherwise.
        Disposable d = observable.observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Named jsonObject1 so that the captured jsonObject parameter stays
                        // reachable in this scope.
                        JSONObject jsonObject1 = new JSONObject(result);
                        String code = jsonObject1.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            String data = jsonObject1.optString("data");
                            // data is an empty string, not null, when the field is missing,
                            // because optString returns an empty string.
                            mAIAssistantActivity.onGetApplicationInfo(data, jsonObject);
                        } else {
                            mAIAssistantActivity.onGetApplicationInfo(null, jsonObject);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Request failures and parse exceptions thrown in accept end up here, and
                        // the view gets them as a null result, not through showError.
                        mAIAssistantActivity.onGetApplicationInfo(null, jsonObject);
                    }
                });
        mCompositeDisposable.add(d);

    }

    /**
     * Builds the fallback answer: one text item of type 0 holding the fb_no_answer string, last
     * set to false, and a feedback bean with show set to true.
     */
    private AIAssistantResponseBean initAIAssistantResponseBean() {
        AIAssistantResponseBean response = new AIAssistantResponseBean();
        response.setLast(false);
        AIAssistantResponseBean.ContentBean contentBean = new AIAssistantResponseBean.ContentBean();
        contentBean.setText(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.fb_no_answer));
        contentBean.setType(0);
        List<AIAssistantResponseBean.ContentBean> contentBeans = new ArrayList<>();
        contentBeans.add(contentBean);
        response.setContent(contentBeans);
        AIAssistantResponseBean.FeedbackBean feedbackBean = new AIAssistantResponseBean.FeedbackBean();
        feedbackBean.setShow(true);
        response.setFeedback(feedbackBean);
        return response;
    }
}
