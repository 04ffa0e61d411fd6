package com.caldanor.icity.ib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Background service of the app. Activities bind to it and reach the running instance through
 * its {@link Binder}; the shell's subclass adds the jobs. It runs the countdowns of the
 * verification-code buttons, so a countdown outlives the screen that started it.
 */
public class ICityJobSchedulerService extends Service {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Timer> timers = new HashMap<>();

    /** A countdown: tells its handler what 0 (arg1 seconds left, obj the payload) each tick, then what 1. */
    private class Timer implements Runnable {
        final String key;
        Handler handler;
        long left;
        final long interval;
        Object payload;

        Timer(String key, Handler handler, long total, long interval, Object payload) {
            this.key = key;
            this.handler = handler;
            this.left = total;
            this.interval = interval;
            this.payload = payload;
        }

        @Override
        public void run() {
            if (left <= 0) {
                timers.remove(key);
                handler.sendEmptyMessage(1);
                return;
            }
            handler.sendMessage(Message.obtain(handler, 0, (int) (left / 1000), 0, payload));
            left -= interval;
            mainHandler.postDelayed(this, interval);
        }
    }

    /**
     * Starts a countdown of total ms under key. A countdown already running under key keeps
     * its time and only gets the new handler (and the new payload when one is given).
     */
    public void startTimer(String key, Handler handler, long total, long interval, Object payload) {
        Timer timer = timers.get(key);
        if (timer != null) {
            timer.handler = handler;
            if (payload != null) {
                timer.payload = payload;
            }
            return;
        }
        timer = new Timer(key, handler, total, interval, payload);
        timers.put(key, timer);
        timer.run();
    }

    public boolean isTimerRun(String key) {
        return timers.containsKey(key);
    }

    public void stopTimer(String key) {
        Timer timer = timers.remove(key);
        if (timer != null) {
            mainHandler.removeCallbacks(timer);
        }
    }

    /**
     * Hands the bound client the running service.
     */
    public class Binder extends android.os.Binder {
        public ICityJobSchedulerService getService() {
            return ICityJobSchedulerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
