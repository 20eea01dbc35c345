/*
 * Presenter view contract that shows topic entries and SPU entries as separate lists, and has its
 * own empty state.
 */
package com.zaltatro.mobile.bizmarket.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.bizmarket.model.SpuData
import com.zaltatro.mobile.bizmarket.model.TopicData

interface TopicSpuView: PresenterView {
    fun showTopics(topics: List<TopicData.TopincInfo>)
    fun showSpus(spus: List<SpuData.SpuInfo>)
    fun showEmpty()
}
