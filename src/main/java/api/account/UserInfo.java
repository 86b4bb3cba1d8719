/*
 * Wraps the signed-in LeanCloud user so that screens read profile fields by key without touching
 * AVUser.
 */
package api.account;

import cn.leancloud.AVUser;

/**
 * 用户资料（昵称、头像等字段）
 */
public class UserInfo {

    private final AVUser user;

    /**
     * Package-private, so a UserInfo comes only from UserSession.getUserInfo.
     */
    UserInfo(AVUser user) {
        this.user = user;
    }

    public String getString(String key) {
        return user.getString(key);
    }
}
