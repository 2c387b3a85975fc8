package com.galmebex.feast.launcher.ui.bean;

/**
 * Posted on EventBus when a contact has been deleted, so that the lists showing it reload.
 */
public class DeleteContact {
    private boolean delete;

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
