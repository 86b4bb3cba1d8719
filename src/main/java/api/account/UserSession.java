/*
 * Signs the user in and reads the current user's profile and "Member" rows, all through
 * LeanCloud's current-user state. getUserInfo and queryMemberType both read
 * AVUser.getCurrentUser(), so they return or send something only after a successful login. Results
 * come back as RxJava observables rather than as return values.
 */
package api.account;

import java.util.List;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * 当前账号：登录、用户资料和会员身份查询
 */
public class UserSession {

    /**
     * The signed-in user's profile, or null when nobody has signed in.
     */
    public static UserInfo getUserInfo() {
        AVUser user = AVUser.getCurrentUser();
        // Each call builds a new wrapper around whatever user is current at that moment.
        return user == null ? null : new UserInfo(user);
    }

    public static Observable<? extends AVUser> login(String userName, String password) {
        return AVUser.logIn(userName, password);
    }

    /**
     * Hands the signed-in user's "Member" rows of this app (appId 1, as registration writes them)
     * to the observer; does nothing when nobody has signed in.
     */
    public static void queryMemberType(Observer<? super List<AVObject>> observer) {
        AVUser user = AVUser.getCurrentUser();
        // When nobody has signed in, the observer is never subscribed, so it gets no onNext, no
        // onError and no onComplete.
        if (user == null) {
            return;
        }
        AVQuery<AVObject> query = new AVQuery<>("Member");
        query.whereEqualTo("appId", 1);
        // The row must point at this exact user object, and both conditions must hold.
        query.whereEqualTo("user", user);
        query.findInBackground().subscribe(observer);
    }
}
