package com.caldanor.icity.web;

import java.util.List;

/**
 * The messages the app sends to the page's "bridgeToWeb" handler.
 */
public interface IBridge2Web {

    void sendCommonDataToWeb();

    void sendImageToWeb(List<String> icityImages);

    void sendCropImageToWeb(List<String> icityImages);

    void sendRemindMsgToWeb(String isOpen);

    void sendData2Web(String sendString);
}
