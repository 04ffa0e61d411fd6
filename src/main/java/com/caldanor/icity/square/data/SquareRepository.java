package com.caldanor.icity.square.data;

import com.caldanor.icity.square.contract.SquareContract;

import io.reactivex.Observable;

/**
 * The square's data for SquarePresenterImpl, as ytsquare.SquareRepository is for the newer
 * screens: no state of its own, every call goes to the SquareRemoteDataSource singleton.
 */
public class SquareRepository implements SquareContract.SquareDataSource {
    private static SquareRepository INSTANCE;
    private final SquareContract.SquareDataSource remoteDataSource;

    private SquareRepository() {
        remoteDataSource = SquareRemoteDataSource.getInstance();
    }

    public static SquareRepository getInstance() {
        if (INSTANCE == null) INSTANCE = new SquareRepository();
        return INSTANCE;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        return remoteDataSource.getAppLstByCityForSquare();
    }

    @Override
    public Observable<String> getListFromDisk() {
        return remoteDataSource.getListFromDisk();
    }

    @Override
    public Observable<String> collectApp(String appList) {
        return remoteDataSource.collectApp(appList);
    }

    @Override
    public Observable<String> getMessageCount() {
        return remoteDataSource.getMessageCount();
    }
}
