/*
 * Presenter view contract that shows a loaded SpuDetailsResult, or shows an error state.
 */
package com.zaltatro.mobile.bizmarket.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.bizmarket.model.SpuDetailsResult

interface SpuDetailsView: PresenterView {
    /**
     * 显示商品详情
     */
    fun showSpuDetails(result: SpuDetailsResult)
    fun showError()
}
