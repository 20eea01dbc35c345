/*
 * Signals that a JsCallback's WebView was collected before the reply could be sent.
 */
package com.mitador.web.jsbridge;

class JsCallbackException extends Exception {
    JsCallbackException(String detailMessage) {
        super(detailMessage);
    }
}
