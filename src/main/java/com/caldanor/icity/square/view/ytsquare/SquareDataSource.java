/*
 * Declares string streams for the square app list, its cached copy, and collecting apps.
 */
package com.caldanor.icity.square.view.ytsquare;

import io.reactivex.Observable;

public interface SquareDataSource {
    Observable<String> getAppLstByCityForSquare();

    Observable<String> getAppLstByCityForSquareLocal();

    Observable<String> collectApp(String appList);
}
