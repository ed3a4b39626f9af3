/*
 * Generic serializable envelope holding a code, a message and a typed data payload; toString
 * prints all three, printing data through its own toString and "null" when unset.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class ResponseModel<T> implements Serializable {
    public String code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "ResponseModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
