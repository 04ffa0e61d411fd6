/*
 * Supplies a HuangGangFaceVerifyPresenterImpl for the given view, building a new instance on every
 * call, through the FaceAccountVerifyPresenterFactory interface.
 */
package com.caldanor.icity.face.presenter;

import com.caldanor.icity.face.contract.FaceAccountVerifyContract;

public class HuangGangFaceVerifyPresenterFactory implements FaceAccountVerifyPresenterFactory {
    @Override
    public FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view) {
        return new HuangGangFaceVerifyPresenterImpl(view);
    }
}
