/*
 * Stand-in for Baidu Location's BDLocationListener (com.baidu.location), which no registry serves:
 * receives the location fixes of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
