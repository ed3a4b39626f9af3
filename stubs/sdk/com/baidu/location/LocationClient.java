/*
 * Stand-in for Baidu Location's LocationClient (com.baidu.location), which no registry serves. There
 * is no location device here: start() answers one fix, later on the main thread, read from system
 * properties (a device reading taken from a setting):
 *   location.latitude   default 39.7267   (bd09ll)
 *   location.longitude  default 116.3412
 *   location.province   default 北京市
 *   location.city       default 北京市
 *   location.district   default 大兴区
 * stop() before the answer arrives drops it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("location.latitude", "39.7267")),
                Double.parseDouble(System.getProperty("location.longitude", "116.3412")),
                System.getProperty("location.province", "北京市"),
                System.getProperty("location.city", "北京市"),
                System.getProperty("location.district", "大兴区"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (!started) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
