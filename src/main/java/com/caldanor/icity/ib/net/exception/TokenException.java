package com.caldanor.icity.ib.net.exception;

/**
 * The access token was refused (error codes 701 to 703). The request is retried after the token
 * has been checked again.
 */
public class TokenException extends RuntimeException {

    public TokenException() {
        super("登录信息已失效");
    }
}
