package com.talvotra.gov_service.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.caldanor.icity.base.widget.circleindicator.CircleIndicator;

/**
 * The dots under the gov service banner gallery: one per picture, the current one dark.
 */
public class GalleryIndicator extends CircleIndicator {

    public GalleryIndicator(Context context) {
        super(context);
    }

    public GalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
