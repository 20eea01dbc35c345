/*
 * Base fragment that defers loadData until it is both visible and past onActivityCreated.
 * Visibility comes from setUserVisibleHint or from onHiddenChanged, and each of these, as well as
 * onActivityCreated, calls tryLoad, so whichever happens last triggers the load. The loaded flag
 * keeps later visibility changes from loading again unless tryLoad(true) is called. Subclasses
 * supply the layout, the setup steps and the visibility hooks.
 */
package com.zaltatro.mobile.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.ui.BaseFragment;

public abstract class LazyFragment extends BaseFragment {
    /**
     * 主视图
     */
    protected View contentView;

    /**
     * 界面可见状态
     */
    protected boolean visibleToUser;

    /**
     * 界面创建完成
     */
    protected boolean viewCreated;

    /**
     * 数据加载完成的标志
     */
    protected boolean loaded;

    /**
     * Returns null when getLayoutId is 0, and initViews later receives that null contentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getLayoutId() != 0) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews, initListeners and initData run before viewCreated is set, so a tryLoad made
        // from inside them cannot load yet.
        initViews(contentView);
        initListeners();
        initData();
        viewCreated = true;
        // Covers the case where visibility was reported before the view existed.
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visibleToUser starts false, and only this method and onHiddenChanged set it, so a
        // fragment that gets neither callback never loads.
        this.visibleToUser = isVisibleToUser;
        // tryLoad runs before onVisible, so on the first show loadData and onFirstVisible come
        // before onVisible; when the hint arrives before onActivityCreated, onVisible runs without
        // views from initViews.
        tryLoad();
        if(getUserVisibleHint()){
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        tryLoad();
        if(!hidden){
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Returns true only when this call ran loadData.
     */
    public boolean tryLoad() {
        return tryLoad(false);
    }
    public boolean tryLoad(boolean forceLoad){
        // Example: a fragment that is visible, created and already loaded returns false unless
        // forceLoad is true; a forced load also runs onFirstVisible again.
        if(visibleToUser && viewCreated && (!loaded || forceLoad)){
            loadData();
            // loaded is set after loadData returns, so an exception thrown there leaves it false,
            // and the next tryLoad tries again.
            loaded = true;
            onFirstVisible();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract int getLayoutId();
    protected abstract void initViews(View view);
    protected abstract void initListeners();
    protected abstract void initData();
    protected abstract void onVisible();
    protected abstract void onInvisible();
    /**
     * 视图第一次可见
     */
    protected abstract void onFirstVisible();
    public abstract void loadData();
}
