package app.webclient;

import android.app.Activity;
import android.util.Log;

import j.l.a.j_2;

/**
 * 在父类消息处理之后记录收到的消息
 */
public class MessageBridge extends j_2 {

    public MessageBridge(Activity activity) {
        super();
    }

    @Override
    public void k(String message, String callback) {
        // The parent handles the message first. If it throws, nothing is logged.
        super.k(message, callback);
        Log.i(c, "message:" + message);
    }
}
