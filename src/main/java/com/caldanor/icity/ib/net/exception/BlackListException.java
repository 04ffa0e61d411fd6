package com.caldanor.icity.ib.net.exception;

/**
 * The server put the account on its blacklist (error code 708 or 709). type keeps the code, so the
 * logout that follows can tell the cases apart.
 */
public class BlackListException extends RuntimeException {

    public int type;

    public BlackListException(int type) {
        super("账号已被限制使用，请重新登录");
        this.type = type;
    }
}
