/*
 * Shows the user's electronic fences in a list, lets the user switch into an edit mode to tick
 * fences and delete them, and offers a bottom button that opens the add-fence screen. The list is
 * fetched from the fence API when the activity is created and again on every FenceListRefresh
 * event from EventBus. The response replaces fences, which the adapter reads by position. The
 * title bar's right button flips editMode, which shows the row checkboxes and swaps the add button
 * for a delete button. Ticked rows collect in selectedFences; the delete request sends their ids
 * and, on success, removes them from fences.
 */
package com.zaltatro.mobile.carlife.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.common.toast.ToastUtils
import com.mitador.network.RequestOptions2
import com.zaltatro.mobile.AppEnvironment
import com.zaltatro.mobile.analytics.EventTracker
import com.zaltatro.mobile.api.CommonParams
import com.zaltatro.mobile.api.ResultSubscriber
import com.zaltatro.mobile.carlife.R
import com.zaltatro.mobile.carlife.binding.FenceApiProvider
import com.zaltatro.mobile.carlife.model.event.FenceListRefresh
import com.zaltatro.mobile.carlife.model.fence.DeleteFence
import com.zaltatro.mobile.carlife.model.fence.Fence
import com.zaltatro.mobile.carlife.model.fence.FetchFence
import com.zaltatro.mobile.model.BaseData2
import com.zaltatro.mobile.storage.prefs.UserSettings
import com.zaltatro.utils.common.GsonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 编辑电子围栏(包括删除电子围栏)
 */
class FragmentEditFence : BaseRecyclerFragment() {
    /*
     * 选中的围栏(用来做删除围栏的操作)
     */
    private var selectedFences: MutableSet<Fence.ResultBean>? = null

    /**
     * 电子围栏列表的数据
     */
    private var fences: MutableList<Fence.ResultBean>? = null

    // 删除按钮
    private var deleteButton: TextView? = null

    // 添加围栏按钮
    private var addButton: TextView? = null

    /**
     * 是否为编辑围栏状态
     */
    private var editMode = false

    /**
     * Root view returned by the base onCreateView, cast to ConstraintLayout. Both bottom buttons
     * are added to it, so it must be assigned before setAddButtonVisible or setDeleteButtonVisible
     * first runs; onCreateView assigns it just before its own call.
     */
    private lateinit var mConstraintLayout: ConstraintLayout

    /**
     * Source-retention IntDef limiting annotated ints to DRIVE_OUT or DRIVE_IN; lint checks it,
     * and it is absent at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(DRIVE_OUT, DRIVE_IN)
    annotation class Type

    companion object {

        /**
         * A fence whose triggerType equals DRIVE_OUT (0) gets the drive-out look in
         * updateDriveButton and updateNoticeText; any other value gets the drive-in look.
         */
        const val DRIVE_OUT = 0
        const val DRIVE_IN = 1

        @JvmStatic
        fun newInstance(): FragmentEditFence {
            return FragmentEditFence()
        }
    }

    /**
     * Both buttons are nulled so that the next onCreateView builds new buttons in the new layout.
     * setAddButtonVisible and setDeleteButtonVisible create a button only while it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        addButton = null
        deleteButton = null
    }

    override fun getTitle(): String {
        return getString(R.string.str_car_electronic_fence)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The request starts here, and the default layout is shown until a non-empty result
        // arrives. The add button already exists from onCreateView, so the next call only sets its
        // visibility.
        fetchFenceList()
        setContentVisible(true)
        setAddButtonVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, which is longer than the view's life, so
        // refreshList can run while no view exists. The view accesses on the fetch path all use
        // safe calls.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the fetch and its UI updates start there; the network call
     * itself is moved to the io scheduler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(fenceListRefresh: FenceListRefresh) {
        fetchFenceList()
    }

    /**
     * 获取电子围栏列表
     */
    private fun fetchFenceList() {
        // The request body is this object, holding the stored sn and userId, serialized to JSON
        // under the "data" key.
        val fetchFence = FetchFence().apply {
            sn = UserSettings.getSn()
            userId = UserSettings.getUserId()
        }
        val params = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("data", GsonUtils.toJson(fetchFence))
                .build()
        val observable = FenceApiProvider.getFenceApi()
                .getFence(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val options = RequestOptions2
                .create(this)
                .setMessage("加载中...")
        // hideLoading and onFailure both fall back to the default layout. onSuccess switches to
        // the list only when the result holds at least one fence.
        observable.subscribe(object : ResultSubscriber<Fence>(options) {
            override fun hideLoading() {
                super.hideLoading()
                setContentVisible(true)
            }

            override fun onFailure(failCode: Int, message: String?) {
                super.onFailure(failCode, message)
                setContentVisible(true)
            }

            override fun onSuccess(data: Fence?) {
                super.onSuccess(data)
                // setContentVisible(false) also runs resetTitleBar, which shows the edit button.
                // For example, three fences leave the list and edit button showing; an empty or
                // null list switches straight back to the default layout and hides the edit
                // button.
                setContentVisible(false)
                fences = data?.result?.fences
                if (fences.isNullOrEmpty()) {
                    setContentVisible(true)
                } else {
                    // The elvis return only ends onSuccess early when there is no recyclerView or
                    // adapter; nothing follows, so the outcome is the same.
                    recyclerView?.adapter?.notifyDataSetChanged() ?: return

                }
            }
        })
    }

    /**
     * 显示内容或者默认的界面
     */
    private fun setContentVisible(isContentVisible: Boolean) {
        // true shows the llDefault placeholder and hides both the list and the title bar's edit
        // button; false shows the list and reinstalls the edit button.
        if (isContentVisible) {
            /**
             * 隐藏标题栏的编辑按钮
             */
            titleBar?.rightTextView?.visibility = View.INVISIBLE
            view?.findViewById<LinearLayout>(R.id.llDefault)?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            resetTitleBar()
            view?.findViewById<LinearLayout>(R.id.llDefault)?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mConstraintLayout = super.onCreateView(inflater, container, savedInstanceState) as ConstraintLayout
        setAddButtonVisible(true)
        return mConstraintLayout
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(container: ViewGroup, i: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(container.context).inflate(R.layout.item_edit_fence, container, false)
                val viewHolder = FenceItemViewHolder(view)
                // One listener per holder reads the row index from the checkbox tag, so a recycled
                // holder acts on its current position. fences!! holds because rows exist only
                // while getItemCount is above zero. The delete button is enabled only while at
                // least one fence is ticked.
                viewHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    val index = buttonView.tag as Int
                    if (selectedFences == null) {
                        selectedFences = mutableSetOf()
                    }
                    val fence = fences!!.get(index)
                    if (isChecked) {
                        selectedFences!!.add(fence)
                    } else {
                        selectedFences!!.remove(fence)
                    }
                    deleteButton?.isEnabled = selectedFences!!.size > 0
                }
                return viewHolder
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
                val viewHolder = holder as FenceItemViewHolder
                // The tag must be set before isChecked is assigned further down, because that
                // assignment fires the listener, which reads the tag to find the fence.
                viewHolder.checkBox.tag = i
                val fence = fences?.get(i)
                fence?.let {
                    updateDriveButton(viewHolder.titleView, fence.triggerType)
                    updateNoticeText(viewHolder.commandView, fence.triggerType)
                    viewHolder.addressView.text = fence.fenceName
                }
                // Checkbox visibility follows editMode. The title bar toggle calls
                // notifyDataSetChanged so that every visible row is rebound with the new mode.
                if (editMode) {
                    viewHolder.checkBox.visibility = View.VISIBLE
                } else {
                    viewHolder.checkBox.visibility = View.GONE
                }
                // The ticked state is restored by checking whether selectedFences contains the
                // fence at this position, using the fence's equality.
                selectedFences?.let {
                    viewHolder.checkBox.isChecked = it.contains(fences?.get(i))
                }
            }

            override fun getItemCount(): Int {
                return fences?.size ?: 0
            }
        }
    }

    /**
     * triggerType 0 selects the drive-out background, exit icon and drive-out text; any other
     * value selects the drive-in set. setBounds is needed because setCompoundDrawables draws the
     * icon only within explicit bounds.
     */
    private fun updateDriveButton(titleView: TextView, driveType: Int) {
        val isDriveIn = (driveType == 0)
        titleView.background = resources.getDrawable(if (isDriveIn) R.drawable.fence_edit_drive_out else R.drawable.fence_edit_drive_in)
        val icon = resources.getDrawable(if (isDriveIn) R.drawable.fence_exit else R.drawable.fence_entrance)
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        titleView.setCompoundDrawables(icon, null, null, null)
        titleView.text = getString(if (isDriveIn) R.string.fence_drive_out else R.string.fence_drive_in)
    }

    /**
     * Uses the same 0-versus-other split as updateDriveButton, so the notice always matches the
     * row title.
     */
    private fun updateNoticeText(view: TextView, driveType: Int) {
        val isDriveIn = (driveType == 0)
        view.text = getString(if (isDriveIn) R.string.fence_edit_drive_out_notice else R.string.fence_edit_drive_in_notice)
    }

    /**
     * 重置默认的标题栏右侧按钮到为编辑按钮.
     *
     * 编辑点击之后标题栏点击右侧的按钮变成了取消
     */
    private fun resetTitleBar() {
        // Each tap flips editMode. Entering it shows Cancel and the delete button; leaving it
        // shows Edit and the add button. Rows are rebound either way, and leaving edit mode does
        // not clear selectedFences.
        titleBar?.rightTextView?.visibility = View.VISIBLE
        titleBar?.setRightText(getString(R.string.edit)) {
            editMode = !editMode
            if (editMode) {
                titleBar?.rightTextView?.text = getString(R.string.mushroom_common_cancel)
                setDeleteButtonVisible(true)
                setAddButtonVisible(false)
            } else {
                titleBar?.rightTextView?.text = getString(R.string.edit)
                setDeleteButtonVisible(false)
                setAddButtonVisible(true)
            }
            recyclerView?.adapter?.notifyDataSetChanged()
        }
        titleBar?.rightTextView?.setTextColor(resources.getColor(R.color.car_life_fence_map_title_confirm_color))
    }

    /**
     * 删除选择的围栏
     */
    private fun deleteSelectedFences() {
        // A null or empty selection sends nothing. The delete button stays disabled in that state
        // anyway.
        selectedFences?.let {
            if (it.isEmpty()) {
                return
            }
            // Body fields: the stored userId and sn, editType "delete", and the ids of all ticked
            // fences in the set's iteration order.
            val params = DeleteFence().apply {
                userId = UserSettings.getUserId()
                sn = UserSettings.getSn()
                editType = "delete"
                val fenceIds = arrayListOf<String>()
                it.forEach {
                    fenceIds.add(it.fenceId)
                }
                fenceId = fenceIds
            }
            val fileParams = CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                    .put("data", GsonUtils.toJson(params))
                    .build()
            val observable = FenceApiProvider.getFenceApi()
                    .deleteFence(fileParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val options = RequestOptions2
                    .create(this)
                    .setMessage("加载中...")
            observable.subscribe(object : ResultSubscriber<BaseData2>(options) {
                override fun onSuccess(data: BaseData2?) {
                    super.onSuccess(data)
                    // On success one tracking event is sent per deleted fence id, then the fences
                    // are removed from the list by equality. For example, with 3 fences and 2
                    // ticked, 1 remains and the list stays visible; if 0 remain, the default
                    // layout is shown.
                    fences?.let { fences ->
                        selectedFences?.forEach {
                            EventTracker.trackPairs("87006104", "fence_id", it.fenceId)
                        }
                        fences.removeAll(selectedFences!!)
                        if (fences.size <= 0) {
                            setContentVisible(true)
                        }
                    }
                    // The selection and edit mode are reset, so the title reads Edit, the
                    // checkboxes are hidden after the rebind, and the add button replaces the
                    // delete button.
                    selectedFences?.clear()
                    titleBar?.rightTextView?.text = getString(R.string.edit)
                    editMode = false
                    recyclerView?.adapter?.notifyDataSetChanged()
                    setDeleteButtonVisible(false)
                    setAddButtonVisible(true)
                    ToastUtils.show("删除成功")
                }

                // On failure the default layout is shown only when no fences remain, and a failure
                // toast appears. The selection and edit mode are left as they were.
                override fun onFailure(failCode: Int, message: String?) {
                    super.onFailure(failCode, message)
                    if (fences.isNullOrEmpty()) {
                        setContentVisible(true)
                    }
                    ToastUtils.show("删除失败")
                }
            })
        }
    }

    /**
     * 显示删除按钮
     */
    private fun setDeleteButtonVisible(isVisible: Boolean) {
        // Built once per view, disabled at first and spanning the full width at the bottom with no
        // margins. Later calls only toggle its visibility.
        if (isVisible) {
            if (deleteButton == null) {
                deleteButton = TextView(context).apply {
                    isEnabled = false
                    gravity = Gravity.CENTER
                    text = "删除"
                    setTextColor(Color.WHITE)
                    setBackgroundResource(R.drawable.selector_add_fence_no_radius)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                    setOnClickListener {
                        deleteSelectedFences()
                    }
                }
                mConstraintLayout.addView(deleteButton, ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimension(R.dimen.bottom_item_height).toInt()
                ).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                })
            }
            // Not null here, because the block above creates the button whenever it is missing.
            deleteButton!!.visibility = View.VISIBLE
        } else {
            deleteButton?.visibility = View.GONE
        }
    }

    /**
     * 显示添加围栏按钮
     */
    private fun setAddButtonVisible(isVisible: Boolean) {
        // Built once per view with side and bottom margins and the id fence_edit_add. Later calls
        // only toggle its visibility.
        if (isVisible) {
            if (addButton == null) {
                addButton = TextView(context)
                addButton!!.run {
                    isClickable = true
                    gravity = Gravity.CENTER
                    setBackgroundResource(R.drawable.selector_add_fence)
                    text = getString(R.string.add_fence)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                    setTextColor(Color.WHITE)
                    id = R.id.fence_edit_add
                    setOnClickListener {
                        EventTracker.track("87006102")
                        // Adds AddFenceFragment over flContent with slide animations and a
                        // back-stack entry named after its class, so Back returns to this list.
                        // Nothing happens when fragmentManager is null.
                        val fragment = AddFenceFragment.getInstance()
                        val fManager = fragmentManager
                        if (fManager != null) {
                            fManager.beginTransaction().setCustomAnimations(
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out,
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out
                            ).add(R.id.flContent, fragment).addToBackStack(fragment.javaClass.name).commit()
                        }
                    }
                }
                val lp = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimension(R.dimen.bottom_item_height).toInt()
                ).apply {
                    leftMargin = resources.getDimension(R.dimen
                            .bottom_item_left_right_margin).toInt()
                    rightMargin = resources.getDimension(R.dimen
                            .bottom_item_left_right_margin).toInt()
                    bottomMargin = resources.getDimension(R.dimen
                            .bottom_item_margin).toInt()
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
                mConstraintLayout.addView(addButton, lp)
            }
            addButton!!.visibility = View.VISIBLE
        } else {
            addButton?.visibility = View.GONE
        }
    }

    /**
     * Looks up the row's title, notice, name and checkbox views once per inflated row, so binding
     * does not search the layout again.
     */
    class FenceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_title_item_edit_fence)
        var commandView: TextView = itemView.findViewById(R.id.tv_command_item_edit_fence)
        var addressView: TextView = itemView.findViewById(R.id.tv_address_item_edit_fence)
        var checkBox: CheckBox = itemView.findViewById(R.id.cb_item_edit_fence)
    }
}
