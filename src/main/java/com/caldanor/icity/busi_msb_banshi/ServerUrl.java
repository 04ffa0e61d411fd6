/*
 * Declares a single endpoint URL constant, GET_BUSINESS_DATA, as an interface field.
 */
package com.caldanor.icity.busi_msb_banshi;

public interface ServerUrl {
    String GET_BUSINESS_DATA = "https://service.example/officehall/officeHall/getInfo";
}
