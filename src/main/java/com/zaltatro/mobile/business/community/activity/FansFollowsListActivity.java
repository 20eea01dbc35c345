/*
 * Hosts a FansFollowsListFragment for one user and one FansFollowType, titled from that type. The
 * intent must carry a non-empty "userId" and a "type". If either is missing, onCreate shows a
 * message and finishes before touching the layout further. Both start helpers put the same two
 * extras; one starts the screen for a result and the other starts it normally.
 */
package com.zaltatro.mobile.business.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.community.constants.FansFollowType;
import com.zaltatro.mobile.business.community.fragment.FansFollowsListFragment;

/**
 * 粉丝关注页
 */
public class FansFollowsListActivity extends ZDBaseActivity {

    @From(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Launches the screen for a result, so the caller's onActivityResult receives requestCode when
     * it closes.
     */
    public static void startForResult(Activity context, String uid, FansFollowType type, int requestCode) {
        Intent intent = new Intent(context, FansFollowsListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", uid);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String uid, FansFollowType type) {
        Intent intent = new Intent(context, FansFollowsListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", uid);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_community_activity_fans_follows_list);

        String uid = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.showMessageRes(R.string.mushroom_community_fans_follows_list_error_uid);
            finish();
            return;
        }

        // Read as Serializable and cast; an extra of another type would throw ClassCastException
        // here.
        FansFollowType type = (FansFollowType) getIntent().getSerializableExtra("type");
        if (type == null) {
            ToastUtils.showMessageRes(R.string.mushroom_community_fans_follows_list__error_type);
            finish();
            return;
        }

        // Set only after both extras pass their checks, so type is known to be non-null.
        titleBar.setTitle(type.getTitle());
        titleBar.getLeftImage().setOnClickListener(this::onBackClick);


        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null)
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mushroom_community_fans_follows_list_container, FansFollowsListFragment.newInstance(getIntent().getStringExtra("userId"), type))
                .commit();


    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
