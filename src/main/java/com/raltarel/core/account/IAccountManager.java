package com.raltarel.core.account;

import android.content.Context;

/**
 * A sign-in service, handed to BLAccountManager by the app.
 */
public interface IAccountManager {

    /**
     * The signed-in account, or null.
     */
    Account getAccount();

    boolean isLogin();

    /**
     * Starts signing in, e.g. by opening the service's sign-in screen.
     */
    void login(Context context);
}
