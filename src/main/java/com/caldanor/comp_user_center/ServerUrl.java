package com.caldanor.comp_user_center;

/**
 * Fields of an interface are implicitly public static final. Because these are String literals,
 * they are compile-time constants that javac inlines into the classes that use them. After
 * changing a value, those classes must be recompiled as well, or they keep the old string.
 */
public interface ServerUrl {

    /**
     * 根据城市平台账户查找手机号码*/
    String GET_PHONE_BY__CITY = "https://portal.example/usercenter/user/getMobilePhoneByCityAccount";
    /**
     * 设置城市平台账户
     */
    String SET_CITY_ACCOUNT = "https://portal.example/usercenter/user/setCityAccount.v.2.0";
    /*
    * 邮件实名认证状态查询接口地址*/
    String ISNAMED_EMAILED = "https://portal.example/usercenter/user/isUserRealNameAndBindingEmail";
    /**
     * 查询个人页数据
     */
    String GET_PERSONAL_DATA_OF_USER = "https://portal.example/usercenter/user/getPersonalData.V.2.0";
    /**
     * This is the same getPersonalData.V.2.0 path as GET_PERSONAL_DATA_OF_USER, but under
     * operation/app instead of usercenter/user. The capital V also differs from the lowercase
     * v.2.0 that most versioned entries use.
     */
    String GET_PERSONAL_DATA_OF_APP = "https://portal.example/operation/app/getPersonalData.V.2.0";
    /**
     * 注册
     */
    String GET_CODE = "https://portal.example/usercenter/user/getCode.v.2.0";
    /**
     * QUICKLY_LOGIN shares the description above with GET_CODE only by position and has none of
     * its own. It carries the lowercase v.2.0 suffix.
     */
    String QUICKLY_LOGIN = "https://portal.example/usercenter/user/quicklyLogin.v.2.0";
    /**
     * The name has a double underscore, and the path has no version suffix.
     */
    String GET_NEW_PHONE__CODE = "https://portal.example/usercenter/user/getMsgCodeForCheckNewPhoneNo";
    /**
     * The path has no version suffix, unlike the v.2.0 entries around it.
     */
    String SET_PASSWORD = "https://portal.example/usercenter/user/setPwd";
    /**
     * 校验短信验证码（注册、登录）
     */
    String CHECK_VERIFICATION_CODE = "https://portal.example/usercenter/user/checkVerificationCode.v.2.0";
    /**
     * PASSWORD_LOGIN has no description of its own. The comment above belongs to
     * CHECK_VERIFICATION_CODE.
     */
    String PASSWORD_LOGIN = "https://portal.example/usercenter/user/passWordLogin.v.2.0";
    /**
     * The path has no version suffix, while the neighbouring login entries have one.
     */
    String RESET_PASSWORD_AND_PHONE = "https://portal.example/usercenter/user/resetPhoneNoAndPwd";

    /**
     * 判断用户是否存在
     */
    String CHECK_USER_EXIST = "https://portal.example/usercenter/user/judgeUserIsExist";
    /**
     * 重置密码——获取短信验证码
     */
    String GET_VERIFY_CODE_FOR_WALLET = "https://portal.example/finance/wallet/getVerifyCode";
    /**
     * 重置密码——短信验证码校验
     */
    String VERIFY_CODE_FOR_WALLET = "https://portal.example/finance/wallet/checkVerifyCode";
    /**
     * 忘记密码/忘记支付密码
     */
    String RESET_PASSWORD = "https://portal.example/usercenter/user/reSetPassword.v.2.0";

    /**
     * 修改密码
     */
    String CHANGE_PASSWORD = "https://portal.example/usercenter/user/changePassword.v.2.0";

    /**
     * 判断手机号是否是新注册用户
     */
    String CHECK_USER_IS_NEW = "https://portal.example/usercenter/user/checkUserIsNew.v.2.0";
    /**
     * 找回密码——短信验证码校验
     */
    String CHECK_VERIFY_CODE_FOR_FIND_PWD_BY_MSG = "https://portal.example/usercenter/user/checkVerifyCodeForFindPwdByMsg.v.2.0";
    /**
     * CHECK_PWD_FOR_BIND_EMAIL has no description of its own. The comment above belongs to the
     * previous constant, and this path is checkPwdForBindEmail.
     */
    String CHECK_PWD_FOR_BIND_EMAIL = "https://portal.example/usercenter/user/checkPwdForBindEmail.v.2.0";
    /**
     * 短信验证码修改密码
     */
    String CHANGE_PWD_BY_MSG_VERIFY_CODE = "https://portal.example/usercenter/user/changePwdByMsgVerifyCode.v.2.0";
    /**
     * 获取安全认证需要的信息
     */
    String GET_FACE_VERIFY_TOKEN = "https://portal.example/usercenter/user/getTokenForFaceCheck";
    /**
     * 安全认证是否通过
     */
    String CONFIRM_FACE = "https://portal.example/usercenter/user/faceCheckForPwd";
    //权限管理页面地址
    String POWER_MANAGER = "https://portal.example/icity/apps/standards/license-manage/index.html";
    //H5授权接口是否开启授权功能
    String IS_OPEN_LICENSE = "https://portal.example/usercenter/burialPoint/getMyQRCodeIfPwd";
    /**
     * 获取userInviteQRCode的信息的弹窗
     * */
    String GET_USER_INVITE_QRCODE = "https://portal.example/usercenter/burialPoint/getIsShowQRCode";
    //是否是广告投放用户
    String IS_ADVERT_USER = "https://portal.example/operation/app/isAdvertUser";
    /**
     * 修改设备 更新手机IEMEI
     */
    String UPDATE_IEMI = "https://portal.example/usercenter/uniqueDevice/create";
    /**
     * 版本更新信息获取
     * */
    String VERSION_UPDATE_INFO = "https://portal.example/icityapp/mobileAppVersion/getVersionInfo";
    /**
     * 微信登录检查绑定
     */
    String WECHAT_CHECK_BIND = "https://portal.example/usercenter/wechat/isNeedBind";
    /**
     * 微信登录绑定
     */
    String WECHAT_BIND = "https://portal.example/usercenter/wechat/bind";
    /*
    * 一键登录
    * */
    String MOBILE_QUICK_LOGIN = "https://portal.example/usercenter/oneClickLogin/oneClickLogin";
    /*
    * 一键绑定
    * */
    String MOBILE_QUICK_BIND = "https://portal.example/usercenter/wechat/oneClickBind";
    /**
     * 获取app最新版本信息
     */
    String MOBILE_APP_VERSION = "https://portal.example/icityapp/mobileAppVersion/version.v.2.0";
    /**
     * 更改昵称接口
     */
    String CHANGE_NICK_NAME = "https://portal.example/usercenter/userV21/changeNickName";
    /**
     * 更改用户头像
     */
    String CHANGE_USER_HEAD_PORTRAIT = "https://portal.example/usercenter/userV21/changeUserHeadPortrait";
    /**
     * 密码注册
     * */
    String PASS_WORD_REGISTER = "https://portal.example/usercenter/userV21/passWordRegister";
    /**
     * 手机号唯一性校验
     * */
    String PHONE_CHECK = "https://portal.example/usercenter/userV21/phoneCheck";
    /**
     * 收货地址
     * */
    String ADDRESS_DELETE = "https://portal.example/operation/consigneeAddress/remove";
    /**
     * ADDRESS_LIST sits under the same "收货地址" heading as ADDRESS_DELETE.
     * AddressDataSource.getAddressList posts an empty JSON object to it.
     */
    String ADDRESS_LIST = "https://portal.example/operation/consigneeAddress/getAddressesByCustId";
    /**
     * AddressDataSource sends both new and changed addresses here. They differ only in the id
     * field, which is empty for a bean whose id is 0.
     */
    String ADDRESS_ADD_OR_EDIT = "https://portal.example/operation/consigneeAddress/edit";
    /*
    * 通过验证码注销
    * */
    String WITHDRAW_VERIFICATION_CODE = "https://portal.example/usercenter/cancellation/cancellationByVerifyCode";
    /*
    * 通过身份证注销用户
    * */
    String WITHDRAW_ID = "https://portal.example/usercenter/cancellation/cancellationByIdCard";
    /**
     * 我的模块配置
     * */
    String MINE_GET_MODULE_INFO = "https://portal.example/icityapp/mine/getDynamicMine.v.2.0";
    /**
     * This path sits under burialPoint like IS_OPEN_LICENSE and GET_USER_INVITE_QRCODE, and has no
     * version suffix.
     */
    String UPLOAD_USER_REAL_LOCATION = "https://portal.example/usercenter/burialPoint/addCustFootPrint";
    /*
    * 银行卡认证
    * */
    String BACK_CARD_CHECK = "https://portal.example/usercenter/user/bankCardCheck.v.2.0";
}
