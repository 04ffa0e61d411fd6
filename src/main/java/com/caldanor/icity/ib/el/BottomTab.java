package com.caldanor.icity.ib.el;

/**
 * The bottom tabs of the main screen and their positions; MESSAGE_TAB and CIRCUM_TAB are tabs of
 * shells with a message or nearby tab, which this one has not.
 */
public enum BottomTab {
    HOME_TAB(0),
    NEWS_TAB(1),
    BUSINESS_TAB(2),
    SQUARE_TAB(3),
    MINE_TAB(4),
    MESSAGE_TAB(5),
    CIRCUM_TAB(6);

    private final int mPosition;

    BottomTab(int position) {
        mPosition = position;
    }

    public int getmPosition() {
        return mPosition;
    }
}
