/*
 * Generic display screen: start packs a title, a name and a value into the intent, and onCreate
 * reads them back to fill the title bar and a single NamedView. The title bar's left image acts as
 * back.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.view.NamedView;

/**
 * 状态展示页面
 */
public class StateActivity extends BaseActivity implements View.OnClickListener {

    /** 标题 **/
    public static final String KEY_TITLE = "title";
    /** 状态 **/
    public static final String KEY_NAME = "name";
    /** 状态值 **/
    public static final String KEY_VALUE = "value";

    @From(R.id.zdc_id_state)
    NamedView stateView;
    @From(R.id.title_bar)
    TitleBar titleBar;

    /**
     * 启动页面
     */
    public static void start(Context context, String title, String name,String value) {
        Intent intent = new Intent(context, StateActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_VALUE, value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        // Extras missing from the intent come back as null and are passed to the views unchanged.
        String title = getIntent().getStringExtra(KEY_TITLE);
        String name = getIntent().getStringExtra(KEY_NAME);
        String value = getIntent().getStringExtra(KEY_VALUE);
        titleBar.setTitle(title);
        stateView.setName(name);
        stateView.setValue(value);
        titleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the title bar's left image, so only that
        // image triggers back.
        if (titleBar.getLeftImage() == v) {
            onBackPressed();
        }
    }
}
