package com.caldanor.icity.ib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service of the app. Activities bind to it and reach the running instance through
 * its {@link Binder}; the shell's subclass adds the jobs.
 */
public class ICityJobSchedulerService extends Service {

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
