/*
 * Supplies the 13 keys of the ID card keypad: the digits, X, a delete key drawn as an image, and a
 * done key. Each tap is forwarded as a string to one OnClickListener. Label, style and click
 * handler depend only on position, and getItemViewType tells IDCardLayoutManager each key's size,
 * so both classes' position tables must stay in step.
 */
package com.caldanor.icity.face.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.face.R;

public class IdCardBoardAdapter extends RecyclerView.Adapter<IdCardBoardAdapter.MyViewHolder> {
    private OnClickListener mOnClickListener;
    private Context mContext;
    public IdCardBoardAdapter(Context context){
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.face_layout_idcard_board_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Must be set before the first tap, because the click handler calls the listener without a
     * null check.
     */
    public void setOnClickLisener(OnClickListener onClickLisener){
        mOnClickListener = onClickLisener;
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if(position == 3){
            holder.mText.setVisibility(View.GONE);
            holder.mImage.setVisibility(View.VISIBLE);
        }else {
            holder.mText.setVisibility(View.VISIBLE);
            holder.mImage.setVisibility(View.GONE);
            // Positions 0-2 show position + 1 and positions 4-9 show the position itself, since
            // the delete key at position 3 sits between them; position 4 shows "4".
            if (position <= 2) {
                holder.mText.setText((position + 1)+"");
            } else if (position >= 4 && position <= 9) {
                holder.mText.setText(position+"");
            } else if (position == 10) {
                holder.mText.setText("完成");
            } else if (position == 11) {
                holder.mText.setText("0");
            } else if (position == 12) {
                holder.mText.setText("X");
            }
        }
        holder.mText.getPaint();

        // Every branch sets text color, size and background, so a recycled holder keeps nothing
        // from its previous position.
        if (position == 10) {
            holder.mText.setTextColor(mContext.getResources().getColor(android.R.color.white));
            holder.mText.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.sp_12px));
            holder.itemView.setBackgroundResource(R.color.color_FE952C);
        } else {
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.mText.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.sp_16px));
            if(position == 3){
                holder.itemView.setBackgroundResource(R.color.color_D1D4DD);
            }else {
                holder.itemView.setBackgroundResource(R.drawable.face_idcard_board_bg_selector);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete key has no label, so it sends a fixed string; every other key sends
                // its trimmed label, such as "0" or "X".
                if(position == 3){
                    mOnClickListener.click("删除");
                }else {
                    mOnClickListener.click(holder.mText.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed count that IDCardLayoutManager's position tables assume.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 3 and 10 become tall keys and 11 the wide zero key. Position 12 is excluded,
        // so it falls to a single cell like every other position.
        if (position > 2 && (position < 4 || position > 9) && position != 12) {
            if (position == 3 || position == 10) {
                return IDCardLayoutManager.BACK_SPACE_TYPE;
            } else {
                return IDCardLayoutManager.NUM_ZERO_TYPE;
            }
        } else {
            return IDCardLayoutManager.NUM_TYPE;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ImageView mImage;
        public MyViewHolder(View convertView) {
            super(convertView);
            mText = (TextView) convertView.findViewById(R.id.idcard_board_text);
            mImage = (ImageView) convertView.findViewById(R.id.idcard_board_image);
        }
    }


    public interface OnClickListener {
        /**
         * Receives the tapped key's value.
         */
        void click(String value);
    }
}
