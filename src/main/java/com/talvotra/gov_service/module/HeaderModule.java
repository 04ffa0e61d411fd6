/*
 * Sets up the header section. It sizes its background to a fixed fraction of the device screen
 * width and wires six controls to one click handler, which shows a short toast for whichever
 * control was tapped.
 */
package com.talvotra.gov_service.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvotra.gov_service.R;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.view.BaseModule;

public class HeaderModule extends BaseModule {
    private final int screenWidth;

    @Override
    protected int getLayoutRes() {
        return R.layout.gov_serv_module_header;
    }

    /**
     * Background height divided by screen width. For a 1080 px wide screen the height is
     * (int)(1080 * 0.45333335) = 489 px, since the cast drops the fraction.
     */
    public static final float HEADER_BG_RATIO = 0.45333335F;

    public HeaderModule(ViewGroup parent) {
        super(parent);

        screenWidth = DeviceUtil.getDeviceScreenWidth(context);
        View bgView = rootView.findViewById(R.id.gov_serv_header_bg);
        // These full-width params, with the derived height, replace whatever size the layout set.
        bgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * HEADER_BG_RATIO)));

        // init view click listener
        final int[] viewIds = new int[] {
                R.id.gov_serv_scanner,
                R.id.gov_serv_search,
                R.id.gov_serv_todo,
                R.id.gov_serv_find,
                R.id.gov_serv_ask,
                R.id.gov_serv_comment
        };
        // Each id must exist in the module layout, or findViewById returns null and
        // setOnClickListener throws.
        for (int viewId : viewIds) {
            rootView.findViewById(viewId).setOnClickListener(this::dealWithOnClick);
        }
    }

    /**
     * Uses an if/else chain on the id because R ids in an Android library module are not constants
     * and cannot be switch labels; ids not listed here do nothing.
     */
    private void dealWithOnClick(View v) {
        int id = v.getId();
        if (id == R.id.gov_serv_scanner) {
            // scanner
            Toast.makeText(context, "扫描", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.gov_serv_search) {
            // search
            Toast.makeText(context, "搜索", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.gov_serv_todo) {
            // todo
            Toast.makeText(context, "gov_serv_todo", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.gov_serv_find) {
            // find
            Toast.makeText(context, "gov_serv_find", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.gov_serv_ask) {
            // ask
            Toast.makeText(context, "gov_serv_ask", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.gov_serv_comment) {
            // comment
            Toast.makeText(context, "gov_serv_comment", Toast.LENGTH_SHORT).show();
        }
    }
}
