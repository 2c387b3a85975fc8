/*
 * Adds a boolean result flag to the BaseBean error fields and prints all three in toString.
 */
package com.galmebex.feast.launcher.network.bean;

public class ZixunBean extends BaseBean {

    public boolean result;

    @Override
    public String toString() {
        return "ZixunBean{" +
                "errorMessage='" + errorMessage + '\'' +
                ", result=" + result +
                ", errorCode=" + errorCode +
                '}';
    }
}
