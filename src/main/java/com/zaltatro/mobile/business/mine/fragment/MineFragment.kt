/*
 * Personal-center screen that shows the user's profile header, follow counts and a list of service
 * entries, and routes taps to in-app scheme pages. onActivityCreated must run initViews first,
 * since it sets the lateinit views and functionAdapter that bindClickListeners and the presenter's
 * callbacks use. The presenter, added as a lifecycle observer, calls back through the MineView
 * methods. showServices replaces the shared services list, showUserInfo fills the header,
 * updateWalletCoin patches single rows and showSignResult opens a sign-in dialog. An EventBus
 * subscription lets an outside car-status failure trigger a reload.
 */
package com.zaltatro.mobile.business.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.mitador.ui.BaseFragment
import com.mitador.ui.views.CircleImageView
import com.jalnedor.base.glide.GlideHelper
import com.jalnedor.utilslib.CommonUtils
import com.jalnedor.utilslib.StatusBarUtil
import com.jalnedor.widgetslib.ShadowLayout
import com.permissionx.guolindev.PermissionX
import com.zaltatro.mobile.BaseApp
import com.zaltatro.mobile.R
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.business.community.fragment.SignedDialogFragment
import com.zaltatro.mobile.business.mine.adapter.FunctionAdapter
import com.zaltatro.mobile.business.mine.presenter.PersonCenterNewPresenter
import com.zaltatro.mobile.business.mine.view.MineView
import com.zaltatro.mobile.model.community.SignedResultData
import com.zaltatro.mobile.model.event.CarStatusPersonPageEvent
import com.zaltatro.mobile.model.mine.MyServiceData
import com.zaltatro.mobile.model.mine.UserInfos
import com.zaltatro.mobile.model.mine.WalletData
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment(), View.OnClickListener, MineView {

    /**
     * FunctionAdapter holds this same list, so it is only changed in place and followed by a
     * notify call; adapter positions from item taps index straight into it.
     */
    val services = ArrayList<MyServiceData>()
    lateinit var functionAdapter: FunctionAdapter
    lateinit var presenter:PersonCenterNewPresenter
    private lateinit var usernameView: TextView
    private lateinit var carAuthStatusView:TextView
    private lateinit var carModelView:TextView
    private lateinit var attentionView:TextView
    private lateinit var fansView:TextView
    private lateinit var praiseView :TextView
    private lateinit var startLineView :View
    private lateinit var avatarView:CircleImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, even while it is hidden.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * When shown again among sibling fragments, this records a tracking event, drops the
     * presenter's subscriptions and makes the status bar translucent again; the fully qualified
     * name picks the app's own StatusBarUtil rather than the imported one.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            EventTracker.track("400512")
            presenter.unsubscribeAll()
            com.zaltatro.mobile.utils.statusbar.StatusBarUtil.setTranslucentLayoutWithColor(activity,true,0,true)
        }
    }

    /**
     * Delivered on the main thread; only a failed car-status load triggers a reload of the user
     * status, and success events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusPersonPageEvent(event: CarStatusPersonPageEvent) {
        if (!event.loadSuccess){
            presenter.loadUserStatus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.mushroom_mine_fragment_person_center, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        // As a lifecycle observer, the presenter receives the fragment's lifecycle callbacks
        // without further calls from here.
        presenter = PersonCenterNewPresenter(this)
        lifecycle.addObserver(presenter)
        bindClickListeners()
    }

    /**
     * getView can be null, and then every listener below is skipped without error.
     */
    private fun bindClickListeners() {
        val view = getView()
        view?.findViewById<LinearLayout>(R.id.ll_title_bar_scan)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_title_bar_message)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.ll_title_bar_setting)?.setOnClickListener(this)
        view?.findViewById<ShadowLayout>(R.id.sl_shadow_head)?.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.cl_community_info)?.setOnClickListener(this)
        functionAdapter.setOnItemClickListener(object :FunctionAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val item= services[position]
                // A non-empty targetUrl takes priority over itemClick; an item with neither does
                // nothing when tapped.
                if(!TextUtils.isEmpty(item.targetUrl)){
                   // Repeated taps within CommonUtils' rapid-click window are ignored (an itemClick
                   // checks the window itself, so a tap is checked once).
                   if(CommonUtils.isRapidClick()) return
                   SchemeLauncher.launch(context,item.targetUrl)
                }else{
                    item.itemClick?.onItemClick(context)
                }
            }
        })
    }

    private fun initViews() {
        val view = getView()
        val functionRecyclerView = view?.findViewById<RecyclerView>(R.id.rv_function_list)
        // Top padding equals the status bar height, so content starts below the translucent status
        // bar set in onHiddenChanged.
        val statusBarHeight = StatusBarUtil.getStatusBarHeightSafe(BaseApp.getAppContext())
        view?.setPadding(0,statusBarHeight,0,0)
        functionAdapter = FunctionAdapter(services)
        functionRecyclerView?.adapter = functionAdapter
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        functionRecyclerView?.setNestedScrollingEnabled(false)
        functionRecyclerView?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // The lateinit views are assigned only when the root view exists; otherwise any later show
        // call throws UninitializedPropertyAccessException.
        view?.let {
            usernameView = it.findViewById(R.id.tv_user_name)
            avatarView = it.findViewById(R.id.mushroom_head_image)
            carAuthStatusView = it.findViewById(R.id.tv_certificates)
            carModelView = it.findViewById(R.id.tv_car_model)
            attentionView = it.findViewById(R.id.tv_attention)
            fansView  = it.findViewById(R.id.tv_fans);
            praiseView  = it.findViewById(R.id.tv_praise);
            startLineView = it.findViewById(R.id.mushroom_start_line);
        }
    }

    /**
     * Loading state has no visual here; both loading callbacks are no-ops.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showServices(functions: List<MyServiceData>) {
        // Clear then addAll, so passing the services list itself would leave it empty; the whole
        // list is then redrawn.
        services.clear()
        services.addAll(functions)
        functionAdapter.notifyDataSetChanged()
    }

    override fun showUserInfo(userInfo: UserInfos) {
        // A null or empty name falls back to the default nickname string.
        val name = if (TextUtils.isEmpty(userInfo.userName)) {
            getString(R.string.default_nickname)
        } else {
            userInfo.userName
        }
        usernameView.text = name
        // Loading and failure both show the default avatar, there is no fade animation, and
        // hardware bitmaps are not allowed.
        val options = RequestOptions().dontAnimate().disallowHardwareConfig().placeholder(R.drawable.mushroom_common_default_avatar).error(R.drawable.mushroom_common_default_avatar);
        GlideHelper.with(context).load(userInfo.headImage).apply(options).into(avatarView)
        if (userInfo.isAuthentication) {
            carAuthStatusView.setText(R.string.mushroom_mine_already_authentication)
            // Only the authenticated case writes a license status (2); otherwise the stored value
            // stays as it was.
            UserSettings.setCarLicenseStatus(2)
        } else {
            carAuthStatusView.setText(R.string.mushroom_mine_no_authentication)
        }
        // The car model and its separator line are shown or hidden together.
        if(!TextUtils.isEmpty(userInfo.vehicleType)) {
            carModelView.visibility = View.VISIBLE
            carModelView.text = userInfo.vehicleType
            startLineView.visibility = View.VISIBLE
        } else {
            carModelView.visibility = View.GONE
            startLineView.visibility = View.GONE
        }

        attentionView.text = userInfo.concernNumber.toString()
        fansView.text = userInfo.fansOfNumber.toString()
        praiseView.text = userInfo.likedNum.toString()
    }

    override fun showSignResult(mSignedResult: SignedResultData.SignedResult) {
        val activity = getActivity()
        // The dialog opens only while the fragment is attached to an activity and the cumulative
        // list has entries; a null list counts as size 0.
        if (activity != null && mSignedResult.cumulativeSignInList?.size ?: 0 > 0) {
            val dialog = SignedDialogFragment.newInstance(mSignedResult)
            // Not cancelable, so back presses and outside taps cannot dismiss it.
            dialog.isCancelable = false
            dialog.show(activity.supportFragmentManager, "SignedDialogFragment")
        }
    }

    override fun updateWalletCoin(wallet: WalletData, groupId: Long) {

        // Every row whose id equals groupId gets the coin count and is redrawn on its own; for
        // example, matches at index 1 and 4 both update, and rows with a null id are skipped.
        for((index,item) in services.withIndex()){
            if(item.id!=null&&item.id==groupId){
                item.content = wallet.coinCount.toString()
                functionAdapter.notifyItemChanged(index)
            }
        }
    }

    override fun onClick(v: View?) {
        // A single rapid-click check guards every header button below.
        if(CommonUtils.isRapidClick()) return
        when(v?.id){
            R.id.cl_community_info->{
                // The community page receives the current user's id as a query parameter.
                SchemeLauncher.launch(context,"zhidaoauto://phoenix/community_personal_center?userId="+UserSettings.getUserId())
            }
            R.id.sl_shadow_head->{
                SchemeLauncher.launch(context,"zhidaoauto://phoenix/user_info_page")
            }
            R.id.ll_title_bar_setting->{
                SchemeLauncher.launch(context,"zhidaoauto://phoenix/setting")
            }
            R.id.ll_title_bar_message->{
                SchemeLauncher.launch(context,"zhidaoauto://phoenix/message_center")
            }
            R.id.ll_title_bar_scan->{
                // The scan page opens only if every camera and storage permission is granted; if
                // any is denied, nothing happens.
                PermissionX.init(activity)
                    .permissions(PermissionMessages.PermissionGroups.CAMERA_STORAGE_PERMISSIONS.toList())
                    .request { allGranted, grantedList, deniedList ->
                        if (allGranted) {
                            SchemeLauncher.launch(context,"zhidaoauto://phoenix/scan_qrcode")
                        }
                    }
            }
        }

    }
}
