/*
 * Shows a list of IcityBean entries in a RecyclerView, each row with the entry's name and an icon
 * loaded from its image URL, and opens the entry on tap. setData replaces the whole list and
 * redraws; onCreateViewHolder inflates one row layout and caches its child views in
 * DetailViewHolder, and onBindViewHolder fills those views for a position. The list starts empty,
 * so nothing shows until setData is called.
 */
package com.caldanor.busi_cert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_cert.R;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.ArrayList;

public class QRDetailRlAdapter extends RecyclerView.Adapter<QRDetailRlAdapter.DetailViewHolder> {

    private Context context;

    /**
     * Starts as an empty list so getItemCount returns zero before setData; setData stores the
     * caller's list reference, so later changes the caller makes to that list show up here.
     */
    private ArrayList<IcityBean> dataIcity = new ArrayList<>();

    public QRDetailRlAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<IcityBean> data) {
        this.dataIcity = data;
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cert_layout_item_qrdetail, parent, false);
        DetailViewHolder detailViewHolder = new DetailViewHolder(view);
        return detailViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        IcityBean icityBean = dataIcity.get(position);
        holder.nameTextView.setText(icityBean.name);
        PictureUtils.loadPictureIntoView(context, icityBean.getImgUrl(), holder.iconImageView);
        // Hidden on every bind, so a recycled row never shows the add marker.
        holder.addImageView.setVisibility(View.GONE);
        // The listener is replaced on each bind and captures this position's entry, so a reused
        // row always opens the entry it currently shows.
        holder.itemRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataIcity.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRelativeLayout;
        private ImageView iconImageView;
        private ImageView labelImageView;
        private TextView nameTextView;
        private ImageView addImageView;

        DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRelativeLayout = itemView.findViewById(R.id.relative_layout_item);
            iconImageView = itemView.findViewById(R.id.image_view_icon);
            labelImageView = itemView.findViewById(R.id.image_view_label);
            nameTextView = itemView.findViewById(R.id.text_view_name);
            addImageView = itemView.findViewById(R.id.image_view_add);

        }
    }
}
