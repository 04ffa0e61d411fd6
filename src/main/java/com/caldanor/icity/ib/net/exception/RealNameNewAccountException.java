package com.caldanor.icity.ib.net.exception;

/**
 * The user's real name was verified on a new account or device (error code 704). The message is
 * shown to the user before the logout.
 */
public class RealNameNewAccountException extends RuntimeException {

    public int type;

    public RealNameNewAccountException(int type) {
        super("该账号已在新设备实名，请重新登录");
        this.type = type;
    }
}
