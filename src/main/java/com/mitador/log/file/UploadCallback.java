/*
 * Upload lifecycle hooks with empty defaults; subclasses override only what they need.
 */
package com.mitador.log.file;

abstract class UploadCallback {
    void onStart() {
    }

    void onSuccess(String result) {
    }

    void onFailure(Throwable error) {
    }

    void onEnd() {
    }
}
