/*
 * Ties the QR code screen to its presenter: the presenter's view is a QRCodeListener, getQRCodeUrl
 * answers through showQRCode and pollRequest answers through dealWithPoll.
 */
package com.caldanor.busi_cert.contract;

import com.caldanor.busi_cert.QRListener;
import com.caldanor.icity.ib.el.IcityBasePresenter;

/**
 * desc: 我的二维码：获取二维码内容，轮询扫码结果
 */
public interface QRContract {

    abstract class QRPresenter extends IcityBasePresenter<QRListener.QRCodeListener> {

        /**
         * 获取二维码内容，结果交给 showQRCode
         */
        public abstract void getQRCodeUrl();

        /**
         * 查询当前二维码是否已被扫描，结果交给 dealWithPoll
         */
        public abstract void pollRequest();
    }
}
