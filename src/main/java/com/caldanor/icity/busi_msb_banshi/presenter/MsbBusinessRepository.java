/*
 * Passes both data requests straight to one remote data source, which handles both the network
 * fetch and the cache read.
 */
package com.caldanor.icity.busi_msb_banshi.presenter;

import com.caldanor.icity.busi_msb_banshi.contract.MsbBusinessDataSource;

import io.reactivex.Observable;

public class MsbBusinessRepository implements MsbBusinessDataSource {


    /**
     * Created in the constructor and public, so callers can swap it for another instance.
     */
    public MsbBusinessRemoteDataSource remoteDataSource;

    public MsbBusinessRepository() {
        remoteDataSource = new MsbBusinessRemoteDataSource();
    }

    @Override
    public Observable<String> getBusinessData() {
        return remoteDataSource.getBusinessData();
    }

    @Override
    public Observable<String> getBusinessDataLocal() {
        return remoteDataSource.getBusinessDataLocal();
    }

}
