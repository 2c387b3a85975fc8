/*
 * Wraps one private yinli string behind a plain getter and setter.
 */
package com.galmebex.feast.launcher.network.bean;

public class YinLiDate {
    private String yinli;

    public String getYinli() {
        return yinli;
    }

    public void setYinli(String yinli) {
        this.yinli = yinli;
    }
}
