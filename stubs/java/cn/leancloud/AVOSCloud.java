/*
 * Stand-in for cn.leancloud.AVOSCloud, the entry point of LeanCloud's Android storage SDK. The real
 * SDK signs in and stores through LeanCloud's servers, which can't be had here. This stand-in only
 * remembers the application's context: AVObject, AVUser, AVQuery and AVFile keep their users, rows
 * and uploaded files in that context's private files directory instead of a server.
 */
package cn.leancloud;

import android.content.Context;

public class AVOSCloud {

    static Context context;

    /**
     * The id and key name the real service's application; the local store needs neither.
     */
    public static void initialize(Context context, String appId, String appKey) {
        AVOSCloud.context = context.getApplicationContext();
    }
}
