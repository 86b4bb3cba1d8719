/*
 * Stand-in for cn.leancloud.AVUser of LeanCloud's storage SDK. The real class signs up and logs in
 * against LeanCloud's servers, which can't be had here. This one keeps users as rows of the "_User"
 * table in the local store that AVObject writes, their passwords only as salted SHA-256 digests
 * beside it, and the signed-in user's objectId there too, so the current user outlasts a restart of
 * the app. Like the service it takes the password from the "password" field at sign-up and does
 * not keep it among the user's fields, and it hands each sign-in a session token that signs the
 * user in again without the password.
 */
package cn.leancloud;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.UUID;

import io.reactivex.Observable;

public class AVUser extends AVObject {

    private String sessionToken;

    public AVUser() {
        super(USER_CLASS);
    }

    /**
     * Creates the user from its "username" and "password" fields and makes it the current user, as
     * the service does; a taken username is refused.
     */
    public Observable<AVUser> signUpInBackground() {
        return Observable.fromCallable(() -> {
            String username = getString("username");
            Object password = serverData.remove("password");
            if (TextUtils.isEmpty(username)) {
                throw new Exception("Username is missing or empty.");
            }
            if (password == null || TextUtils.isEmpty(password.toString())) {
                throw new Exception("Password is missing or empty.");
            }
            synchronized (LOCK) {
                if (findUserId(readStore(), username) != null) {
                    throw new Exception("Username has already been taken.");
                }
                save();
                JSONObject store = readStore();
                child(store, "passwords").put(objectId, digest(objectId, password.toString()));
                startSession(store, this);
                writeStore(store);
            }
            return this;
        });
    }

    /**
     * Emits the user whose username and password match and makes it the current user; otherwise an
     * error with the service's message.
     */
    public static Observable<? extends AVUser> logIn(String username, String password) {
        return Observable.fromCallable(() -> {
            synchronized (LOCK) {
                JSONObject store = readStore();
                String userId = findUserId(store, username);
                if (userId == null) {
                    throw new Exception("Could not find user.");
                }
                if (!digest(userId, password).equals(child(store, "passwords").optString(userId))) {
                    throw new Exception("The username and password mismatch.");
                }
                AVUser user = (AVUser) fromRow(USER_CLASS, userId, table(store, USER_CLASS).getJSONObject(userId));
                startSession(store, user);
                writeStore(store);
                return user;
            }
        });
    }

    /** The token of this user's sign-in, or null for a user that was not signed in here. */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Emits the user whose sign-in the token names and makes it the current user; an unknown token
     * is refused.
     */
    public static Observable<? extends AVUser> becomeWithSessionTokenInBackground(String sessionToken) {
        return Observable.fromCallable(() -> {
            synchronized (LOCK) {
                JSONObject store = readStore();
                String userId = child(store, "sessions").optString(sessionToken, null);
                if (userId == null) {
                    throw new Exception("Invalid session token.");
                }
                store.put("currentUser", userId);
                writeStore(store);
                AVUser user = (AVUser) fromRow(USER_CLASS, userId, table(store, USER_CLASS).getJSONObject(userId));
                user.sessionToken = sessionToken;
                return user;
            }
        });
    }

    private static void startSession(JSONObject store, AVUser user) throws JSONException {
        user.sessionToken = UUID.randomUUID().toString();
        child(store, "sessions").put(user.sessionToken, user.objectId);
        store.put("currentUser", user.objectId);
    }

    /**
     * The signed-in user as last saved, or null when nobody has signed in.
     */
    public static AVUser getCurrentUser() {
        synchronized (LOCK) {
            JSONObject store = readStore();
            String userId = store.optString("currentUser", null);
            if (userId == null) {
                return null;
            }
            JSONObject row = table(store, USER_CLASS).optJSONObject(userId);
            return row == null ? null : (AVUser) fromRow(USER_CLASS, userId, row);
        }
    }

    private static String findUserId(JSONObject store, String username) {
        JSONObject users = table(store, USER_CLASS);
        Iterator<String> ids = users.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject row = users.optJSONObject(id);
            if (row != null && username.equals(row.optString("username"))) {
                return id;
            }
        }
        return null;
    }

    private static JSONObject child(JSONObject store, String name) throws JSONException {
        JSONObject child = store.optJSONObject(name);
        if (child == null) {
            child = new JSONObject();
            store.put(name, child);
        }
        return child;
    }

    private static String digest(String salt, String password) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("SHA-256")
                .digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
