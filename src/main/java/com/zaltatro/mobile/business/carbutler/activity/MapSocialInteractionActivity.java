/*
 * Hosts a map social main fragment and refreshes it in response to EventBus events. A
 * MapSocialShareTagEvent sets pendingRefresh; when the activity later restarts, onRestart clears
 * the flag and posts a refresh 200 ms later, which calls the fragment's onAfterInit only if the
 * activity is resumed by then. A WechatShareEvent with code 0 refreshes the fragment at once, and
 * any WechatShareEvent clears the pending flag. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.fragment.MapSocialMainFragment;
import com.zaltatro.mobile.model.event.MapSocialShareTagEvent;
import com.zaltatro.mobile.model.event.WechatShareEvent;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapSocialInteractionActivity extends ZDBaseActivity {

    MapSocialMainFragment fragment;
    /**
     * True between onResume and onPause; refreshFragment checks it so a delayed refresh does
     * nothing while the screen is paused.
     */
    private boolean resumed;
    //是否需要在restart后刷新，收到MapSocialShareTagEvent时置为true。resume时置为false。
    private boolean pendingRefresh = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MapSocialInteractionActivity.class);
        // NEW_TASK is added only when the caller is an Application context.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pendingRefresh) {
            pendingRefresh = false;
            // The flag is cleared before posting, so one event causes at most one delayed call.
            // The refresh then acts only if the activity is resumed 200 ms later.
            new Handler().postDelayed(this::refreshFragment, 200);
        }
    }

    /**
     * 处于resume状态时通知fragment刷新。
     */
    private void refreshFragment() {
        if (resumed) {
            // isAdded keeps onAfterInit from running on a fragment that is not attached.
            if (fragment != null && fragment.isAdded()) {
                fragment.onAfterInit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.mushroom_car_butler_activity_map_social_interaction);
        StatusBarUtil.setTranslucentLayout(this, false, true);

        fragment = MapSocialMainFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment).commit();
        EventTracker.track("87005002");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // onRestart runs before onResume, so a flag set while stopped has already been acted on; a
        // flag set while only paused is dropped here without a refresh.
        pendingRefresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareEvent(WechatShareEvent event) {
        // Any share result cancels a pending restart refresh; only code 0 refreshes the fragment
        // immediately, on the main thread.
        pendingRefresh = false;
        if (event.code == 0) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onAfterInit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFlag(MapSocialShareTagEvent event) {
        pendingRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
