/*
 * Holds the endpoint addresses the face flows post to. IdCardAuthHelper uses GET_FACE_VERIFY_TOKEN
 * for the biz token and FACE_CHECK_FOR_CASH for the final check. Interface fields are implicitly
 * public static final, so these are compile-time constants.
 */
package com.caldanor.icity.face;

public interface ServerUrl {

    /** 找回登录密码人脸验证接口 */
    String CONFIRM_FACE = "https://portal.example/usercenter/user/faceCheckForPwd";

    String CHECK_FACE = "https://portal.example/usercenter/userV21/faceCheck.v.2.0";

    String WITHDRAW_FACE = "https://portal.example/usercenter/cancellation/cancellationByFaceCheck";

    String GET_CUSTINFO_BY_IDCARD = "https://portal.example/usercenter/userV21/getCustInfoByIdCard";


    String FACE_CHECK_FOR_CASH = "https://portal.example/usercenter/user/faceCheckForApp";

    String GET_FACE_VERIFY_TOKEN = "https://portal.example/usercenter/user/getTokenForFaceCheck";//通过用户姓名、身份证获取人脸token(参数传密文)


    String CHECK_FACE_FOR_HUANG_GANG = "https://portal.example/usercenter/userV21/faceCheckForFspHuanggang";

    String GET_FACE_VERIFY_TOKEN_FOR_HUANG_GANG = "https://portal.example/usercenter/user/getTokenForFspHuanggang";//通过用户姓名、身份证获取人脸token(参数传密文)
}
