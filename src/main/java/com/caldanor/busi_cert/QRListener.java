package com.caldanor.busi_cert;

/**
 * Callbacks from the QR code presenter to the screen that shows the code.
 */
public interface QRListener {

    interface QRCodeListener {
        /**
         * The content of the user's current code; empty when it could not be had.
         */
        void showQRCode(String url);

        /**
         * The answer to one poll: true once the code shown has been scanned.
         */
        void dealWithPoll(boolean isSuccess);
    }
}
