/*
 * Callbacks a presenter uses to push personal-center data into its screen, added to the base
 * PresenterView contract.
 */
package com.zaltatro.mobile.business.mine.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.model.community.SignedResultData
import com.zaltatro.mobile.model.mine.MyServiceData
import com.zaltatro.mobile.model.mine.UserInfos
import com.zaltatro.mobile.model.mine.WalletData

interface MineView : PresenterView {
    /**
     * groupId picks which service rows get the coin count.
     */
    fun updateWalletCoin(wallet: WalletData,groupId: Long)
    fun showServices(services: List<MyServiceData>)
    fun showUserInfo(userInfo:UserInfos)
    fun showSignResult(mSignedResult: SignedResultData.SignedResult)

}
