// Stand-in for AgentWeb (com.just.agentweb.WebChromeClient): the WebChromeClient base that pages
// extend; AgentWeb forwards page progress and titles to it.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
