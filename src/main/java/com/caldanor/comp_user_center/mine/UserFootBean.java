package com.caldanor.comp_user_center.mine;

/**
 * The footer row of the "mine" function list (the hot-line and login tip row).
 */
public class UserFootBean {
}
