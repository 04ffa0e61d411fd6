package com.caldanor.icity.face;

/**
 * Receives the single final outcome of a face check. resultCode is one of the constants here, and
 * msg is empty on success.
 */
public interface FaceResultListener {
    /**
     * 人脸识别错误
     */
    int ERROR_FACE      = 114;

    /**
     * 后台返回错误
     */
    int ERROR_NET_ICITY = 120;

    /**
     * 传来的参数有空
     */
    int ERROR_PARAMS = 123;

    /**
     * 人脸识别结果错误
     */
    int RESULT_FAILED = 124;

    /**
     * 人脸识别成功
     */
    int RESULT_ICITY = 119;

    /**
     * 用户取消人脸识别如返回 报错弹框终止
     */
    int USER_CANCEL = 110;

    /**
     * 人脸人证结果
     * @param resultCode 结果
     * @param msg msg
     */
    void faceResult(int resultCode, String msg);
}
