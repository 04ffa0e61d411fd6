/*
 * Stand-in for the JPush Android SDK, which no registry serves: the result of an SDK command as
 * handed to JPushMessageService.onCommandResult.
 */
package cn.jpush.android.api;

import android.os.Bundle;

/**
 * A command result; for cmd 10000 (vendor token) extra holds "token" and "platform".
 */
public class CmdMessage {

    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg
                + "', extra=" + extra + "}";
    }
}
