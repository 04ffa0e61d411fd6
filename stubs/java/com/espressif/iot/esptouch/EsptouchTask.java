/*
 * Stand-in for Espressif EspTouch, a device service: SmartConfig sends the Wi-Fi name and password
 * in UDP packets for devices nearby to pick up, and waits for their answers. No device listens
 * here, so a round ends as the SDK ends one that timed out: a single unsuccessful result (or a
 * cancelled one after interrupt), after a short wait rather than the SDK's 58 s.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private static final long WAIT_MS = 500;

    private final String bssid;
    private volatile boolean interrupted;
    private IEsptouchListener listener;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; apBssid != null && i < apBssid.length; i++) {
            b.append(i == 0 ? "" : ":").append(String.format("%02x", apBssid[i]));
        }
        bssid = b.toString();
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        try {
            Thread.sleep(WAIT_MS);
        } catch (InterruptedException e) {
            interrupted = true;
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(new Result(bssid, interrupted));
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    private static class Result implements IEsptouchResult {
        private final String bssid;
        private final boolean cancelled;

        Result(String bssid, boolean cancelled) {
            this.bssid = bssid;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return false;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return null;
        }

        @Override
        public String toString() {
            return "bssid=" + bssid + ", suc=false, cancelled=" + cancelled;
        }
    }
}
