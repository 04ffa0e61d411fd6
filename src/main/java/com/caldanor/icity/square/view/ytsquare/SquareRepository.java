/*
 * Single shared repository that passes each of the three data-source calls straight to the
 * SquareRemoteDataSource singleton, with no caching or logic of its own.
 */
package com.caldanor.icity.square.view.ytsquare;

import io.reactivex.Observable;

public class SquareRepository implements SquareDataSource {
    private static SquareRepository INSTANCE;
    /**
     * Typed as the interface, so only the constructor ties the repository to the remote source.
     */
    private final SquareDataSource mSquareRemoteDataSource;
    /**
     * 构造器
     */
    private SquareRepository() {
        mSquareRemoteDataSource = SquareRemoteDataSource.getInstance();
    }

    /**
     * 单例实例
     */
    public static SquareRepository getInstance() {
        if (INSTANCE == null) INSTANCE = new SquareRepository();
        return INSTANCE;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        return mSquareRemoteDataSource.getAppLstByCityForSquare();
    }

    @Override
    public Observable<String> getAppLstByCityForSquareLocal() {
        return mSquareRemoteDataSource.getAppLstByCityForSquareLocal();
    }

    @Override
    public Observable<String> collectApp(String appList) {
        return mSquareRemoteDataSource.collectApp(appList);
    }
}
