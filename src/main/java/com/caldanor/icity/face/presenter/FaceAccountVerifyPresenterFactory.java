/*
 * Lets callers get a FaceAccountVerifyContract presenter for a given view without naming its
 * concrete class.
 */
package com.caldanor.icity.face.presenter;

import com.caldanor.icity.face.contract.FaceAccountVerifyContract;

public interface FaceAccountVerifyPresenterFactory {
    FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view);
}
