/*
 * Web page activity that adds a grey 13sp invite-record title at the right of the header. Tapping
 * it sends a logged-out user to login, or opens the invitation record page as a web jump through
 * ClickHelperUtil. It is registered with ARouter under the /web/InviteWebView path.
 */
package com.caldanor.icity.busiweb.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.util.TypedValue;
import android.view.View;

import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

@Route(path = "/web/InviteWebView")
public class InviteWebView extends WebviewActivity {
    @Override
    public void setRightTitle() {
        // The base setup runs first, so the colour, size, text and visibility set below override
        // whatever it gave the right title.
        super.setRightTitle();
        mTvRightTitle.setTextColor(getResources().getColor(R.color.color_999999));
        mTvRightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mTvRightTitle.setText(getString(R.string.bweb_invite_record));
        mTvRightTitle.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View view) {
        // Base click handling runs for every view; only the right-title id gets the extra branch
        // below.
        super.onClick(view);
        int id = view.getId();
        if (R.id.comment_header_righttitle == id) {
            if (!LoginUtil.getInstance().isLogin()) {
                LoginUtil.getInstance().toLogin(WebviewActivity.class.getName());
            } else {
                // A fresh IcityBean of type "web" carries the title and target page, and
                // ClickHelperUtil decides how to open it.
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setName(getString(R.string.bweb_invite_record));
                icityBean.setGotoUrl("https://portal.example/icity/apps/invitationFriends/invitationRecord.html");
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        }
    }
}
