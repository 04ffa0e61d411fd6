package com.caldanor.icity.square.adapter;

import android.content.Context;

import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.ytsquare.ApplicationSectionNewType;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds a single section built from squareBean and passes that section's callbacks on to the outer
 * listener.
 */
public class ApplicationNewTypeAdapter extends SectionedRecyclerViewAdapter implements ItemTouchHelperAdapter, ApplicationSectionNewType.RemoveFromCollectionListener {

    private Context context;
    private SquareBean squareBean;
    private RemoveFromCollectionListener removeFromCollectionListener;
    private int[] messageCount;

    private int type;

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int itemPosition = squareBean.list.size();
        if (toPosition > itemPosition)
            return;
        if ((fromPosition == itemPosition + 1) || (fromPosition == 0) || (toPosition == 0)) {
            return;
        }
        // 回调自动同步
        removeFromCollectionListener.notifyResultSquenceChanged(fromPosition - 1, toPosition - 1);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void removeFromCollectionFromSection(SquareBean.SquareItemBean squareItemBean) {
        removeFromCollectionListener.removeFromCollectionFromAdapter(squareItemBean);
    }


    @Override
    public void callClickFromAppSection() {
        removeFromCollectionListener.callClickFromAdapter();
    }

    public interface RemoveFromCollectionListener {
        void removeFromCollectionFromAdapter(SquareBean.SquareItemBean squareItemBean);

        void callClickFromAdapter();

        void notifyResultSquenceChanged(int fromPosition, int toPosition);
    }

    public ApplicationNewTypeAdapter(Context context, SquareBean squareBean, int[] messageCount, int type) {
        this.context = context;
        this.squareBean = squareBean;
        this.messageCount = messageCount;
        this.type = type;
        initSections(squareBean, messageCount, type);
    }

    /**
     * Clears any earlier section so only one section, keyed by squareBean.type, ever exists.
     */
    private void initSections(SquareBean squareBean, int[] messageCount, int type) {
        removeAllSections();
        ApplicationSectionNewType squareSection = new ApplicationSectionNewType(context, squareBean, messageCount, type);
        squareSection.setRemoveFromCollectionListener(this);
        addSection(squareBean.type, squareSection);
    }

    public void setData(SquareBean squareBean, int[] messageCount) {
        this.squareBean = squareBean;
        initSections(squareBean, messageCount, type);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the section with the new counts but the current squareBean.
     */
    public void messageChanged(int[] messageCount) {
        initSections(squareBean, messageCount, type);
        notifyDataSetChanged();
    }

    public void setRemoveFromCollectionListener(RemoveFromCollectionListener removeFromCollectionListener) {
        this.removeFromCollectionListener = removeFromCollectionListener;
    }

    /**
     * Every section is cast to ApplicationSectionNewType, so adding any other section type would
     * throw ClassCastException here.
     */
    public void onEditState(boolean isEditing) {
        for (Iterator<Map.Entry<String, Section>> it = getSectionsMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Section> item = it.next();
            ApplicationSectionNewType applicationSectionNewType = (ApplicationSectionNewType) item.getValue();
            if (applicationSectionNewType != null)
                applicationSectionNewType.setEditing(isEditing);
        }
        notifyDataSetChanged();
    }
}
