package com.caldanor.icity.message.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.caldanor.icity.message.model.MessageBean;

import java.util.ArrayList;

/**
 * The message center's pages, one list page per message type, titled with the type's name.
 */
public class MessageViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> pages;
    private final MessageBean messageBean;

    public MessageViewPagerAdapter(ArrayList<View> pages, MessageBean messageBean) {
        this.pages = pages;
        this.messageBean = messageBean;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return messageBean.getCityMsgTypeList().get(position).getModule_name();
    }
}
