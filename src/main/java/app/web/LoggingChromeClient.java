/*
 * AgentWeb middleware chrome client that logs JavaScript alerts and progress changes under the tag
 * Info, leaving the base handling in place.
 */
package app.web;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.just.agentweb.MiddlewareWebChromeBase;

public class LoggingChromeClient extends MiddlewareWebChromeBase{
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.i("Info", "onJsAlert:" + url);
        // Returns the base class's result, so the logging leaves alert handling unchanged.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("Info", "onProgressChanged:");
    }
}
