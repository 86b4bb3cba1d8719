/*
 * AgentWeb chrome client that runs the base progress handling first, then logs each progress value
 * and the view.
 */
package app.webclient;

import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.WebChromeClient;

/**
 * 记录页面加载进度日志
 */
public class LoggingWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("CommonWebChromeClient", "onProgressChanged:" + newProgress + "  view:" + view);
    }
}
