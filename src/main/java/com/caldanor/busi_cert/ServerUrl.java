/*
 * Collects fixed web addresses as string constants; interface fields are implicitly public static
 * final, so callers read them directly without creating an instance.
 */
package com.caldanor.busi_cert;

public interface ServerUrl {

    /**
     * The part after # is a route handled inside the page; browsers do not send it to the server,
     * so it only picks which view the page opens.
     */
    String WUHAI_DECLARE = "https://portal.example/icity/apps/areas/wuhai/certificate-clamps2/index.html#/declare";
    String LICENSES_DETAIL = "https://portal.example/icity/apps/areas/wuhai/certificate-clamps2/index.html#/info";

    /**
     * Joined from literal parts, so the whole value is still a compile-time constant.
     */
    String GET_QR_CODE_URL = "https://portal.example/" + "operation/qrCode/" + "getQRcodeUrl.V.2.0";

    //检查输入邮箱的账号和密码。
    String CHECK_PWD_FOR_BIND_EMAIL = "https://portal.example/usercenter/user/checkPwdForBindEmail.v.2.0";

    // 是否有证照（接口）
    String HAS_LICENSES = "https://portal.example/" + "elecLicenses/" + "elecLicense/" + "hasLicenses";
    //  证照列表
    String LICENSE_CODE_URL = "https://portal.example/" + "elecLicenses/" + "elecLicense/" + "licenseCodeUrl";
    //  选择数据提交（选取的证好扔给服务端）
    String SUBMIT_SELECTED_LICENCES = "https://portal.example/" + "elecLicenses/" + "elecLicense/" + "submitSelectedLicenses";
    // 证照扫描后回调
    String CHECK_CODE_SCANED = "https://portal.example/" + "elecLicenses/" + "elecLicense/" + "checkCodeScaned";
}
