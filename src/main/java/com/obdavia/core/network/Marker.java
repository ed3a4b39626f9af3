/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.obdavia.core.network;

public interface Marker {

}
