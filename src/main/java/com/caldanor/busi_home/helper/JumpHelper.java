/*
 * Turns a home page item into an IcityBean click request, records an analytics point for it, then
 * hands the request to ClickHelperUtil to perform the jump. The item's int type is mapped back to
 * a type string, which feeds both the click bean and the analytics record. The display name falls
 * back from alias to title to name. The analytics tag comes from the point string in two steps,
 * first to an index and then to a module tag.
 */
package com.caldanor.busi_home.helper;

import android.text.TextUtils;

import com.caldanor.busi_home.model.HomePageItemBean;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

public class JumpHelper {
    public static void setICityBean2Jump(String fromWhere, HomePageItemBean bean, String point, int position) {
        IcityBean clickBean = new IcityBean();
        // Stays null for any type without a case, such as AD, and is then also passed as null to
        // the analytics record.
        String type = null;
        switch (bean.type) {
            case HomePageItemBean.AppType.APP:
                type = "app";
                break;
            case HomePageItemBean.AppType.WEB:
                type = "web";
                break;
            case HomePageItemBean.AppType.NATIVE:
                type = "native";
                break;
            case HomePageItemBean.AppType.NEWS:
                type = "news";
                break;
            case HomePageItemBean.AppType.WXAPPLET:
                type = "applet";
                break;
            case HomePageItemBean.AppType.NEWS_TUJI:
                type = "news_tuji";
                break;
            case HomePageItemBean.AppType.NEWS_COMMON:
                type = "news_common";
                break;
            case HomePageItemBean.AppType.NEWS_SPECIAL:
                type = "news_special";
                break;
            default:
                break;
        }
        // An unmatched type leaves the click bean's type unset instead of setting it to null.
        if (type != null) {
            clickBean.setType(type);
        }
        clickBean.setAppType(bean.appType);
        clickBean.setCode(bean.code);
        clickBean.setGotoUrl(bean.goToUrl);
        clickBean.setIsShare(bean.isShare);
        clickBean.setLevel(bean.level);
        // Takes the first non-empty of alias, title and name; for example alias "" and title "Bus"
        // gives "Bus", and name is used even when empty or null.
        if (!TextUtils.isEmpty(bean.alias)) {
            clickBean.setName(bean.alias);
        } else if (!TextUtils.isEmpty(bean.title)) {
            clickBean.setName(bean.title);
        } else {
            clickBean.setName(bean.name);
        }
        clickBean.setDescription(bean.description);
        clickBean.setId(bean.id);
        clickBean.setImgUrl(bean.imageUrl);
        clickBean.setShareUrl(bean.shareUrl);
        clickBean.setSecurity(bean.security);
        clickBean.setFromPage(fromWhere);
        clickBean.isSupportShortcut = (bean.isSupportShortcut);
        clickBean.isShowTopTitle = (bean.isShowTopTitle);
        clickBean.disableTip = (bean.tip);
        // Type -1 is reported as thirdParty, and every other value, including the default 0, as
        // internal.
        String appType = bean.type == -1 ? "thirdParty" : "internal";
        clickBean.appType = appType;
        clickBean.appletId = bean.appletId;
        clickBean.path = bean.path;
        clickBean.tag = (bean.tag);
        clickBean.comment = (bean.comment);
        clickBean.levelJson = (bean.levelJson);
        clickBean.hintJson = bean.hintJson;
        // The analytics point is recorded before the jump starts.
        dealWithMarkPoint(point, type, bean, position);
        ClickHelperUtil.getInstance().doJump(clickBean, false);
    }

    /**
     * Builds the analytics record from type, code, id, raw name and list position, then maps the
     * point string to a module tag.
     */
    private static void dealWithMarkPoint(String point, String type, HomePageItemBean bean, int position) {
        CountlyUtil.MarkPointBean markPointBean = new CountlyUtil.MarkPointBean();
        markPointBean.setType(type);
        markPointBean.setCode(bean.code);
        markPointBean.setId(String.valueOf(bean.id));
        // Uses the raw name, not the alias or title fallback chosen for the click bean.
        markPointBean.setName(bean.name);
        markPointBean.setIndex(position);
        final int ALERT = 0;//[首页模块_typeIndex] common_top_notice_big
        final int NEW_TYPE_TAGS = 1;//[首页模块_typeIndex] icon_box_newtype
        final int BANNER = 2;//[首页模块_typeIndex] common_banner
        final int REGION_SERVICE = 3;//[首页模块_typeIndex] common_county_service
        final int TOPIC = 4;//[首页模块_typeIndex] common_special_service
        int markPointTag = -1;
        // point must not be null, because a switch on a null String throws NullPointerException.
        switch (point) {
            case "notice_click":
                markPointTag = ALERT;
                break;
            case "icon_box_new_type_click":
                markPointTag = NEW_TYPE_TAGS;
                break;
            case "home_banner_click":
                markPointTag = BANNER;
                break;
            case "common_county_service_click":
                markPointTag = REGION_SERVICE;
                break;
            case "common_special_service_click":
                markPointTag = TOPIC;
                break;
            default:
                markPointTag = -1;
                break;
        }
        String tag = null;
        // For example "home_banner_click" gives index 2 and tag "common_banner"; any unlisted
        // point gives -1 and lands on "home_other". These tags are the same strings as
        // HomePageBean.ModuleType.
        switch (markPointTag) {
            case ALERT:
                tag = "common_top_notice_big";
                break;
            case NEW_TYPE_TAGS:
                tag = "icon_box_newtype";
                break;
            case BANNER:
                tag = "common_banner";
                break;
            case TOPIC:
                tag = "common_special_service";
                break;
            case REGION_SERVICE:
                tag = "common_county_service";
                break;
            default:
                tag = "home_other";
                break;
        }
        CountlyUtil.getInstance().markHomePagePoint(point, markPointBean, tag);
    }
}
