package com.caldanor.icity.square.config;

/**
 * Description:配置文件
 */

public interface SquareConfig {
    /**
     * 获取广场列表
     */
    String GET_SQUARE_LIST = "https://square-service.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0";
    /**
     * 获取广场3.0的列表
     */
    String GET_SQUARE_LIST_3_0 = "https://square-service.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0";
    /**
     * 收藏首页应用
     */
    String COLLECT_MY_APP = "https://square-service.example/icityapp/app.v.2.0/collectHomeApp";
    /**
     * 提交编辑后的收藏应用
     */
    String COLLECT_APP = "https://square-service.example/icityapp/appUsr/collectApp.v.2.0";
    /**
     * 功能描述 : 获取各个模块服务的消息总数
     */
    String GET_MICRO_APPLICATION_MESSAGE_COUNT = "https://square-service.example/publichotline-standard/publicServiceHotLine/getUnreadCountTogether";
}
