/*
 * Presenter view contract that exposes a single refresh callback.
 */
package com.zaltatro.mobile.bizmarket.view

import com.zaltatro.mobile.base.presenter.PresenterView

interface RefreshView: PresenterView {
    fun refresh()
}
