package com.caldanor.icity.ib.net.exception;

/**
 * The request did not get through: the network failed, or a logout could not start.
 */
public class NetWorkException extends RuntimeException {

    public NetWorkException() {
        super("网络异常，请稍后重试");
    }

    public NetWorkException(Throwable cause) {
        super("网络异常，请稍后重试", cause);
    }
}
