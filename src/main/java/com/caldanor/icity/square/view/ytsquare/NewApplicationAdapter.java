package com.caldanor.icity.square.view.ytsquare;

import android.content.Context;

import com.caldanor.icity.square.model.SquareBean;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds one NewApplicationSection per SquareBean and forwards their add-to-collection requests to
 * an outer listener.
 */
public class NewApplicationAdapter extends SectionedRecyclerViewAdapter implements NewApplicationSection.AddToCollectionListener {

    private Context context;
    private ArrayList<SquareBean> squareList;

    private AddToCollectionListener addToCollectionListener;
    public NewApplicationAdapter(Context context, ArrayList<SquareBean> squareList) {
        super();
        this.context=context;
        this.squareList = squareList;
        initSections(this.squareList);
    }


    private void initSections(ArrayList<SquareBean> squareList) {
        removeAllSections();
        //跳过第一个分类
        for(int i = 1; i < squareList.size(); i++) {
            SquareBean squareBean = squareList.get(i);
            NewApplicationSection section = new NewApplicationSection(context, squareBean,i);
            section.setAddToCollectionListener(this);
            // Sections are keyed by squareBean.type, and onEditState walks this map.
            addSection(squareBean.type,section);
        }
    }
    public void setData(ArrayList<SquareBean> squareList){
        // Sections are rebuilt from the new list before the field is replaced and the view
        // refreshed.
        initSections(squareList);
        this.squareList=squareList;
        notifyDataSetChanged();

    }

    public void setAddToCollectionListener(AddToCollectionListener addToCollectionListener) {
        this.addToCollectionListener = addToCollectionListener;
    }

    @Override
    public void addToCollection(SquareBean.SquareItemBean bean) {
        // Requests are dropped while no outer listener is set.
        if(addToCollectionListener!=null) {
            addToCollectionListener.addToCollection(bean);
        }
    }

    /**
     * Every section is cast to NewApplicationSection, which holds because initSections adds only
     * that type. notifyDataSetChanged is needed because setEditing does not rebind.
     */
    public void onEditState(boolean isEdit){
        Map<String, Section> sections = getSectionsMap();
        for (Map.Entry<String, Section> stringSectionEntry : sections.entrySet()) {
             NewApplicationSection section= (NewApplicationSection) stringSectionEntry.getValue();
             if(section!=null) {
                 section.setEditing(isEdit);
              }
           }
        notifyDataSetChanged();
    }


    public interface AddToCollectionListener {
        void addToCollection(SquareBean.SquareItemBean bean);
    }
}
