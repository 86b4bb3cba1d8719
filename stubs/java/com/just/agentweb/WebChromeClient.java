// Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the library is not served by the
// registries reached here. The chain-aware chrome client apps extend.
package com.just.agentweb;

public class WebChromeClient extends MiddlewareWebChromeBase {
}
