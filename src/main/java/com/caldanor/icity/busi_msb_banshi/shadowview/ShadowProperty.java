package com.caldanor.icity.busi_msb_banshi.shadowview;

/**
 * How a ShadowViewDrawable draws its shadow: colour, blur radius, vertical offset, the sides that
 * have one (LEFT | TOP | RIGHT | BOTTOM, ALL = 0x1111) and the room left for it around the card.
 */
public class ShadowProperty {
    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    int shadowColor;
    int shadowRadius;
    int shadowDy;
    int shadowSide = ALL;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public ShadowProperty setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }
}
