package com.caldanor.icity.ib.el;

import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mvp.BasePresenter;

import java.util.Map;

/**
 * A presenter that offers module APIs: the map from getModuleApi() is registered with
 * ELPublicApiHelper when the presenter is made, replacing an older presenter's entries.
 */
public abstract class IcityBasePresenter<V> implements BasePresenter<V> {

    public IcityBasePresenter() {
        ELPublicApiHelper.registerAll(getModuleApi());
    }

    public abstract Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi();
}
