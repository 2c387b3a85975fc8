/*
 * Mutable holder for one boolean flag read by isSetFont, false until setSetFont is called.
 */
package com.galmebex.feast.launcher.ui.bean;

public class SmsDetailFont {
    private boolean isSetFont;

    public boolean isSetFont() {
        return isSetFont;
    }

    public void setSetFont(boolean setFont) {
        isSetFont = setFont;
    }
}
