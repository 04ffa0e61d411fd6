/*
 * Turns a clicked function item into an IcityBean and hands it to ClickHelperUtil.doJump.
 * setICityBean2Jump reverses the string-to-code mapping of the HomePageItemBean JSON constructor,
 * copies the jump, share, display, applet and permission fields, and picks a display name.
 * dealWithMarkPoint fills a CountlyUtil.MarkPointBean from a target page name, an item and a click
 * index.
 */
package com.caldanor.comp_user_center.mine;

import android.text.TextUtils;

import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

public class JumpHelper {


    /**
     * 设置点击之后的信息
     *
     * @param fromPage    哪个页面点击的
     * @param realFunItem 点击
     * @param toPage      点击之后跳转到的页面
     * @param index       点击的位置
     */
    public static void setICityBean2Jump(String fromPage, FuncItemBean realFunItem, String toPage, int index) {
        IcityBean jumpBean = new IcityBean();

        // Stays null for AD and any code without a string, in which case setType is skipped and
        // the bean keeps its own default type.
        String type = null;
        int appType = realFunItem.type;
        if (appType == HomePageItemBean.AppType.APP) {//原生App
            type = "app";
        } else if (appType == HomePageItemBean.AppType.WEB) {
            type = "web";
        } else if (appType == HomePageItemBean.AppType.NATIVE) {
            type = "native";
        } else if (appType == HomePageItemBean.AppType.NEWS) {
            type = "news";
        } else if (appType == HomePageItemBean.AppType.WXAPPLET) {
            type = "applet";
        } else if (appType == HomePageItemBean.AppType.NEWS_TUJI) {
            type = "news_tuji";
        } else if (appType == HomePageItemBean.AppType.NEWS_COMMON) {
            type = "news_common";
        } else if (appType == HomePageItemBean.AppType.NEWS_SPECIAL) {
            type = "news_special";
        }
        if (type != null) {
            jumpBean.setType(type);
        }
        jumpBean.setAppType(realFunItem.appType);
        jumpBean.setCode(realFunItem.code);
        jumpBean.setGotoUrl(realFunItem.goToUrl);
        jumpBean.setIsShare(realFunItem.isShare);
        jumpBean.setLevel(realFunItem.level);
        // Name priority is a non-empty alias, then a non-empty title, then name; for example alias
        // "" and title "Bus" give "Bus".
        if (!TextUtils.isEmpty(realFunItem.getAlias())) {
            jumpBean.setName(realFunItem.getAlias());
        } else if (!TextUtils.isEmpty(realFunItem.title)) {
            jumpBean.setName(realFunItem.title);
        } else {
            jumpBean.setName(realFunItem.name);
        }
        jumpBean.setDescription(realFunItem.description);
        jumpBean.setId(realFunItem.id);
        jumpBean.setImgUrl(realFunItem.imageUrl);

        jumpBean.setShareUrl(realFunItem.shareUrl);

        jumpBean.setSecurity(realFunItem.security);

        jumpBean.setFromPage(fromPage);//设置页面参数
        jumpBean.isSupportShortcut = realFunItem.isSupportShortcut;
        jumpBean.isShowTopTitle = realFunItem.isShowTopTitle;
        jumpBean.disableTip = realFunItem.tip;//角标
        // Assigned after the setAppType call above; a numeric type of -1 yields "thirdParty", and
        // every other code, including all the mapped ones, yields "internal".
        jumpBean.appType = appType == -1 ? "thirdParty" : "internal";
        //小程序 Id 和 path
        jumpBean.appletId = realFunItem.appletId;
        jumpBean.path = realFunItem.path;
        jumpBean.tag = realFunItem.tag;

        jumpBean.comment = realFunItem.comment;
        //权限校验
        jumpBean.levelJson = realFunItem.levelJson;
        jumpBean.hintJson = realFunItem.hintJson;
        ClickHelperUtil.getInstance().doJump(jumpBean, false);
    }

    /**
     * Uses toPage as the mark type, copies code and name, turns the numeric id into text so that
     * id 42 becomes "42", and stores the click index.
     */
    private static void dealWithMarkPoint(String fromPage, String toPage, HomePageItemBean realFunItem, int index) {
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        markPointBean.setType(toPage);
        markPointBean.setCode(realFunItem.code);
        markPointBean.setId(String.valueOf(realFunItem.id));
        markPointBean.setName(realFunItem.name);
        markPointBean.setIndex(index);
        switch (fromPage) {
            case CountlyUtil.ParamValue.FUN_FAVOURITE:
                break;
            case CountlyUtil.ParamValue.FUN_RECENT_USE:
                break;
            case CountlyUtil.ParamValue.FUN_ALL:
                break;
            default:
                break;
        }


    }

}
