/*
 * Fills four annotated fields of HuangGangDirectFaceVerifyActivity from its launching Intent,
 * using the field names as extra keys.
 */
package com.caldanor.icity.face.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HuangGangDirectFaceVerifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // Because target is cast to the subclass, name, idCard and isH5NeedCallback here are written
    // to the subclass's own fields, not to the parent's same-named ones.
    HuangGangDirectFaceVerifyActivity substitute = (HuangGangDirectFaceVerifyActivity)target;
    substitute.serialNumber = substitute.getIntent().getStringExtra("serialNumber");
    substitute.name = substitute.getIntent().getStringExtra("name");
    substitute.idCard = substitute.getIntent().getStringExtra("idCard");
    substitute.isH5NeedCallback = substitute.getIntent().getBooleanExtra("isH5NeedCallback", substitute.isH5NeedCallback);
  }
}
