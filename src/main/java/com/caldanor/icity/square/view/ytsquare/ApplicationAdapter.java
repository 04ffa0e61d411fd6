/*
 * Builds a sectioned RecyclerView with one ApplicationSection for each SquareBean after the first,
 * tagged by the bean's type. All sections are rebuilt from scratch when the data or the message
 * counts change. Each section forwards add-to-collection requests through this adapter to its own
 * listener, and onEditState pushes the edit mode into every section.
 */
package com.caldanor.icity.square.view.ytsquare;

import android.content.Context;

import com.caldanor.icity.square.model.SquareBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ApplicationAdapter extends SectionedRecyclerViewAdapter implements ApplicationSection.AddToCollectionListener{

    private AddToCollectionListener addToCollectionListener;

    private Context context;

    private ArrayList<SquareBean> squareList;

    private int[] messageCount;

    private int parentViewType = 0;

    /**
     * isEdit 0 gives normal sections; any other value gives sections built with mode 1.
     */
    public ApplicationAdapter(Context context, ArrayList<SquareBean> squareList, int isEdit, int[] messageCount) {
        this.context = context;
        this.parentViewType = isEdit;
        this.messageCount = messageCount;
        this.squareList = squareList;
        initSections(squareList, this.messageCount);
    }

    private void initSections(ArrayList<SquareBean> squareList, int[] messageCount) {
        // Existing sections are dropped first, so repeated calls do not stack duplicates.
        this.removeAllSections();
        // Starts at 1, so the list's first bean never gets a section here; each section receives
        // its list index i.
        for (int i = 1; i < squareList.size(); i++) {
            SquareBean squareBean = squareList.get(i);
            ApplicationSection tempSection;
            if (this.parentViewType == 0) {
                tempSection = new ApplicationSection(context, squareBean, 0, i, messageCount);
            } else {
                tempSection = new ApplicationSection(context, squareBean, 1, i, messageCount);
            }
            tempSection.setAddToCollectionListener(this);
            addSection(squareBean.type, tempSection);
        }
    }

    /**
     * Sections are rebuilt from the new list with the passed counts before the list field is
     * replaced.
     */
    public void setData(ArrayList<SquareBean> squareList, int[] messageCount) {
        initSections(squareList, messageCount);
        this.squareList = squareList;
        notifyDataSetChanged();
    }

    public void messageChanged(int[] messageCounts) {
        this.messageCount = messageCounts;
        initSections(squareList, this.messageCount);
        notifyDataSetChanged();
    }

    public void setAddToCollectionListener(AddToCollectionListener addToCollectionListener) {
        this.addToCollectionListener = addToCollectionListener;
    }

    @Override
    public void addToCollection(SquareBean.SquareItemBean squareItemBean) {
        // With no listener set, the request is dropped.
        if(this.addToCollectionListener != null) {
            this.addToCollectionListener.addToCollection(squareItemBean);
        }
    }

    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean squareItemBean);
    }



    /**
     * Every section was added by initSections as an ApplicationSection, so the cast holds; one
     * full refresh follows after all sections are updated.
     */
    public void onEditState(boolean isEditing) {
        Section section;
        Iterator itr = getSectionsMap().entrySet().iterator();
        while(itr.hasNext()){
            Map.Entry<String, Section> entry = (Map.Entry) itr.next();
            section =entry.getValue();
            if (section != null) {
                ((ApplicationSection) section).setEditing(isEditing);
            }
        }
        notifyDataSetChanged();
    }

}
