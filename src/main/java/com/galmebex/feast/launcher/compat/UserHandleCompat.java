package com.galmebex.feast.launcher.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * The user whose apps the launcher lists, over Android's UserHandle.
 */
public class UserHandleCompat {

    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    /** The user this process runs as. */
    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }
}
