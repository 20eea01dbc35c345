/*
 * Implements the LinkageHandler hooks with this app's screens, events and tables. Navigation
 * methods copy an optional Bundle into an Intent for MainActivity, MapSocialInteractionActivity or
 * SplashActivity. publish forwards parameters to PublishActivity, and refresh posts an EventBus
 * event. The table methods create the province and city tables in the given SQLiteDatabase.
 */
package com.zaltatro.mobile.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.jalnedor.utilslib.ActivityStack;
import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.business.carbutler.activity.MapSocialInteractionActivity;
import com.zaltatro.mobile.business.community.activity.PublishActivity;
import com.zaltatro.mobile.business.mine.region.CityTableDao;
import com.zaltatro.mobile.business.mine.region.ProvinceTableDao;
import com.zaltatro.mobile.business.splash.SplashActivity;
import com.zaltatro.mobile.helper.UpdateChecker;
import com.zaltatro.mobile.linkage.LinkageHandler;
import com.zaltatro.mobile.model.PublishParameterData;
import com.zaltatro.mobile.model.event.RefreshCarManagerPageEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class NavigatorImpl implements LinkageHandler {

    @Override
    public boolean isLinked() {
        // Reports linked when a MainActivity instance is on the ActivityStack.
        return ActivityStack.hasActivity(MainActivity.class);
    }

    @Override
    public void navigate(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, finishing the activities
        // above it and delivering the intent to onNewIntent instead of recreating the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void open(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, MapSocialInteractionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void publish(Activity ctx, Serializable data) {
        // Any value that is not PublishParameterData, null included, is ignored.
        if (data instanceof PublishParameterData) {
            PublishParameterData param = (PublishParameterData) data;
            PublishActivity.startPublishWithParameter(ctx, param);
        }
    }

    @Override
    public void refresh() {
        EventBus.getDefault().post(new RefreshCarManagerPageEvent());
    }

    @Override
    public void handleAction(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Unlike navigate, this sets no flags, so a new MainActivity may be stacked on the current
        // task.
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startWithUrl(Context context, String url) {
        // The context and url are not used; this runs the update check on the top activity with
        // false.
        UpdateChecker.getInstance().update(ActivityStack.getTopActivity(), false);
    }

    @Override
    public void initialize(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with SplashActivity as its root.
        // NEW_TASK also lets a non-activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        ProvinceTableDao.createTable(db);
        CityTableDao.createTable(db);
    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 6 get both tables created. For example, an upgrade from 5
        // to 7 creates them, while 6 to 7 changes nothing.
        if (oldVersion < 6) {
            ProvinceTableDao.createTable(db);
            CityTableDao.createTable(db);
        }
    }
}
