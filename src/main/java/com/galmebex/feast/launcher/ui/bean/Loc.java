package com.galmebex.feast.launcher.ui.bean;

/**
 * Posted on EventBus by the weather clock's location row: asks the home screen to locate the phone.
 */
public class Loc {

    private String loc;

    public void setLoc(String loc) {
        this.loc = loc;
    }
}
