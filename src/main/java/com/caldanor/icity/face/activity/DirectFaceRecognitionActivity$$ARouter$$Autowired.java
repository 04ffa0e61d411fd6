/*
 * Fills DirectFaceRecognitionActivity's annotated fields from its launching Intent, using the
 * field names as extra keys.
 */
package com.caldanor.icity.face.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DirectFaceRecognitionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up but not used by any of the assignments below.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DirectFaceRecognitionActivity substitute = (DirectFaceRecognitionActivity)target;
    substitute.mPhone = substitute.getIntent().getStringExtra("mPhone");
    substitute.name = substitute.getIntent().getStringExtra("name");
    substitute.idCard = substitute.getIntent().getStringExtra("idCard");
    // For int and boolean fields the current value is the default, so a missing mFaceType extra
    // keeps -1; missing String extras become null.
    substitute.mFaceType = substitute.getIntent().getIntExtra("mFaceType", substitute.mFaceType);
    substitute.isH5NeedCallback = substitute.getIntent().getBooleanExtra("isH5NeedCallback", substitute.isH5NeedCallback);
    substitute.mVerifyCode = substitute.getIntent().getStringExtra("mVerifyCode");
    substitute.isForWalletPsd = substitute.getIntent().getBooleanExtra("isForWalletPsd", substitute.isForWalletPsd);
  }
}
