/*
 * Shows a ViewPager of plain coloured text pages built in code from PAGE_TEXTS and PAGE_COLORS.
 * The start button appears only on the last page. Pressing it opens MainActivity and finishes this
 * screen, so back does not return to the guide.
 */
package com.caldanor.icity.jmshlj.modules.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.jmshlj.R;
import com.caldanor.icity.jmshlj.modules.main.view.MainActivity;

/**
 * Guide shown on the first start of a new build: a few pages, the last one with a button that
 * opens the main screen.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Both arrays are indexed by the same position while getCount uses only PAGE_TEXTS, so
     * PAGE_COLORS must be at least as long or instantiateItem throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] PAGE_TEXTS = {R.string.shell_guide_page_1, R.string.shell_guide_page_2, R.string.shell_guide_page_3};
    private static final int[] PAGE_COLORS = {Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#FB8C00")};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_activity_guide);
        ViewPager pager = findViewById(R.id.vp_guide);
        Button start = findViewById(R.id.btn_guide_start);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button and positions 0 and 1 hide it;
                // the first page's state comes from the layout, since this listener fires only on
                // a change.
                start.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the guide from the back stack, so back from the main screen leaves
            // the app.
            finish();
        });
    }

    @Override
    public String getTitleName() {
        return "引导页";
    }

    /**
     * One plain coloured page with a line of text per guide page.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_TEXTS.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(PAGE_TEXTS[position]);
            page.setTextColor(Color.WHITE);
            // The size is taken in sp, the unit TextView uses by default.
            page.setTextSize(24);
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(PAGE_COLORS[position]);
            // MATCH_PARENT makes each page fill the whole pager.
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView above when the pager drops a page that is out of range.
            container.removeView((View) object);
        }
    }
}
