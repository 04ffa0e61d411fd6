/*
 * Shows a list of strings one line at a time in a ViewFlipper that slides each line in from the
 * bottom and out at the top on a timer. Callers set color, size, interval and listener first, then
 * call updateTextData, which rebuilds the lines from those settings and starts flipping.
 */
package com.caldanor.busi_home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.caldanor.busi_home.R;

import java.util.List;

public class MarqueeTextView extends FrameLayout {

    private final Context context;
    /**
     * A color resource id, resolved through ContextCompat.getColor when lines are built.
     */
    private int textColor;
    /**
     * A dimension resource id, not a dp value: it is resolved with getDimension and applied in
     * pixels, so it must be set to a real resource before updateTextData.
     */
    private int textSize;

    /**
     * Flip interval handed to ViewFlipper, in milliseconds.
     */
    private int interval;
    private ViewFlipper viewFlipper;
    private OnItemClickListener listener;

    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The flipper is created once and reused; updateTextData re-attaches it as the frame's only
     * child.
     */
    private void init(){
        viewFlipper = new ViewFlipper(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(layoutParams);

        Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        viewFlipper.setInAnimation(animationIn);
        Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        viewFlipper.setOutAnimation(animationOut);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public MarqueeTextView setTextColor(int color){
        this.textColor = color;
        return this;
    }

    public MarqueeTextView setTextSize(int dp){
        this.textSize = dp;
        return this;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Clears the frame and the flipper, then adds one single-line TextView per string. The
     * listener is read now, so one set later takes effect only on the next update. Each click
     * reports its index, so tapping the third string reports 2.
     */
    public void updateTextData(List<String> list){
        removeAllViews();
        addView(viewFlipper);
        viewFlipper.removeAllViews();
        for(int i = 0 ; i < list.size() ; i++){

            TextView textView = createTextView();
            textView.setTextColor(ContextCompat.getColor(context,textColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSize));
            textView.setText(list.get(i));
            if(listener != null){
                int finalI = i;
                textView.setOnClickListener(v -> {
                    listener.onItemClick(finalI);
                });
            }
            viewFlipper.addView(textView);
        }

        viewFlipper.setFlipInterval(interval);
        //开启轮播
        viewFlipper.startFlipping();
    }

    private TextView createTextView(){
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        return textView;
    }

    public interface OnItemClickListener{

        void onItemClick(int position);
    }
}
