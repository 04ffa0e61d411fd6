/*
 * Routable login service contract, exposed through ARouter's IProvider, for starting login and
 * checking quick-login availability.
 */
package com.caldanor.icity.ib.modulerouteinterface;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IcityLoginInterface extends IProvider {

    /*执行登录操作*/
    void doLogin();

    /**
     * 切换账号检测是否可以快速登陆
     * */
    boolean isQuickLoginEnable();
}
