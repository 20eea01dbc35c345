/*
 * Builds a header view that holds an image banner carousel, a slot for a third-party banner ad,
 * and a horizontal list of hot topics, all inflated from one layout when the view is constructed.
 * Callers feed it data through mHotData, setupBanner/setBannerData for the images, and mBannerData
 * for the per-page ad records. Banner page changes and clicks look up the record at the same index
 * in mBannerData and report it to AdTracker, so the image list and mBannerData must stay in the
 * same order. When the banner is hidden, loadBannerAd can fill the ad slot instead. Ad listeners
 * and the banner are released when the view leaves the window.
 */
package com.zaltatro.mobile.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.common.toast.ToastUtils
import com.mitador.log.simplelog.SimpleLog
import com.jalnedor.widgetslib.banner.Banner
import com.jalnedor.widgetslib.banner.BannerAnimation
import com.zaltatro.mobile.R
import com.zaltatro.mobile.business.community.activity.HotTopicActivity
import com.zaltatro.mobile.business.community.activity.TopicListActivity
import com.zaltatro.mobile.business.community.adapter.HotTopicAdapter
import com.zaltatro.mobile.model.common.ADItemData
import com.zaltatro.mobile.model.community.HotTopicData
import com.zaltatro.mobile.scheme.SchemeLauncher
import com.zaltatro.mobile.third_ads.AdManager
import com.zaltatro.mobile.third_ads.AdRequestBuilder
import com.zaltatro.mobile.third_ads.listener.AdLoadListener
import com.zaltatro.mobile.utils.AdTracker
import com.zaltatro.mobile.utils.banner.GlideImageLoader

class RecommendHeadView : LinearLayout {
    private lateinit var banner: Banner
    private lateinit var bannerAdContainer: FrameLayout
    private lateinit var hotTabContainer: RelativeLayout
    private lateinit var hotTabIcon: TextView
    private lateinit var hotTopicRecyclerView: RecyclerView
    private lateinit var hotDivider: View
    private lateinit var allDivider: View
    private lateinit var topDivider: View
    private lateinit var hotAdapter: HotTopicAdapter
    /**
     * Starts at 2 and changes only in applyTopBottomType. The "more" item opens topic list type 0
     * only when this is 1; any other value, including the default 2, opens type 1.
     */
    private var topBottomType = 2
    /**
     * This is the list object handed to the adapter. It is refilled in place rather than replaced,
     * so notifyDataSetChanged in the mHotData setter shows the new items.
     */
    private val hotList = ArrayList<HotTopicData>()
    var mHotData: List<HotTopicData> = ArrayList()
        set(value) {
            field = value
            hotList.clear()
            hotList.addAll(value)
            // An empty list hides the hot tab, the list and the dividers. A later non-empty list
            // does not show them again; only initView and the type-1 branch of applyTopBottomType
            // set them visible.
            if (value.isEmpty()){
                hotTopicRecyclerView.visibility = View.GONE
                hotTabContainer.visibility = View.GONE
                hotDivider.visibility = View.GONE
                hotDivider.visibility = View.GONE
                allDivider.visibility = View.GONE
                topDivider.visibility = View.GONE
            }
            hotAdapter.notifyDataSetChanged()
        }
    /**
     * Each entry is matched by position to a banner image; onPageSelected and onBannerClick read
     * it by that index.
     */
    var mBannerData: List<ADItemData> = ArrayList()
    /**
     * Holds every listener created by loadBannerAd so that onDetachedFromWindow can destroy them
     * all.
     */
    private val adListeners = mutableListOf<AdLoadListener>()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs from every constructor, so the lateinit views are assigned before any setter or public
     * method can use them. The starting visibilities are the same as type 1 of applyTopBottomType,
     * except for the banner, which is left as inflated.
     */
    private fun initView() {
        inflate(context, R.layout.mushroom_community_recommend_top_banner_layout, this)
        banner = findViewById(R.id.community_recommend_banner)
        bannerAdContainer = findViewById(R.id.fl_banner_ad)
        hotTabContainer = findViewById(R.id.community_recommend_top_hot_container)
        hotTabIcon = findViewById(R.id.community_recommend_top_hot_icon)
        hotTopicRecyclerView = findViewById(R.id.community_hot_topic_recycler)
        hotDivider = findViewById(R.id.community_hot_topic_divider)
        allDivider = findViewById(R.id.community_show_all_divider)
        topDivider = findViewById(R.id.community_hot_topic_top_divider)
        hotTabContainer.visibility = View.VISIBLE
        hotTopicRecyclerView.visibility = View.VISIBLE
        hotDivider.visibility = View.GONE
        allDivider.visibility = View.VISIBLE
        topDivider.visibility = View.VISIBLE
        hotTabIcon.setOnClickListener { onHotTabClick(it) }
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        hotTopicRecyclerView.layoutManager = layoutManager
        hotAdapter = HotTopicAdapter(hotList)
        hotAdapter.setOnTopicClickListener(object : HotTopicAdapter.OnTopicClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Item clicks on the hot-topic list use mHotData[position]. mHotData holds the
                // same items in the same order as hotList, because the setter copies it.
                if (v.id == R.id.community_hot_topic_slider_more_container) {
                    // The cast requires the view's context to be an Activity; any other context
                    // throws here.
                    TopicListActivity.startTopicListForType(context as Activity, if (topBottomType == 1) 0 else 1, 0)
                } else {
                    HotTopicActivity.start(context, mHotData[position].labelId, 1)
                }
            }
        })
        hotTopicRecyclerView.adapter = hotAdapter
    }

    /**
     * Only 1 and 3 change visibility and showMore; any other value is just stored in
     * topBottomType.
     */
    private fun applyTopBottomType(value: Int) {
        topBottomType = value
        if (value == 1) {
            // For type 1, the banner is shown only if mBannerData has entries; the hot section and
            // its two outer dividers are shown.
            if (mBannerData.isEmpty() == true) {
                banner.visibility = View.GONE
            } else {
                banner.visibility = View.VISIBLE
            }
            hotTabContainer.visibility = View.VISIBLE
            hotTopicRecyclerView.visibility = View.VISIBLE
            hotDivider.visibility = View.GONE
            allDivider.visibility = View.VISIBLE
            topDivider.visibility = View.VISIBLE
        } else if (value == 3) {
            banner.visibility = View.GONE
            hotTabContainer.visibility = View.GONE
            hotTopicRecyclerView.visibility = View.VISIBLE
            hotDivider.visibility = View.VISIBLE
            topDivider.visibility = View.GONE
            allDivider.visibility = View.GONE
        }
        // showMore is set to false for type 1 and true for type 3, and is left unchanged
        // otherwise.
        if (topBottomType == 1) {
            hotAdapter.showMore = false
        } else if (topBottomType == 3) {
            hotAdapter.showMore = true
        }
    }

    /**
     * A null or empty list becomes an empty list. The banner is still configured, but it stays
     * hidden and is not started. Each call applies the full configuration again and replaces both
     * listeners.
     */
    fun setupBanner(images: List<String>?) {
        val imageList = if (images.isNullOrEmpty()) {
            banner.visibility = View.GONE
            mutableListOf<String>()
        } else {
            images
        }
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setBannerAnimation(BannerAnimation.DEFAULT)
        banner.setOffscreenPageLimit(5)
        banner.setImages(imageList)
        banner.setAutoPlay(true)
        banner.setDelayTime(3000)
        banner.setIndicatorGravity(6)
        banner.setOnBannerListener { position -> onBannerClick(position) }
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                try {
                    // Guards against more images than records. Any other failure while reporting
                    // is caught and printed, so a page change never crashes the view.
                    if (mBannerData.size > position) {
                        AdTracker.reportShow(mBannerData[position].eventId, mBannerData[position].adId, mBannerData[position].adsInfo, mBannerData[position].id, mBannerData[position].modelType, mBannerData[position].adType, mBannerData[position].bizName, mBannerData[position].name)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        if (imageList.isNotEmpty()) {
            banner.start()
            banner.visibility = View.VISIBLE
        } else {
            banner.visibility = View.GONE
        }
    }

    /**
     * Acts only while the banner is GONE, for example after setupBanner got no images. Each call
     * makes a fresh ad view and listener. The container becomes visible and receives the ad view
     * only when the load callback fires.
     */
    fun loadBannerAd() {
        if (banner.visibility == View.GONE) {
            val adRequest = AdRequestBuilder().setAdSlotId("YOUR_AD_SLOT_ID")
            val adView = FrameLayout(context)
            val loadListener = object : AdLoadListener {
                override fun onBannerAdLoad() {
                    bannerAdContainer.visibility = View.VISIBLE
                    bannerAdContainer.addView(adView)
                    SimpleLog.debug(TAG, "banner广告onBannerAdLoad")
                }
            }
            adListeners.add(loadListener)
            // Like the topic list click, this cast needs the context to be an Activity.
            AdManager.getInstance().loadBannerAd(context as Activity, adRequest, adView, loadListener)
        }
    }

    /**
     * Swaps in new images and toggles visibility without the settings or listeners that
     * setupBanner applies.
     */
    fun setBannerData(listdata: List<String>?) {
        if (listdata.isNullOrEmpty()) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
            banner.update(listdata)
        }
    }

    fun setBannerAutoPlay(enable: Boolean) {
        if (enable) {
            banner.startAutoPlay()
        } else {
            banner.stopAutoPlay()
        }
    }

    /**
     * Releases the banner and calls destroy on every listener that loadBannerAd has registered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        banner.releaseBanner()
        adListeners.forEach {
            it.destroy()
        }
    }

    private fun onHotTabClick(view: View) {
        HotTopicActivity.startDefault(context)
    }

    /**
     * A record with a package name launches that app if it is installed, or shows a toast if it is
     * not. A record without one goes to SchemeLauncher with its pageSite. The click is reported in
     * every case that does not throw, including the toast case. An index past the end of
     * mBannerData throws, and the exception is caught, so nothing is reported.
     */
    private fun onBannerClick(position: Int) {
        try {
            if (!mBannerData[position].packageName.isNullOrEmpty()) {
                val pm: PackageManager? = context?.packageManager
                val packName: String = mBannerData[position].packageName
                if (isPackageInstalled(packName)) {
                    val intent: Intent? = pm?.getLaunchIntentForPackage(packName)
                    context.startActivity(intent)
                } else {
                    ToastUtils.show("未安装此应用")
                }
            } else {
                SchemeLauncher.launch(context, mBannerData[position].pageSite)
            }
            AdTracker.reportClick(mBannerData[position].eventId, mBannerData[position].adId, mBannerData[position].adsInfo, mBannerData[position].id, mBannerData[position].modelType, mBannerData[position].adType, mBannerData[position].bizName, mBannerData[position].name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the package with flags 0. A lookup that throws NameNotFoundException counts as not
     * installed, and so does a null result.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        return try {
            val pInfo: PackageInfo? = context?.packageManager?.getPackageInfo(packageName, 0)
            pInfo != null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        const val TAG = "RecommendHeadView"
    }
}
