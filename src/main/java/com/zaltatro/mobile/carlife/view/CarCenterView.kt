/*
 * View contract that CarCenterTabPresenter calls on the main thread to show VIP status, car info,
 * charge tips and the formatted car-center figures.
 */
package com.zaltatro.mobile.carlife.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.carlife.model.IsVipResultData
import com.zaltatro.mobile.carlife.model.UserCarInfoResultData
import com.zaltatro.mobile.carlife.model.UserFlowResultData

interface CarCenterView : PresenterView {
    fun showVipStatus(data: IsVipResultData?)

    fun showCarInfo(data: UserCarInfoResultData?)

    fun showFlow(result: UserFlowResultData.UserFlowResult)

    /**
     * All text arguments arrive already formatted, with "- -" for unknown values; activeDays holds
     * the whole slogan string.
     */
    fun showCarCenter(dayLimit: String, fuelSurplus: String, batteryLeft: String, activeDays: String, hasOdb:Boolean)
}
