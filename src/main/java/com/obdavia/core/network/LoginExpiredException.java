/*
 * Throwable raised when the server answers code "1000", carrying text to show the user.
 */
package com.obdavia.core.network;

/**
 * 参考 ResponseModel#code=1000
 */

public class LoginExpiredException extends Throwable{

    private String message;

    public LoginExpiredException(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

}
