/*
 * Holds the full endpoint URLs for the user-center and wallet requests as constants. Interface
 * fields are implicitly public static final, so the modifiers written on each one are redundant.
 * User-center endpoints sit under the usercenter path and several carry a .v.2.0 suffix, while the
 * wallet and Alipay endpoints sit under the finance path with no suffix. The host is repeated in
 * every constant, so changing it means editing each one.
 */
package com.caldanor.icity.ib.wallet;

/**
 * 钱包与用户中心服务地址
 */
public interface WalletServerUrl {
    //用户信息设置
    public final static String SET_SECURITY = "https://city-portal.example/usercenter/user/setSecurity.v.2.0";

    //查询用户信息
    public final static String GET_SECURITY = "https://city-portal.example/usercenter/user/getSecurity.v.2.0";

    //密码是否设置
    public final static String SETED_SECRET = "https://city-portal.example/usercenter/user/isPwdSet";

    //修改手机号前校验密码
    public final static String CHECK_PWD_FOR_MODIFY_PHONE_NO = "https://city-portal.example/usercenter/user/checkPwdForModifyPhoneNo.v.2.0";

    //发送验证码
    public final static String SEND_VERIFY_CODE_FOR_MODIFY_PHONE_NO = "https://city-portal.example/usercenter/user/sendVerifyCodeForModifyPhoneNo.v.2.0";

    //更换绑定手机号
    public final static String UPDATE_PHONE_NO = "https://city-portal.example/usercenter/user/updatePhoneNo.v.2.0";

    //获取绑定邮箱信息
    public final static String GET_EMAIL_BIND_INFO = "https://city-portal.example/usercenter/user/getEmailBindInfo.v.2.0";
    //获取邮箱验证码
    public final static String SEND_EMAIL_VERIFICATION_CODE = "https://city-portal.example/usercenter/user/sendEmailVerificationCode.v.2.0";

    //设置钱包密码
    public final static String SET_WALLET_PASSWORD = "https://city-portal.example/finance/wallet/setWalletPassword";

    //获取我的钱包信息
    public final static String GET_MY_WALLET = "https://city-portal.example/finance/wallet/getMyWallet";

    //保存并授权支付宝信息
    public final static String AUTH_USER = "https://city-portal.example/finance/alipayAuth/authUser";

    //获取已授权的信息
    public final static String GET_ALIPAY_AUTH_INFO = "https://city-portal.example/finance/alipayAuth/getAlipayAuthInfo";

    //重置钱包密码
    public final static String RESET_WALLET_PASSWORD = "https://city-portal.example/finance/wallet/resetWalletPassword";

    //微信接口
    public final static String IS_WECAHT_BINDED = "https://city-portal.example/usercenter/wechat/isBinded";
    /**
     * Binds a WeChat account for the current login status. The modifiers are written in the
     * opposite order to the other constants, which means the same thing for an interface field.
     */
    public static final String BIND_WECAHT = "https://city-portal.example/usercenter/wechat/bindForLoginStatus";
    /**
     * The matching unbind endpoint; its path differs from the bind one only by the unBind prefix.
     */
    public static final String UNBIND_WECAHT = "https://city-portal.example/usercenter/wechat/unBindForLoginStatus";

    //解绑支付宝
    public final static String UNBOUND = "https://city-portal.example/finance/wallet/unbound";

    //重设密码
    public final static String SET_WALLET_PSD_V1 = "https://city-portal.example/finance/wallet/setWalletPasswordV1";
}
