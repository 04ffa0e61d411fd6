/*
 * Holds shared integer codes that identify event-bus messages.
 */
package com.caldanor.icity.base.eventbus;

public interface Message {

    //未读消息数
    int MSG_UNREAD_MESSAGE_COUNT = 1000;

}
