package com.caldanor.comp_user_center.address.bean;

/**
 * A delivery address (consignee, phone, region, street address, label, default flag).
 */
public class AddressBean {
    /** 0 for an address not saved yet. */
    public int id;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String zone;
    public String secondAddress;
    public String tags;
    public boolean isDefault;
}
