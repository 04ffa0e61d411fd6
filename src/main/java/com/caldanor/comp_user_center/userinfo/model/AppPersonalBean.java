package com.caldanor.comp_user_center.userinfo.model;

/**
 * The user's operation data: the sign-in tip and whether the user signed in today.
 */
public class AppPersonalBean {
    public String checkInTxt;
    public boolean todayIsCheckIn;
}
