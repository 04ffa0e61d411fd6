/*
 * Opens the screen a tapped push message points to, but only after asking the server whether that
 * message was recalled. doJumpWithCheckNoticeState posts the message id, switches to the main
 * thread, and reads the reply. On a "0000" code with a false data flag it dispatches on the bean's
 * open value to a jump from ClickHelperUtil, WXAppletHelper or ARouter. Any other code, a recalled
 * message, a request error or an unmatched open value leaves the screen unchanged.
 */
package com.caldanor.icity.jmshlj.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.WXAppletHelper;
import com.caldanor.icity.jmshlj.receiver.JPushBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class ShellClickHelperUtil extends ClickHelperUtil {

    public static ShellClickHelperUtil getInstance() {
        // Each call returns a new instance rather than a shared one.
        return new ShellClickHelperUtil();
    }

    public void doJumpWithCheckNoticeState(JPushBean bean) {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put("msgId",bean.getMsgId());
        new ICityHttpOperation.ICityRequestBuilder().url("https://city-portal.example/message/notif/isMessageRecall")
                .post().isHaveHeader(true).params(params)
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // Proceeds only when code is "0000" and data is false; a missing data field
                    // reads as false, so that case also opens.
                    if (jsonObject.optString("code").equals("0000")) {
                        boolean isRecall = jsonObject.optBoolean("data");
                        if (isRecall) {
                            return;
                        }
                    } else {
                        return;
                    }

                    // Open values are compared exactly, case included; a value matching no branch
                    // does nothing.
                    if (TextUtils.equals("app", bean.getOpen()) || (TextUtils.equals("web", bean.getOpen()))) {

                        // Both app and web targets jump through the bean's IcityBean with security
                        // forced to "normal".
                        bean.getIcityBean().security = "normal";
                        ClickHelperUtil.getInstance().doJump(bean.getIcityBean(), false);

                    } else if (TextUtils.equals("news", bean.getOpen())) {

                        // Integer.valueOf needs a numeric id. A NumberFormatException thrown here
                        // goes to the empty error handler, so nothing opens.
                        doJumpOldNewsDetail(Integer.valueOf(bean.getId()));

                    } else if (TextUtils.equals("notice", bean.getOpen())) {
                        IcityBean icityBean = bean.getIcityBean();
                        icityBean.security = "normal";
                        // A notice builds its detail page address from the IcityBean id and opens
                        // it with a fixed title and source "msglist".
                        icityBean.gotoUrl = "https://city-portal.example/icity/apps/notice/detail.html?id=" + icityBean.getId();
                        icityBean.name = "通知公告";
                        icityBean.setComefrom("msglist");
                        icityBean.setIsShare(icityBean.getIsShare());
                        icityBean.setLevel(icityBean.getLevel());
                        ClickHelperUtil.getInstance().doJump(icityBean, false);

                    } else if (TextUtils.equals(bean.getOpen(), "applet")) {                                  //微信小程序跳转
                        IcityBean icityBean = bean.getIcityBean();
                        // The applet jump is skipped when the bean carries no IcityBean.
                        if (icityBean != null) {
                            WXAppletHelper.startWXApplet(BaseApplication.getInstance(), icityBean.getAppletId(), icityBean.getPath(), icityBean.getTag(), null);
                        }
                    } else if (TextUtils.equals("feedBack", bean.getOpen())) {
                        ClickHelperUtil.doJumpFeedback();
                    } else if (TextUtils.equals(bean.getOpen(),"news_common")) {//点击看详情
                        // A fresh IcityBean is built here with level 2, isShowTopTitle "0", source
                        // "tuisong" and a page address ending in the message id.
                        IcityBean info=new IcityBean();
                        info.setGotoUrl("https://city-portal.example/icity/apps/areas/jinan/h5-news/index.html#/"+bean.getId());
                        info.setLevel(2);
                        info. isShowTopTitle = "0";
                        info.setComefrom("tuisong");
                        ClickHelperUtil.getInstance().doJumpToNewsDetail(Integer.parseInt(bean.getId()),info);
                    }
                    else if (TextUtils.equals(bean.getOpen(),"news_tuji")){
                        // Picture-set and special-topic jumps pass the id as a string, so they
                        // need no numeric parse.
                        ClickHelperUtil.getInstance().doJumpTuJi(String.valueOf(bean.getId()));
                    }
                    else if (TextUtils.equals(bean.getOpen(),"news_special")){
                        ClickHelperUtil.getInstance().doJumpSpecial(String.valueOf(bean.getId()));
                    }
                    else if (TextUtils.equals(bean.getOpen(),"live")){
                        // Live pushes route by path to the live player, passing the bean's
                        // liveUserPhone.
                        ARouter.getInstance().build("/livevideo/LivePlayActivity").withString("liveUserPhone",bean.getLiveUserPhone()).navigation();
                    }
                }, throwable -> {
                });
    }

}
