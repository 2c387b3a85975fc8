package com.galmebex.feast.launcher.util;

import android.content.Context;

import com.raltarel.core.account.Account;
import com.raltarel.core.account.IAccountManager;
import com.raltarel.core.msg.Messager;

import java.util.UUID;

/**
 * Stand-in for the sign-in service that the news feed's comments ask for (a sign-in service, not
 * rebuilt), handed to BLAccountManager by FeedSdk.init. Nobody is signed in at first; login signs
 * in a local account of this phone at once and reports success (58202017, arg1 1), on which a
 * comment page sends the comment that waited for it.
 */
public class BLAccountImplLocal implements IAccountManager {

    private Account account;

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public boolean isLogin() {
        return account != null;
    }

    @Override
    public void login(Context context) {
        account = new Account("local" + UUID.randomUUID().toString().replace("-", ""), "本机用户", "");
        Messager.send(58202017, 1, 0);
    }
}
