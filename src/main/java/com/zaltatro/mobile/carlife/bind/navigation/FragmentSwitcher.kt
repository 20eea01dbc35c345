/*
 * Contract a host implements so binding fragments can pass a TelecomResult forward and read the
 * current one.
 */
package com.zaltatro.mobile.carlife.bind.navigation

import com.zaltatro.mobile.carlife.bind.model.FragmentType
import com.zaltatro.mobile.carlife.bind.model.UserIdCardInfoData

interface FragmentSwitcher {
    // 用于切换　Fragment
    fun switchFragment(fragmentType: FragmentType, telecomResult: UserIdCardInfoData.TelecomResult)

    // 获取 TelecomResult
    fun getTelecomResult(): UserIdCardInfoData.TelecomResult?
}
