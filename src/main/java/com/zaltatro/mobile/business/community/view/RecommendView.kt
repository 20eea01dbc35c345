/*
 * Callbacks that RecommendPresenter uses to hand article pages, errors, vajra positions, the end
 * of loading and shield success to the screen. isRefresh separates a reloaded first page from an
 * appended one.
 */
package com.zaltatro.mobile.business.community.view

import com.zaltatro.mobile.base.presenter.PresenterView
import com.zaltatro.mobile.model.community.ArticleResultData
import com.zaltatro.mobile.model.community.VajraPosition

/**
 * Filename: RecommendView
 * Description: 推荐文章
 */
interface RecommendView : PresenterView {

    fun showArticles(data: ArticleResultData?, isRefresh: Boolean)

    fun showError(message: String, isRefresh: Boolean)

    fun showVajraPositions(list: List<VajraPosition>)

    fun hideLoading(isRefresh:Boolean)

    fun onShieldSuccess()
}
