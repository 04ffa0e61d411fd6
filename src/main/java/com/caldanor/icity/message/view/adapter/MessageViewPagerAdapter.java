package com.caldanor.icity.message.view.adapter;

import android.view.View;

import com.caldanor.icity.base.view.ViewsPagerAdapter;
import com.caldanor.icity.message.model.MessageBean;

import java.util.ArrayList;

/**
 * The message center's pages, one list page per message type, titled with the type's name.
 */
public class MessageViewPagerAdapter extends ViewsPagerAdapter {
    private final MessageBean messageBean;

    public MessageViewPagerAdapter(ArrayList<View> pages, MessageBean messageBean) {
        super(pages);
        this.messageBean = messageBean;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return messageBean.getCityMsgTypeList().get(position).getModule_name();
    }
}
