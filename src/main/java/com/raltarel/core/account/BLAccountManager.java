package com.raltarel.core.account;

import android.content.Context;

/**
 * The library's door to the app's sign-in service. Until setImpl is given one, nobody is signed
 * in and login does nothing.
 */
public class BLAccountManager {

    private static final BLAccountManager sInstance = new BLAccountManager();

    private IAccountManager impl;

    private BLAccountManager() {
    }

    public static BLAccountManager getInstance() {
        return sInstance;
    }

    public void setImpl(IAccountManager impl) {
        this.impl = impl;
    }

    public Account getAccount() {
        return impl != null ? impl.getAccount() : null;
    }

    public boolean isLogin() {
        return impl != null && impl.isLogin();
    }

    public void login(Context context) {
        if (impl != null) {
            impl.login(context);
        }
    }
}
