/*
 * Declares two endpoint URL constants: a check-info lookup and an auth-record upload.
 */
package com.caldanor.icity.oauth;

/**
 * 类说明: 接口存储类
 *
 */
public interface OauthConfig {

    String OAUTH_CHECKINFO = "https://icity.example/usercenter/check/getCheckInfoByDesensitization";

    String OAUTH_RECORD = "https://icity.example/icityapp/app.v.2.0/addAppCustAuthRecord";

}
