/*
 * Lists POI results as rows of name, address and distance, in one of two modes fixed at
 * construction. With mIsGuessLike true, rows show the address in orange styling and a tap opens
 * CircumServiceActivity with the place. With it false, the address is hidden, the distance is gray
 * and a tap is forwarded to the registered OnItemClickListener. Data arrives through setData,
 * which keeps the caller's list.
 */
package com.caldanor.icity.map.busi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.caldanor.icity.map.R;

import java.util.ArrayList;

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.MyViewHolder>{
    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private ArrayList<PoiItem> mPois = new ArrayList<>();
    private Context mContext;
    private boolean mIsGuessLike;
    private OnItemClickListener mOnItemClickListener;

    public GuessLikeAdapter(Context context, boolean isGuessLike) {
        this.mContext = context;
        this.mIsGuessLike = isGuessLike;
    }

    public interface OnItemClickListener{
        void onclick(int position);
    }
    /**
     * In the mode where mIsGuessLike is false, a listener must be set here before any row is
     * tapped, because the click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.map_circum_guess_like_item,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PoiItem poiItem = mPois.get(position);
        holder.mName.setText(poiItem.getTitle());
        // Address is the province, city, district name and snippet joined with no separator.
        holder.mAdress.setText(poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+poiItem.getSnippet());
        // Above 1000 m the distance is shown in kilometres as a double: 1500 gives "1.5km", 2345
        // gives "2.345km"; exactly 1000 stays "1000m".
        if (poiItem.getDistance() > 1000) {
            holder.mDistance.setText((double)poiItem.getDistance()/1000 +"km");
        }else {
            holder.mDistance.setText(poiItem.getDistance() +"m");
        }
        if (mIsGuessLike){
            holder.mAdress.setVisibility(View.VISIBLE);
            holder.mDistance.setTextColor(mContext.getResources().getColor(R.color.color_FE952C));
        }else {
            holder.mAdress.setVisibility(View.GONE);
            holder.mDistance.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsGuessLike) {
                    Intent intent = new Intent(mContext, CircumServiceActivity.class);
                    intent.putExtra("keyWord", poiItem.getTitle());
                    // The whole PoiItem goes as an extra, together with isRecommend, so the next
                    // screen can show this place.
                    intent.putExtra("poiItem", poiItem);
                    intent.putExtra("isRecommend",true);
                    mContext.startActivity(intent);
                }else {
                    mOnItemClickListener.onclick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPois.size();
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to it show up on the
     * next notify or rebind.
     */
    public void setData(ArrayList<PoiItem> pois) {
        this.mPois = pois;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mName;
        TextView mAdress;
        TextView mDistance;
        public MyViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.circum_guess_like_item_name);
            mAdress = (TextView) itemView.findViewById(R.id.circum_guess_like_item_address);
            mDistance = (TextView) itemView.findViewById(R.id.circum_guess_like_item_distance);
        }
    }
}
