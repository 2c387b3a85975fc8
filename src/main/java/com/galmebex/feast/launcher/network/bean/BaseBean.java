/*
 * Holds an error message and an error code as public fields, each also returned by a plain getter.
 */
package com.galmebex.feast.launcher.network.bean;

public class BaseBean {

    public String errorMessage;
    public int errorCode;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
