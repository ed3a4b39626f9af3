/*
 * Throwable carrying a business error text; since the constructor never passes it to super,
 * getMessage() stays null and callers read getInfo() instead.
 */
package com.obdavia.core.network;

public class BusinessException extends Throwable {
    private String info;

    public BusinessException(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
