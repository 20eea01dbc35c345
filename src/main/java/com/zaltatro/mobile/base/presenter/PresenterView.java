/*
 * Minimum contract for a view driven by a presenter: showing and hiding a loading state.
 */
package com.zaltatro.mobile.base.presenter;

/**
 * Presenter 所控制的视图
 */
public interface PresenterView {

    void showLoading();
    void hideLoading();
}
