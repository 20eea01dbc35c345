/*
 * No-op ContextLinkage that LinkageManager installs until another is registered, so attach and
 * attachWithName do nothing meanwhile.
 */
package com.zaltatro.mobile.linkage.impl;

import android.content.Context;

import com.zaltatro.mobile.linkage.ContextLinkage;

public class DefaultContextLinkage implements ContextLinkage{

    @Override
    public void attach(Context context) {

    }

    @Override
    public void attachWithName(Context context, String name) {

    }
}
