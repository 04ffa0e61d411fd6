package com.caldanor.icity.message.config;

public interface MessageConfig {
    String NOTICE_URL = "https://jms.example/icity/apps/notice/detail.html?id=";
    String GET_UNREAD_MESSAGE_COUNT = "https://jms.example/message/notif/queryUnReadCount";
    String GET_MESSAGE_LIST = "https://jms.example/message/notif/showMsgNew";
    String MSG_DELETE_ALL = "https://jms.example/message/notif/deleteAllCustMsg";
    String MSG_DELETE_MSG = "https://jms.example/message/notif/deleteMsg";
}
