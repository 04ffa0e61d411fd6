/*
 * Maps a result code string from the face verification service to the prompt shown to the user.
 */
package com.caldanor.icity.face;

import org.json.JSONObject;

public class FaceVerifyResponseHandler {

    /**
     * Codes 1100, 2411, 2412, 2413 and 2418 return the server's own message field, and other
     * listed codes return fixed prompts. For example, "2000" gives the light-and-angle prompt and
     * "999" falls to the default busy text. A null code throws NullPointerException from the
     * string switch.
     */
    public static String getErrorTip(JSONObject json, String code){
        String errorMessage;
        switch (code){
            case "1100":
            case "2411":
            case "2412":
            case "2413":
            case "2418":
                // optString returns an empty string when message is absent, so the caller may get
                // an empty tip.
                errorMessage = json.optString("message");
                break;
            case "2000":
                errorMessage = "认证失败，请调节光线和角度后重试";
                break;
            case "3000":
                errorMessage = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";
                break;
            case "4100":
                errorMessage = "认证失败，请确保是本人操作";
                break;
            case "4200":
                errorMessage = "认证失败，请检查APP的手机权限";
                break;
            case "6000":
                errorMessage = "认证失败，好像网络有点儿问题";
                break;
            case "9000":
                errorMessage = "认证失败，操作超时";
                break;
            case "400":
                errorMessage = "认证失败，请重试或联系客服";
                break;
            case "403":
                errorMessage = "抱歉，发生一点儿问题，请重试或联系客服";
                break;
            case "404":
                errorMessage = "抱歉，请重试";
                break;
            case "413":
                errorMessage = "上传的图片太大了";
                break;
            case "429":
                errorMessage = "抱歉，刚才有点儿忙没收到，请重试一下";
                break;
            case "500":
                errorMessage = "好尴尬，发生一点儿问题，请重试或联系客服";
                break;
            default:
                errorMessage = "人气太旺了，请稍后再试！";
                break;
        }
        return errorMessage;
    }
}
