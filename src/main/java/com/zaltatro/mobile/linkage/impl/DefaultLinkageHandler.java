/*
 * No-op LinkageHandler that LinkageManager starts with. Every method returns without acting, so
 * the inherited refreshState and onUnbound, which call refresh, also do nothing.
 */
package com.zaltatro.mobile.linkage.impl;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.zaltatro.mobile.linkage.LinkageHandler;

import java.io.Serializable;

public class DefaultLinkageHandler implements LinkageHandler{

    @Override
    public void initialize(Context appContext) {

    }

    @Override
    public void startWithUrl(Context context, String url) {

    }

    @Override
    public void navigate(Context context, Bundle bundle) {

    }

    @Override
    public boolean isLinked() {
        // Always false, so any check on isLinked treats the linkage as off until another handler
        // is registered.
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void handleAction(Context context, Bundle bundle) {

    }

    @Override
    public void open(Context context, Bundle bundle) {

    }

    @Override
    public void publish(Activity activity, Serializable data) {

    }

    /**
     * Also implements the table callbacks inherited through DbLifecycleCallback, again without
     * touching the database.
     */
    @Override
    public void createTables(SQLiteDatabase db) {

    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
