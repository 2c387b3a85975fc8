/*
 * Same single boolean flag shape as SmsDetailFont, kept as a separate type.
 */
package com.galmebex.feast.launcher.ui.bean;

public class SmsListFont {
    private boolean isSetFont;

    public boolean isSetFont() {
        return isSetFont;
    }

    public void setSetFont(boolean setFont) {
        isSetFont = setFont;
    }
}
