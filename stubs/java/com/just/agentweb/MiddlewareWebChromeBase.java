// Stand-in for AgentWeb's MiddlewareWebChromeBase (com.just.agentweb): the library is not served
// by the registries reached here. A WebChromeClient that hands each call on to the next one in
// its chain, when there is one.
package com.just.agentweb;

import android.webkit.JsResult;
import android.webkit.WebView;

public class MiddlewareWebChromeBase extends android.webkit.WebChromeClient {

    private MiddlewareWebChromeBase next;

    public MiddlewareWebChromeBase enq(MiddlewareWebChromeBase next) {
        this.next = next;
        return next;
    }

    /**
     * Here only these two calls reach the next client; AgentWeb's chain forwards every call.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return next != null ? next.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (next != null) {
            next.onProgressChanged(view, newProgress);
        }
    }
}
