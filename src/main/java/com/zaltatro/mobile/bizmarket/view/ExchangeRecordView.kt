/*
 * View contract that takes a page of exchange records and returns a Boolean, or shows an error.
 */
package com.zaltatro.mobile.bizmarket.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.bizmarket.model.ExchangeRecordResult

interface ExchangeRecordView: PresenterView {
    fun handleRecords(result: ExchangeRecordResult): Boolean
    fun showError()
}
