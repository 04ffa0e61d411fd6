package com.caldanor.icity.message.model;

import java.util.ArrayList;

/**
 * @description: 消息数量实体类
 */
public class MessageBean {
    private int allUnReadCount;
    private ArrayList<MessageTypeBean> cityMsgTypeList;

    public int getAllUnReadCount() {
        return allUnReadCount;
    }

    public void setAllUnReadCount(int allUnReadCount) {
        this.allUnReadCount = allUnReadCount;
    }

    public ArrayList<MessageTypeBean> getCityMsgTypeList() {
        return cityMsgTypeList;
    }

    public void setCityMsgTypeList(ArrayList<MessageTypeBean> cityMsgTypeList) {
        this.cityMsgTypeList = cityMsgTypeList;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "allUnReadCount=" + allUnReadCount +
                ", cityMsgTypeList=" + cityMsgTypeList +
                '}';
    }

    public static class MessageTypeBean {
        private String notice_module_code;
        private String module_name;
        private String city_code;
        private int id;
        private int unReadCount;

        public String getModule_name() {
            return module_name;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public String getNotice_module_code() {
            return notice_module_code;
        }

        public void setNotice_module_code(String notice_module_code) {
            this.notice_module_code = notice_module_code;
        }

        public String getCity_code() {
            return city_code;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        @Override
        public String toString() {
            return "MessageTypeBean{" +
                    "notice_module_code='" + notice_module_code + '\'' +
                    ", module_name='" + module_name + '\'' +
                    ", city_code='" + city_code + '\'' +
                    ", id=" + id +
                    ", unReadCount=" + unReadCount +
                    '}';
        }
    }
}
