/*
 * RequestOptions2 subclass that turns loading on as it is built and offers fluent setters, as in
 * with(target).message(text).cancelable(false).
 */
package com.mitador.network;

/**
 * The request options with loading shown, built with {@link #with(Object)} and the short setter
 * names.
 */
public final class LoadingConfig extends RequestOptions2 {

    private LoadingConfig(Object target) {
        super(target);
        setShowLoading(true);
    }

    public static LoadingConfig with(Object target) {
        return new LoadingConfig(target);
    }

    /**
     * Returns this typed as LoadingConfig, so a chain of calls keeps the subclass type.
     */
    public LoadingConfig message(CharSequence message) {
        setMessage(message);
        return this;
    }

    public LoadingConfig cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }
}
