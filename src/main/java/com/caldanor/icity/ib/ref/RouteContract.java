/*
 * Central table of fully qualified class-name strings for application classes, managers,
 * presenters, helpers and activities in other modules of the app, grouped by feature. Because the
 * names are plain strings, the compiler does not check them, so renaming or moving any target
 * class leaves its constant stale without a build error. The class holds no state and is used only
 * through static access.
 */
package com.caldanor.icity.ib.ref;

public class RouteContract {

    //启动类
    //QUALITY_CHAIN,IHEALTH,ESSC
    public static final String ESSC_APP = "com.caldanor.icity.essc.EsscApplication";
    public static final String IHEALTH_APP = "com.caldanor.icity.ihealth.app.IHealthApplication";
    public static final String QYALITY_CHAIN_APP = "com.caldanor.icity.chain.QualityChainApplication";
    /**
     * Holds the same string as QYALITY_CHAIN_APP, so the two names are interchangeable; changing
     * one without the other would make them point at different classes.
     */
    public static final String QUALITY_APPLICATION = "com.caldanor.icity.chain.QualityChainApplication";

    public static final String IFLUTEK = "com.caldanor.icity.feedback.core.FeedBaclApplogic";


    //首页
    public static final String MAIN_ACTIVITY = "com.caldanor.icity.icityapp.modules.main.view.MainActivity";

    //IM
    public static final String FRIEND_CHAT = "com.caldanor.icity.friends.FriendB2nManager";

    //分享
    public static final String SHARE_APP = "com.caldanor.icity.share.IcithShareApplication";
    public static final String SHARE_POPUP = "com.caldanor.icity.share.ShareFullPopUtil";

    //人脸识别
    public static final String FACE_CHECK = "com.caldanor.icity.FaceB2nManager";
    public static final String FACE_AGENT = "com.caldanor.icity.face.FaceAgentUtil";

    //便捷贷
    public static final String EASY_LOAN_B2N = "com.caldanor.icity.eloan.ELoanB2nManager";

    /**
     * Unlike its neighbours, this names a class outside the com.caldanor packages, inside an
     * external SDK, so its value depends on that library's package layout.
     */
    public static final String EL_RESULT = "com.sccba.sdk.SccbaSDK.ElWebResuleDelegate";
    //CGSP
    public static final String CGSP_B2N = "com.caldanor.icity.gov.GovB2nManager";
    /**
     * CGSP_B2N and CGSP_HELPER both live in com.caldanor.icity.gov, so moving that package means
     * updating both strings.
     */
    public static final String CGSP_HELPER = "com.caldanor.icity.gov.CGSPHelperUtil";

    public static final String FLOAT_PRESENTER = "com.caldanor.icity.hover.presenter.FloatingBtnPresenter";

    //更换图标
    public static final String CHANGE_ICON = "com.caldanor.busi_city.utils.ChangeDespIconHelper";

    //找回密码
    public static final String FIND_PWDPRE = "com.caldanor.comp_user_center.forgetpassword.presenter.FindPasswordPresenter";
    public static final String ACCOUNT_NUMBER = "com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity";

    //健康服务
    public static final String IHEALTH_B2N = "com.caldanor.icity.ihealth.IHealthB2NManager";
    public static final String IHEALTH_PRESENTER = "com.caldanor.icity.ihealth.NewIHealthPresenter";

    //支付
    public static final String WECHAT_PAY = "com.talvotro.comp_pay.PayB2NManager";

    //非付点
    public static final String FFD_B2N = "com.caldanor.icity.ffd.FFDB2nManager";

    public static final String LIVE_VIDEO = "com.caldanor.icity.comp_livevideo.view.SDKInitApplogic";

    //ESSC
    public static final String ESSC_B2N = "com.caldanor.icity.essc.EsscB2nManager";

    //质量链
    public static final String QYALITY_CHAIN_QH = "com.caldanor.icity.chain.QualityRefHelper";
    /**
     * QYALITY_CHAIN_QH, QYALITY_CHAIN_B2N and both quality-chain application names point into
     * com.caldanor.icity.chain. Moving that package touches all four constants.
     */
    public static final String QYALITY_CHAIN_B2N = "com.caldanor.icity.chain.QualityChainB2nManager";

}
