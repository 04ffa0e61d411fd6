/*
 * Fills the category grid from two parallel arrays of icons and title strings, one tile per index.
 * A tap opens CircumServiceActivity with that tile's title text as the "keyWord" extra.
 */
package com.caldanor.icity.map.busi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.map.R;

public class CircumIconAdapter extends RecyclerView.Adapter<CircumIconAdapter.MyViewHolder>{
    private Context mContext;
    /**
     * Index i here must match index i in circumTitles; the fragment's searches use the strings at
     * indexes 1 and 2.
     */
    private int circumIcons [] = {
            R.drawable.peripheral_busstop,
            R.drawable.peripheral_food,
            R.drawable.peripheral_supmaket,
            R.drawable.peripheral_hotel,
            R.drawable.peripheral_hospital,
            R.drawable.peripheral_gasstation,
            R.drawable.peripheral_wc,
            R.drawable.peripheral_atm,};

    private int circumTitles [] = {
            R.string.map_peripheral_name1,
            R.string.map_peripheral_name2,
            R.string.map_peripheral_name3,
            R.string.map_peripheral_name4,
            R.string.map_peripheral_name5,
            R.string.map_peripheral_name6,
            R.string.map_peripheral_name7,
            R.string.map_peripheral_name8,};

    public CircumIconAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.map_circum_icon_item,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both arrays are indexed by position, and the count comes from circumIcons, so
        // circumTitles needs at least as many entries.
        holder.mImage.setImageResource(circumIcons[position]);
        holder.mTital.setText(circumTitles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CircumServiceActivity.class);
                // The keyword is the resolved, localized title string rather than its resource id,
                // so the next screen gets readable text.
                intent.putExtra("keyWord", mContext.getResources().getString(circumTitles[position]));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Eight icons, so eight tiles; in the four-column grid used by CircumFragment that is two
        // rows.
        return circumIcons.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView mImage;
        TextView mTital;

        public MyViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.circum_icon_item_image);
            mTital = (TextView) itemView.findViewById(R.id.circum_icon_item_tital);
        }
    }
}
