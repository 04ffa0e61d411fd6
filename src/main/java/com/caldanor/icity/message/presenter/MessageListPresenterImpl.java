package com.caldanor.icity.message.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.message.config.MessageConfig;
import com.caldanor.icity.message.contract.MessageCenterContract;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;
import com.caldanor.icity.message.view.MessageFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import org.json.JSONObject;

public class MessageListPresenterImpl extends MessageCenterContract.MessageListPresenter {

    private static final String TAG = "MessageListPresenterImpl";
    private static final String PAGE_LIMIT = "10";
    private final MessageCenterContract.MessageListView mMessageListActivity;
    private CompositeDisposable mCompositeDisposable;


    public MessageListPresenterImpl(MessageCenterContract.MessageListView messageListView) {
        mMessageListActivity = messageListView;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        return null;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    public Observable<String> getMessageListDataHttp(int pos, int page, String prefix) {
        LogProxy.d(TAG, "getMessageListDataHttp, pos = " + pos + ", page = " + page + ", type = " + prefix);
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("msgType", prefix);
        maps.put("limit", PAGE_LIMIT);
        maps.put("page", page + "");
        return new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                .url(MessageConfig.GET_MESSAGE_LIST)
                .params(maps).post()
                .execute().map(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code").equals("0000")) {
                        if (page == 1) {
                            String key = MessageConfig.GET_MESSAGE_LIST + pos + page + prefix +
                                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                                    SpHelper.getInstance().getUserInfoBean().getCustId();
                            DiskLruCacheHelper.asyncWriteStringToCache(key, result);
                        }
                    }
                    return result;
                });
    }

    public Observable<String> getMessageListDataLocal(int pos, int page, String prefix) {
        String key = MessageConfig.GET_MESSAGE_LIST + pos + page + prefix + SpHelper.getInstance().getUserInfoBean().getCityCode() +
                SpHelper.getInstance().getUserInfoBean().getCustId();
        return DiskLruCacheHelper.getLocal(key);
    }

    @Override
    public void getMessageListData(int pos, int page, String prefix) {
        LogProxy.d(TAG, "getMessageListData, pos = " + pos + ", page = " + page + ", type = " + prefix);
        Observable<String> observable;
        if (NetStateUtil.isNetworkAvailable(((MessageFragment) mMessageListActivity).getActivity())) {
            observable = Observable.concat(getMessageListDataLocal(pos, page, prefix),
                    getMessageListDataHttp(pos, page, prefix));
        } else {
            String key = MessageConfig.GET_MESSAGE_LIST + pos + page + prefix + SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId();
            if (!DiskLruCacheHelper.hasCache(key)) {
                mMessageListActivity.onGetMessageListData(null, pos);
                return;
            }
            observable = getMessageListDataLocal(pos, page, prefix);
        }

        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        MessageListBean.ResultBean resultBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").optString(
                                "msgList"), MessageListBean.ResultBean.class);
                        mMessageListActivity.onGetMessageListData(resultBean, pos);
                    } else {
                        mMessageListActivity.onGetMessageListData(null, pos);
                    }
                }, error -> {
                    String key = MessageConfig.GET_MESSAGE_LIST + pos + page + prefix + SpHelper.getInstance().
                            getUserInfoBean().getCityCode() + SpHelper.getInstance().getUserInfoBean().getCustId();
                    if (DiskLruCacheHelper.hasCache(key)) {

                    } else {
                        mMessageListActivity.onGetMessageListData(null, pos);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void dealLocal(int pos, int page, String prefix) {
        Disposable disposable = getMessageListDataLocal(pos, page, prefix).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        MessageListBean.ResultBean resultBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").
                                optString("msgList"), MessageListBean.ResultBean.class);
                        mMessageListActivity.onGetMessageListData(resultBean, pos);
                    } else {
                        mMessageListActivity.onGetMessageListData(null, pos);
                    }
                }, error -> mMessageListActivity.onGetMessageListData(null, pos));
        mCompositeDisposable.add(disposable);
    }

    public Observable<String> getMsgTabHttp() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(MessageConfig.GET_UNREAD_MESSAGE_COUNT).isHaveHeader(true)
                .params(new JSONObject()).post().execute()
                .map(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code").equals("0000")) {
                        String key = MessageConfig.GET_UNREAD_MESSAGE_COUNT +
                                SpHelper.getInstance().getUserInfoBean().getCityCode() +
                                SpHelper.getInstance().getUserInfoBean().getCustId();
                        DiskLruCacheHelper.asyncWriteStringToCache(key, result);
                    }
                    return result;
                });
    }

    public Observable<String> getMsgTabLocal() {
        String key = MessageConfig.GET_UNREAD_MESSAGE_COUNT +
                SpHelper.getInstance().getUserInfoBean().getCityCode() +
                SpHelper.getInstance().getUserInfoBean().getCustId();
        return DiskLruCacheHelper.getLocal(key);
    }

    @Override
    public boolean removeMsgAllLocal(String prefix) {
        return DiskLruCacheHelper.remove(prefix);
    }

    @Override
    public void getMessageTab() {
        Observable<String> observable;
        if (NetStateUtil.isNetworkAvailable(((MessageFragment) mMessageListActivity).getActivity())) {
            observable = Observable.concat(getMsgTabLocal(), getMsgTabHttp());
        } else {
            String key = MessageConfig.GET_UNREAD_MESSAGE_COUNT +
                    SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId();
            if (!DiskLruCacheHelper.hasCache(key)) {
                mMessageListActivity.onGetMessageTab(null);
                return;
            }
            observable = getMsgTabLocal();
        }

        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            JSONObject jsonObject = new JSONObject(result);
            if ("0000".equals(jsonObject.optString("code"))) {
                MessageBean messageBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").toString(), MessageBean.class);
                mMessageListActivity.onGetMessageTab(messageBean);
            } else {
                mMessageListActivity.onGetMessageTab(null);
            }
        }, error -> {
            String key = MessageConfig.GET_UNREAD_MESSAGE_COUNT + SpHelper.getInstance().getUserInfoBean().getCityCode() +
                    SpHelper.getInstance().getUserInfoBean().getCustId();
            if (DiskLruCacheHelper.hasCache(key)) {

            } else {
                mMessageListActivity.onGetMessageTab(null);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void refreshLocalMessage(int pos, String prefix) {
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("msgType", prefix);
        maps.put("limit", PAGE_LIMIT);
        maps.put("page", 1 + "");
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                .url(MessageConfig.GET_MESSAGE_LIST).params(maps).post()
                .execute().map(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("code").equals("0000")) {
                        String key = MessageConfig.GET_MESSAGE_LIST + pos + 1 + prefix +
                                SpHelper.getInstance().getUserInfoBean().getCityCode() + SpHelper.getInstance().getUserInfoBean().getCustId();
                        DiskLruCacheHelper.asyncWriteStringToCache(key, result);
                    }
                    return result;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // 这个不用做任何处理
                }, error -> LogProxy.d(TAG, "refreshLocalMessage error: " + error));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void deleteMsgItems(String msgId) {
        ArrayMap<String, String> maps = new ArrayMap<>(1);
        maps.put("msgId", msgId);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(MessageConfig.MSG_DELETE_MSG).post().params(maps)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    mMessageListActivity.onDeleteItemsResult(code.equals("0000"));
                }, error -> mMessageListActivity.onDeleteItemsResult(false));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void deleteAllMsg(String msgType) {
        ArrayMap<String, String> maps = new ArrayMap<>(1);
        maps.put("msgType", msgType);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(MessageConfig.MSG_DELETE_ALL).post().params(maps)
                .isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    mMessageListActivity.onDeleteAllMsgResult(code.equals("0000"));
                }, error -> mMessageListActivity.onDeleteAllMsgResult(false));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getNotificationRemindTime() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("type", "icityapp");
        maps.put("code", "timeLag");
        Disposable disposable = builder.url("https://jms.example/baseinfo/dictionary/getDictByTypeAndCode.v.2.0").isHaveHeader(true)
                .params(maps).post().retryWhenFailed(true)
                .maxRetryTimes(1).execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    String timeFormat = jsonObject.optJSONObject("server").optString("time");

                    String remindContent = null;
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        remindContent = jsonObject.optJSONObject("data").optString("content", null);
                    }
                    mMessageListActivity.onGetNotificationRemindTime(timeFormat, remindContent);
                }, error -> LogProxy.d(TAG, "getNotificationRemindTime error: " + error));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getApplicationByGotoUrl(String url, JSONObject objectK) {
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("gotoUrl", url);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://jms.example/icityapp/app.v.2.0/getApplicationByGotoUrl").post().
                        params(maps).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        String data = jsonObject.optString("data");
                        mMessageListActivity.onGetApplicationInfo(data, objectK);
                    } else {
                        mMessageListActivity.onGetApplicationInfo(null, objectK);
                    }
                }, error -> mMessageListActivity.onGetApplicationInfo(null, objectK));
        mCompositeDisposable.add(disposable);
    }
}
