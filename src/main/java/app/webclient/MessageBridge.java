/*
 * AgentWeb UI controller that lets the base class show a message first, then logs its text.
 */
package app.webclient;

import android.app.Activity;
import android.util.Log;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * 在父类消息处理之后记录收到的消息
 */
public class MessageBridge extends AgentWebUIControllerImplBase {

    public MessageBridge(Activity activity) {
        super();
    }

    @Override
    public void showMessage(String message, String callback) {
        super.showMessage(message, callback);
        // TAG is inherited from the base class.
        Log.i(TAG, "message:" + message);
    }
}
