/*
 * Hands out a new FaceAccountVerifyPresenter bound to the given view on every getPresenter call.
 */
package com.caldanor.icity.face.presenter;

import com.caldanor.icity.face.contract.FaceAccountVerifyContract;

public class IcityFaceVerifyPresenterFactory implements FaceAccountVerifyPresenterFactory{


    @Override
    public FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view) {
        return new FaceAccountVerifyPresenter(view);
    }
}
