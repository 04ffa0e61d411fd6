/*
 * Draws a rounded card in one colour whose paint carries a shadow layer, so the blur falls into
 * the padding left around the card. The shadow's radius, offset and colour are copied into the
 * paint once, in the constructor. The side mask and the padding are read again from the shared
 * ShadowProperty on every bounds change.
 */
package com.caldanor.icity.busi_msb_banshi.shadowview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A view background: a rounded card in the view's bounds less the property's padding on the
 * shadowed sides, with a soft shadow around it (needs a software layer).
 */
public class ShadowViewDrawable extends Drawable {
    private final ShadowProperty property;
    private final float rx;
    private final float ry;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();

    public ShadowViewDrawable(ShadowProperty property, int color, float rx, float ry) {
        this.property = property;
        this.rx = rx;
        this.ry = ry;
        paint.setColor(color);
        paint.setShadowLayer(property.shadowRadius, 0, property.shadowDy, property.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int side = property.shadowSide;
        // Only the sides in the mask are inset. Example: bounds 0,0,100,50 with padding 10 on
        // every side and side LEFT | BOTTOM (0x1001) give a card of 10,0,100,40.
        card.set(bounds.left + ((side & ShadowProperty.LEFT) != 0 ? property.paddingLeft : 0),
                bounds.top + ((side & ShadowProperty.TOP) != 0 ? property.paddingTop : 0),
                bounds.right - ((side & ShadowProperty.RIGHT) != 0 ? property.paddingRight : 0),
                bounds.bottom - ((side & ShadowProperty.BOTTOM) != 0 ? property.paddingBottom : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(card, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter go to the one paint that draws both the card and its shadow.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the shadow cover some pixels only partly.
        return PixelFormat.TRANSLUCENT;
    }
}
