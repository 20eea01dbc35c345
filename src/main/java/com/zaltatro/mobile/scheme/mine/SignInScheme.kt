/*
 * Runs the daily sign-in flow started from a scheme, whatever page or parameters that scheme
 * carries. loadSignStatus fetches the sign-in status. If today is already signed, it shows the
 * reward dialog at once; otherwise loadSignInfo calls signIn, and SignInInfoSubscriber patches the
 * same SignedResult object with today's reward before showing it. Both network calls run on an IO
 * thread and deliver on the main thread, so result handling and dialog work stay on the UI thread.
 * Each branch of the status reply records an analytics event whose "type" pair tells signed from
 * not signed.
 */
package com.zaltatro.mobile.scheme.mine

import android.content.Context
import android.text.TextUtils
import com.common.toast.ToastUtils
import com.mitador.network.RequestOptions2
import com.jalnedor.utilslib.ActivityStack
import com.zaltatro.mobile.R
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.ApiServices
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.business.community.fragment.SignedDialogFragment
import com.zaltatro.mobile.model.community.SignedInfoData
import com.zaltatro.mobile.model.community.SignedResultData
import com.zaltatro.mobile.model.event.SignEvent
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @Description: 签到
 */
class SignInScheme : BaseSchemeHandler() {
  override fun handleScheme(context: Context, page: String, map: Map<String, String>) {
    loadSignStatus(context)
  }

  /**
   * 查看签到状态
   */
  private fun loadSignStatus(context: Context) {
    val params = CommonParams.ParamsBuilder(context).build()

    val observable = ApiServices.getRewardService()
            .getSignInStatus(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    val options = RequestOptions2.create(this).setShowLoading(true)

    observable.subscribe(object : ResultSubscriber<SignedResultData>(options) {
      override fun onSuccess(data: SignedResultData?) {
        // Status is used only when the reply exists, errno is 0 and result is present; otherwise
        // the failure toast shows and neither branch runs.
        if (data != null && data.errno == 0 && data.result != null) {
          //是否今天已经签到了
          if (data.result.isTodayIsSignIn) {
            //已经签到
            showRewardDialog(data.result, context)
            EventTracker.trackPairs("80000031",
                    "type",
                    "1")
          } else {
            //未签到状态
            loadSignInfo(data.result, context)
            EventTracker.trackPairs("80000031",
                    "type",
                    "0")
          }
        } else
                ToastUtils.show("获取签到信息失败")

      }

      override fun onFailure(retCode: Int, message: String) {
        super.onFailure(retCode, message)
        ToastUtils.show(message)
      }

      override fun hideLoading() {
        super.hideLoading()
        ToastUtils.show("获取签到信息失败")
      }
    })
  }

  /**
   * 继续签到
   */
  private fun loadSignInfo(result: SignedResultData.SignedResult, context: Context) {
    val params = CommonParams.ParamsBuilder(context).build()

    val observable = ApiServices.getRewardService()
            .signIn(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    val options = RequestOptions2.create(this).setMessage("正在签到....").setShowLoading(true)

    // The scheme itself is handed over so the subscriber can call back into showRewardDialog with
    // the patched result.
    observable.subscribe(SignInInfoSubscriber(result, this, context, options))
  }


  /**
   * 弹出签到结果
   */
  fun showRewardDialog(mSignedResult: SignedResultData.SignedResult, context: Context) {
    // No dialog is built when the cumulative list is null or empty, so a reply without day entries
    // ends with nothing shown.
    if (mSignedResult.cumulativeSignInList != null && mSignedResult.cumulativeSignInList.size > 0) {
      val dialog = SignedDialogFragment.newInstance(mSignedResult)
      dialog.setCancelable(false)
      // The dialog needs a FragmentManager. It comes from context when that is a FragmentActivity,
      // else from the top activity of ActivityStack; if neither is one, nothing is shown.
      if (context is androidx.fragment.app.FragmentActivity) {
        dialog.show(context.supportFragmentManager, "SignedDialogFragment")
      } else {
        if (ActivityStack.getTopActivity() is androidx.fragment.app.FragmentActivity) {
          val activity: androidx.fragment.app.FragmentActivity = ActivityStack.getTopActivity() as androidx.fragment.app.FragmentActivity
          dialog.show(activity.supportFragmentManager, "SignedDialogFragment")
        }

      }
    }
  }


  class SignInInfoSubscriber(val result: SignedResultData.SignedResult, val scheme: SignInScheme, val context: Context, option: RequestOptions2) : ResultSubscriber<SignedInfoData>(option) {

    override fun onSuccess(data: SignedInfoData?) {

      if (data != null && data.errno == 0 && data.result != null) {
        val todayRewardAmount = data.result.todayRewardAmount
        val todayRewardExplain = data.result.todayRewardExplain
        // The sign-in counts only with a positive amount and a non-empty explanation; otherwise
        // the network error toast shows and result stays unchanged.
        if (todayRewardAmount > 0 && !TextUtils.isEmpty(todayRewardExplain)) {
          result.isTodayIsSignIn = true
          result.todayRewardAmount = todayRewardAmount
          result.todayRewardExplain = todayRewardExplain
          // Marks the first day entry whose howManyDay equals the explanation text. For example,
          // with an amount of 5, that entry becomes signed, gets amount 5 and gets a reward name
          // of "5" followed by the coin suffix. If no entry matches, the list is left as is, but
          // the dialog still shows.
          for (i in 0 until result.cumulativeSignInList.size) {
            if (result.cumulativeSignInList[i].howManyDay == todayRewardExplain) {
              result.cumulativeSignInList[i].isSignStatus = true
              result.cumulativeSignInList[i].amount = todayRewardAmount
              result.cumulativeSignInList[i].rewardName = "$todayRewardAmount" + "金币"
              break
            }
          }
          // SignEvent is posted before the dialog, so listeners on the default EventBus learn of
          // the sign-in even if no dialog host is found.
          EventBus.getDefault().post(SignEvent())
          scheme.showRewardDialog(result, context)

        } else {
          ToastUtils.showRes(R.string.network_error)
        }
      } else {
        ToastUtils.show("签到失败")
      }

    }

    override fun onFailure(retCode: Int, message: String) {
      ToastUtils.show(message)
    }

    override fun hideLoading() {
      super.hideLoading()
      ToastUtils.show("签到失败")
    }

  }

}
