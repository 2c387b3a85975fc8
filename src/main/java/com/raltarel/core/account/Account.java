package com.raltarel.core.account;

/**
 * The signed-in user, as the sign-in service reports it.
 */
public class Account {

    private final String userId;
    private final String nickName;
    private final String avatar;

    public Account(String userId, String nickName, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The avatar image's URL.
     */
    public String getAvatar() {
        return avatar;
    }
}
