/*
 * Supplies raw JSON response text, either fetched remotely or read from a local cache.
 */
package com.caldanor.icity.busi_msb_banshi.contract;

import io.reactivex.Observable;

public interface MsbBusinessDataSource {

    Observable<String> getBusinessData();

    Observable<String> getBusinessDataLocal();
}
