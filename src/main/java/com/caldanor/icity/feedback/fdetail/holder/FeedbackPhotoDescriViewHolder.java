/*
 * Binds one photo-description row of the feedback detail list. It shows or hides the additional
 * label from the bean's added flag, and it rebuilds the thumbnail container from the photo URL
 * list on every bind.
 */
package com.caldanor.icity.feedback.fdetail.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.fdetail.Visitable;
import com.caldanor.icity.feedback.fdetail.bean.FeedbackPhotoDescrBean;
import com.caldanor.icity.ib.util.PictureUtils;

import java.util.List;

public class FeedbackPhotoDescriViewHolder extends BaseViewHolder {

    Context mContext;
    TextView tvAdditional;
    LinearLayout llParent;

    public FeedbackPhotoDescriViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvAdditional = itemView.findViewById(R.id.tv_item_feedback_detail_question_photo_description_additional);
        llParent = itemView.findViewById(R.id.ll_item_feedback_detail_question_photo_description);
    }

    @Override
    public void onBindViewHolder(Visitable visitable) {


        // The visitable must be a FeedbackPhotoDescrBean; any other type throws
        // ClassCastException.
        FeedbackPhotoDescrBean bean = (FeedbackPhotoDescrBean) visitable;
        if (bean.isAdded()) {
            tvAdditional.setVisibility(View.VISIBLE);
        } else {
            tvAdditional.setVisibility(View.GONE);
        }

        List<String> photos = bean.getPhotos();

        // Old thumbnails are removed first, so a recycled row without photos shows none.
        llParent.removeAllViews();
        if (photos != null && photos.size() > 0) {

            // four square thumbnails per row
            int width = (DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance()) - DeviceUtil.dpTopx(BaseApplication.getInstance(), 63)) / 4;
            int height = width;
            for (int i = 0; i < photos.size(); i++) {
                // A new ImageView is created on every bind and none is reused, so the bind cost
                // grows with the number of photos.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // Only thumbnails after the first get a 22px left gap, so the first one sits flush
                // with the container edge.
                if (i > 0) {
                    params.leftMargin = 22;
                }
                imageView.setLayoutParams(params);
                PictureUtils.loadPictureIntoView(mContext, photos.get(i), imageView);
                llParent.addView(imageView);
            }
        }


    }


}
