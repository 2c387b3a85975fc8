/*
 * Mutable holder for a single boolean checked flag, which stays false until it is set.
 */
package com.galmebex.feast.launcher.ui.bean;

public class AgreeChecked {
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
