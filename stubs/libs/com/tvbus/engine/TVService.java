// Stand-in for the TVBus P2P engine (not served by any registry): the service that initialises the engine when started.
package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TVService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TVCore.getInstance().init();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
