/*
 * Shows one indicator tab per real page of a ViewPager in a horizontally scrolling LinearLayout,
 * and can advance the pager on a timer. setViewPager is the entry point. It registers
 * internalPageListener, takes the RealPageMapper and TabViewFactory from the pager's adapter,
 * builds the tabs, sets visibility and the start item, then starts auto play if enabled. Page
 * events go from the pager through internalPageListener, which marks the selected tab and passes
 * mapped positions to the optional delegate listener. Auto play is a self-rescheduling main-looper
 * Handler message that reads the pager's TouchLockable state. onDetachedFromWindow stops it and
 * drops the shared references.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述： 配合ViewPager使用的带自动播放功能的条目式导航组件
 */
public class AutoPageTabStrip extends HorizontalScrollView{
    private static final String TAG = "AutoPageTabStrip";
    /**
     * 条目式导航组件中使用的条目视图封装类
     */
    public interface TabItem {
        /**
         * 更新选中或者未选中状态
         * @param isSelected 是否是选中的
         */
        void setStatus(boolean isSelected);

        /**
         * 得到自身视图
         * @return View
         */
        View getView();
    }

    /**
     *  配合AutoPageTabStrip使用的ViewPager必须扩展的接口，主要用于判断用户是否触碰屏幕
     */
    public interface TouchLockable {
        boolean isTouching();
    }

    /**
     * TabItem 工厂类，调用createTabView前需要确保ViewPager的
     * Adapter已经更新出最新的数据，最好的方式是同时通知PagerAdapter和AutoPageTabStrip的数据更新
     */
    public interface TabViewFactory {
        /**
         * 创建条目视图，编写业务逻辑时必须确保每次调用此方法创建的TabItem实例都是独立的实例
         * @param context 上下文环境
         * @param position 条目位置
         * @return 实现了TabItem接口的视图
         */
        TabItem createTabView(Context context, int position);
    }

    /**
     * ViewPager的Adapter为了支持循环需要额外封装一次，同时增加了统计实际条目数的功能，它的作用是
     * 获取真实的页面位置和数据条数
     */
    public interface RealPageMapper {
        /**
         * 转换到数据源位置
         * @param position ViewPager使用的位置
         * @return 数据源的位置
         */
        int toRealPosition(int position);
        /**
         * 获取ViewPager真实可显示的页面数
         * @return 真实页面数
         */
        int getRealCount();
    }

    /**
     * The what code of the only message autoPlayHandler sends; stopAutoPlay removes pending
     * messages by this code, which ends the chain.
     */
    public static final int AUTO_PLAY_MESSAGE = 1;



    private LinearLayout container;
    /**
     * Gap in pixels added as right margin between tabs. The XML value is read as a dimension pixel
     * size; the default 10 is raw pixels.
     */
    private int itemMargin = 10;
    /**
     * Configuration only: decides whether setViewPager starts playback. autoPlaying below is the
     * runtime state that keeps startAutoPlay from queuing a second message chain.
     */
    private boolean autoPlay = false;
    private boolean autoPlaying = false;
    /**
     * Delay in milliseconds between auto-play steps, passed to sendEmptyMessageDelayed.
     */
    private int playInterval = 3000;
    /**
     * When true and the adapter is a RealPageMapper, setViewPager starts at a large item index
     * instead of 0.
     */
    private boolean loopMode = false; //关闭循环播放

    private ViewPager viewPager;
    private RealPageMapper pageMapper;
    private TabViewFactory tabViewFactory;
    private ViewPager.OnPageChangeListener pageChangeListener; //代理滚动监听事件
    private TouchLockable touchLockable; //锁定状况(例如触碰时)

    public AutoPageTabStrip(Context context) {
        this(context, null);
    }

    public AutoPageTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes fall back to the field initialisers, except autoPlay, which defaults to false.
     * The inflated layout must contain a view with id container; populateTabs and
     * setCurrentPosition use it without a null check.
     */
    public AutoPageTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoPageTabStrip);
        if(ta!=null){
            itemMargin = ta.getDimensionPixelSize(R.styleable.AutoPageTabStrip_apts_itemMargin, itemMargin);
            playInterval = ta.getInteger(R.styleable.AutoPageTabStrip_apts_playInterval, playInterval);
            autoPlay = ta.getBoolean(R.styleable.AutoPageTabStrip_apts_autoPlay, false);
            loopMode = ta.getBoolean(R.styleable.AutoPageTabStrip_apts_loopMode, loopMode);
            ta.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.widgets_layout_auto_page_tab_strip, this, true);
        container = findViewById(R.id.container);
    }

    /**
     * A null pager is ignored. The method can be called again to rebind, and each call rebuilds
     * the tabs from the current adapter.
     */
    public void setViewPager(ViewPager viewPager){
        if(viewPager==null){
            return;
        }
        // Only a TouchLockable pager lets auto play actually change pages (see autoPlayHandler).
        if(viewPager instanceof TouchLockable){
            this.touchLockable = (TouchLockable) viewPager;
        }
        // The handler reads the viewPager field, so a pending step would otherwise act on the
        // newly bound pager. Playback restarts below if autoPlay is set.
        if(this.autoPlaying){//先停止播放
            this.stopAutoPlay();
        }
        this.viewPager = viewPager;
        // Removing first keeps repeated calls with the same pager from registering the listener
        // twice, which would make each event reach the delegate twice.
        this.viewPager.removeOnPageChangeListener(this.internalPageListener);
        this.viewPager.addOnPageChangeListener(this.internalPageListener);
        // Both the mapper and the factory come from the adapter. Without the factory no tabs are
        // built. Without the mapper no tabs are built and the strip is hidden.
        if(this.viewPager.getAdapter() instanceof  AutoPageTabStrip.RealPageMapper){
            this.pageMapper = (AutoPageTabStrip.RealPageMapper) this.viewPager.getAdapter();
        }
        if(this.viewPager.getAdapter() instanceof  AutoPageTabStrip.TabViewFactory){
            this.tabViewFactory = (AutoPageTabStrip.TabViewFactory) this.viewPager.getAdapter();
        }
        //更新标签
        populateTabs();
        //处理可见性
        updateVisibility();

        if(loopMode && this.pageMapper!=null){
            // The start item is a large multiple of the real count. For example, 3 real pages give
            // item 30000, and 0 real pages give item 0.
            this.viewPager.setCurrentItem(this.pageMapper.getRealCount()*10000);
        }else{
            // Marks the tab for position 0 as selected.
            setCurrentPosition(0);
        }
        if(autoPlay){
            startAutoPlay();
        }
    }

    /**
     * 标签项不多于1个时自动隐藏标签栏
     */
    private void updateVisibility(){
        // The strip is visible only with 2 or more real pages. With 0 or 1 pages, or with no
        // mapper, it is GONE.
        if(this.pageMapper!=null && this.pageMapper.getRealCount()>1){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

    /**
     * 开始自动播放
     */
    public void startAutoPlay(){
        // To queue the first step it needs a mapper with at least one real page and a non-null
        // handler. The handler becomes null after detach.
        if(this.autoPlaying){
            return;
        }
        this.autoPlaying = true;
        if(this.pageMapper==null){
            return;
        }
        if(this.pageMapper.getRealCount()<1){
            return;
        }
        if(this.autoPlayHandler==null){
            return;
        }
        this.autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY_MESSAGE, this.playInterval);
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay(){
        // Removing the pending message ends playback, because the next step is only ever queued
        // from inside handleMessage.
        this.autoPlaying = false;
        if(this.autoPlayHandler!=null){
            this.autoPlayHandler.removeMessages(AUTO_PLAY_MESSAGE);
        }
    }

    /**
     * 设置自动播放
     * @param autoPlay 自动播放
     */
    public void setAutoPlay(boolean autoPlay){
        // Only stores the flag. It takes effect at the next setViewPager and neither starts nor
        // stops current playback.
        this.autoPlay = autoPlay;
    }

    /**
     * 自动播放回调
     */
    private Handler autoPlayHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO_PLAY_MESSAGE && viewPager!=null && viewPager.getAdapter()!=null){
                    //触碰时停止滚动
                    if(touchLockable!=null){ //只有当检测过程中不是被触碰时才滚动到下一页
                        if(touchLockable.isTouching()){
                            viewPager.setCurrentItem(viewPager.getCurrentItem(),true);
                        }else{
                            // Advances by one raw item with smooth scrolling, for example 30000 to
                            // 30001. Wrapping is left to the adapter and the mapper.
                            viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                        }
                    }
                    // The step is rescheduled even while the pager is touched, so playback resumes
                    // on the first step after the finger lifts.
                    autoPlayHandler.sendEmptyMessageDelayed(AUTO_PLAY_MESSAGE, playInterval);
            }
        }
    };

    /**
     * 内部页面监听，转换为真实位置后转发给代理监听器
     */
    private final ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
           if(pageChangeListener!=null){
               // Only the position is mapped; positionOffset and positionOffsetPixels pass through
               // unchanged. Without a mapper the raw position is forwarded.
               pageChangeListener.onPageScrolled(pageMapper!=null?pageMapper.toRealPosition(position):position,positionOffset,positionOffsetPixels);
           }
        }

        @Override
        public void onPageSelected(int position) {
            // Receives the raw pager position; setCurrentPosition converts it itself.
            setCurrentPosition(position);
            if(pageChangeListener!=null){
                pageChangeListener.onPageSelected(pageMapper!=null?pageMapper.toRealPosition(position):position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if(pageChangeListener!=null){
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };


    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, autoPlayHandler stays null, because it is only assigned by its field
        // initialiser. startAutoPlay then queues nothing on this instance.
        this.stopAutoPlay();
        if(this.autoPlayHandler!=null){
            this.autoPlayHandler.removeMessages(AUTO_PLAY_MESSAGE);
        }
        this.pageMapper = null;
        this.tabViewFactory = null;
        this.autoPlayHandler = null;
        this.pageChangeListener = null;
        this.touchLockable = null;
    }

    /**
     * 获取代理滚动事件监听器
     * @return 滚动事件监听器
     */
    public ViewPager.OnPageChangeListener getOnPageChangeListenerDelegate(){
        return this.pageChangeListener;
    }

    /**
     * 代理滚动事件监听器
     * @param listener 滚动事件监听器
     */
    public void setOnPageChangeListenerDelegate(ViewPager.OnPageChangeListener listener){
        this.pageChangeListener = listener;
    }

    /**
     * 创建标签条目
     */
    private void populateTabs(){
        // Old tabs are always removed first, so a rebind with no factory, no mapper or a zero
        // count leaves the strip empty.
        this.container.removeAllViews();
        if(this.tabViewFactory==null){
            return;
        }
        if(this.pageMapper==null){
            return;
        }
        int count = this.pageMapper.getRealCount();
        if(count<=0){
            return;
        }
        // The factory is called once for each real index. Null items or null views are skipped,
        // and then a child index no longer matches its page index.
        for(int i=0;i<count;i++){
            TabItem item = this.tabViewFactory.createTabView(getContext(), i);
            if(item!=null){
                View itemView = item.getView();
                if(itemView!=null){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every tab except the last gets the margin. For example, with 3 tabs, indices
                    // 0 and 1 get itemMargin and index 2 gets none.
                    if(i!=count-1){
                        lp.rightMargin = itemMargin;
                    }
                    this.container.addView(itemView, lp);
                }
            }
        }
    }

    /**
     * 显示指定位置的选中标签
     * @param position ViewPager使用的位置
     */
    private void setCurrentPosition(int position){
        // All tabs are cleared first, so exactly one tab at most is marked selected.
        for(int index=0;index<this.container.getChildCount();index++){
            View item = this.container.getChildAt(index);
            if(item instanceof AutoPageTabStrip.TabItem){
                ((AutoPageTabStrip.TabItem) item).setStatus(false);
            }
        }
        // ViewGroup.getChildAt returns null for an out-of-range index, so then the instanceof
        // check fails and no tab is selected.
        View item = this.container.getChildAt(this.pageMapper!=null?this.pageMapper.toRealPosition(position):position);
        if(item instanceof AutoPageTabStrip.TabItem){
            ((AutoPageTabStrip.TabItem) item).setStatus(true);
        }
    }

}
