package com.zaltatro.mobile.base.presenter;

import android.content.Context;

/**
 * For some special view cases where we do not know how to get the Context.
 * Use this.
 */
public interface ContextProvider {

    Context getContext();
}
