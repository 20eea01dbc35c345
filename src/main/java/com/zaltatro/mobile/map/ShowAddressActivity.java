/*
 * Shows addresses on an AMap map, with a sliding bottom list and a detail card. One of three
 * static starters opens it: with an AddressData it shows one marker and the detail card, with the
 * bottom panel hidden; with a keyword it runs a paged POI search that fills the list and the
 * markers; with a motorcade id it uses the motorcade detail view. onCreate reads the extras and
 * wires the views. The first window focus change then shows the single marker or requests the
 * first search page. Picking a list row or a marker enlarges that marker and fades in the detail
 * card. A map tap fades the card out and restores the panel state kept in savedPanelState.
 * currentPage is shared by the search callback, the anchor measuring and the map fitting. The
 * detail callbacks start route calculation or navigation.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.SpanUtil;
import com.jalnedor.widgetslib.ClearEditText;
import com.jalnedor.widgetslib.SlidingUpPanelLayout;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.map.adapter.AddressAdapter;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.marker.AddressMarker;
import com.zaltatro.mobile.map.marker.MarkerManager;
import com.zaltatro.mobile.map.model.AddressData;
import com.zaltatro.mobile.map.model.MarkerData;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.poi.PoiSearcher;
import com.zaltatro.mobile.map.widget.AbstractAddressView;
import com.zaltatro.mobile.map.widget.AddressDetailView;
import com.zaltatro.mobile.map.widget.MotorcadeAddressDetailView;
import com.zaltatro.mobile.map.widget.SearchTitleBar;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.AnimationHelper;
import com.zaltatro.mobile.utils.RecyclerBottomWatcher;
import com.zaltatro.mobile.utils.RequestController;
import com.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选点界面，在地图上展示地址信息
 */

public class ShowAddressActivity extends MapBaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener,
        MotorcadeAddressDetailView.AddressController, AbstractAddressView.AddressDetailController {

    /**
     * 从主地址点跳转
     *
     * @param activity    当前Activity
     * @param addressData 地址信息
     * @param code        requestCode
     */
    public static void startForAddress(Activity activity, AddressData addressData, int code, int source) {
        // Only the address and source are set. With no keyword, hasInitialAddress() is true
        // whenever addressData is non-null, so the page opens in single-address mode.
        Intent intent = new Intent(activity, ShowAddressActivity.class);
        intent.putExtra(EXTRA_DATA, addressData);
        intent.putExtra(EXTRA_FROM_PAGE, source);
        activity.startActivityForResult(intent, code);
    }

    /**
     *
     * 从搜索框跳过来
     * // 0. 从搜索框过来，需要去搜索POI
     * @param activity
     * @param address
     * @param code
     */
    public static void startForKeyWord(Activity activity, String address, int code, int source) {
        // No address is passed, so hasInitialAddress() is false and the first focus change runs a
        // POI search for this keyword.
        Intent intent = new Intent(activity, ShowAddressActivity.class);
        intent.putExtra(EXTRA_KEY_WORD, address);
        intent.putExtra(EXTRA_FROM_PAGE, source);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 车队服务点
     */
    public static void startForMotorcade(Activity activity, AddressData addressData, String motorcadeId, int code, int source) {
        // The id is used to bind the motorcade detail view and in tracked parameters. Motorcade
        // mode itself is chosen by source equal to SearchAddressFrom.MOTORCADE_MAIN_PAGE, not by
        // the id.
        Intent intent = new Intent(activity, ShowAddressActivity.class);
        intent.putExtra(EXTRA_DATA, addressData);
        intent.putExtra(EXTRA_FROM_PAGE, source);
        intent.putExtra(EXTRA_MOTORCADE_ID, motorcadeId);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 返回的搜索内容
     */
    public static final String EXTRA_SEARCH_CONTENT = "search_content";

    /**
     * {@link AddressData}
     */
    public static final String EXTRA_DATA = "data";

    /**
     * {@link String}
     */
    public static final String EXTRA_KEY_WORD = "keyWord";

    /**
     * {@link Integer}
     */
    public static final String EXTRA_FROM_PAGE = "from_page";

    /**
     * {@link String}
     */
    public static final String EXTRA_MOTORCADE_ID = "motorcade_id";

    /**
     * 底边距
     */
    private static final int PEEK_HEIGHT_DP = 62;

    /**
     * 底部边距
     */
    private static final int ANCHOR_MARGIN_DP = 34;

    // 最多加载三页
    private static final int MAX_PAGE = 3;

    /**
     * Two detail views share the screen. getActiveDetailView picks one by fromPage, and only that
     * one is shown or hidden.
     */
    AddressDetailView addressDetailView;
    MotorcadeAddressDetailView motorcadeDetailView;

    SearchTitleBar searchTitleBar;
    SlidingUpPanelLayout slidingLayout;
    ImageView locationButton;
    RecyclerView recyclerView;

    TextView shortInfoText;
    View divider;

    /**
     * Created lazily by getMapView(). readIntentExtras is its first caller, so the map is
     * configured during onCreate.
     */
    private TextureAMapView mapHelper;
    /**
     * The marker currently drawn enlarged. hideDetail and onMarkerClick shrink it back using this
     * field and selectedAddress.
     */
    private Marker selectedMarker;
    /**
     * Watches the list bottom. It calls loadMore when the last row is reached, as long as loading
     * more is enabled.
     */
    private RecyclerBottomWatcher loadMoreHelper;

    /**
     * The next page to request, starting at 1. Only a successful non-empty page advances it, so
     * adjustPanelAnchor and fitMapToResults read 1 as the first page.
     */
    private int currentPage = 1;

    /**
     * The panel state restored when the panel is shown again. It starts COLLAPSED, and
     * showAddressOnMap never stores HIDDEN here.
     */
    private SlidingUpPanelLayout.PanelState savedPanelState = SlidingUpPanelLayout.PanelState.COLLAPSED;

    private AddressData selectedAddress;

    /**
     * The address passed by the caller. It is ignored in favour of a search when a non-empty
     * keyword is also present.
     */
    private AddressData initialAddress;
    private RequestController loadingHelper;
    private String keyWord;
    private AddressAdapter listAdapter;
    /**
     * Pixel distance of the locate button from the bottom while the panel is anchored. It is 0
     * until adjustPanelAnchor has measured the rows.
     */
    private float anchorOffset;
    /**
     * The fraction of the slide range the anchored panel covers. See adjustPanelAnchor for how it
     * is computed.
     */
    private float anchorRatio;
    private int fromPage;
    private String motorcadeId;

    private MarkerManager markerController;

    private Location currentLocation;

    /**
     * Makes the initial marker display or search run only on the first focus change, not each time
     * the window regains focus.
     */
    private boolean hasLoaded = false;
    /**
     * Makes the layout listener in adjustPanelAnchor measure only once. Later layout passes return
     * early at its check.
     */
    private boolean firstLayout = true;

    public ShowAddressActivity() {
        // The loading dialog helper exists before any lifecycle call, so loadPoiSearch can use it
        // at any time.
        loadingHelper = new RequestController();
    }

    @Override
    protected TextureAMapView getMapView() {
        // Configures the map once: no zoom buttons, the my-location layer with a custom style, and
        // zooming about the screen centre.
        if (mapHelper == null) {
            // Assumes the fragment at this id is a GarronexTextureMapFragment. Any other type
            // throws ClassCastException here.
            mapHelper = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.zdc_id_location_map)).getMap();
            mapHelper.getMap().getAMap().getUiSettings().setZoomControlsEnabled(false);
            mapHelper.getMap().setMyLocationStyle(MapUtils.createLocationStyle(AppEnvironment.getAppContext()));
            mapHelper.getMap().setMyLocationEnabled(true);
            // Location updates go to onMyLocationChange, which is the only source of
            // currentLocation for the locate button.
            mapHelper.getMap().setOnMyLocationChangeListener(this);
            mapHelper.getMap().getAMap().getUiSettings().setZoomInByScreenCenter(true);
        }
        return mapHelper;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews, because initViews uses keyWord and initialAddress to
        // fill the search box.
        readIntentExtras();
        initViews();
        setZoom(15);

        // In single-address mode the list panel and locate button start hidden, and the detail
        // card is shown instead.
        if (hasInitialAddress()) {
            //隐藏底部View
            setBottomPanelHidden(true);
        }
    }

        @Override
        public void onWindowFocusChanged ( final boolean hasFocus){
            super.onWindowFocusChanged(hasFocus);
            if (hasLoaded) {
                return;
            }
            hasLoaded = true;

            // Runs on the first focus change rather than in onCreate.
            if (hasInitialAddress()) {
                // 1. 正常的选点，添加Marker
                showSingleMarker(initialAddress);
                // showSingleMarker must run first, because this call finds the marker by poi id
                // before setting selectedAddress. moveToSelected does nothing if selectedAddress
                // is still null.
                showAddressOnMap(initialAddress);
                moveToSelected();
            } else {
                // 2. Search POI，去搜请搜索POI
                loadPoiSearch();
            }
        }

        @Override
        protected int getLayoutId () {
            return R.layout.activity_show_address;
        }

        private boolean hasInitialAddress () {
            // A non-empty keyword takes priority, so an intent carrying both an address and a
            // keyword is treated as a search.
            return initialAddress != null && TextUtils.isEmpty(keyWord);
        }

        /**
         * 读取数据
         */
        private void readIntentExtras () {
            // The marker manager is built here because this is the first getMapView() call, which
            // also sets up the map.
            markerController = new MarkerManager(getApplicationContext(), getMapView(), null);
            markerController.setOnMarkerClickListener(this);

            initialAddress = (AddressData) getIntent().getSerializableExtra(EXTRA_DATA);
            keyWord = getIntent().getStringExtra(EXTRA_KEY_WORD);
            // Defaults to -1 when the extra is missing.
            fromPage = getIntent().getIntExtra(EXTRA_FROM_PAGE, -1);
            motorcadeId = getIntent().getStringExtra(EXTRA_MOTORCADE_ID);
        }

        /**
         * 初始化界面
         */
        private void initViews () {
            addressDetailView = (AddressDetailView) findViewById(R.id.address_detail_view);
            motorcadeDetailView = (MotorcadeAddressDetailView) findViewById(R.id.motorcade_address_detail_view);

            searchTitleBar = (SearchTitleBar) findViewById(R.id.zdc_id_search_bar);
            slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            locationButton = (ImageView) findViewById(R.id.iv_location);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            shortInfoText = (TextView) findViewById(R.id.txt_short_info);
            divider = findViewById(R.id.view_line);

            locationButton.setOnClickListener(this);

            addressDetailView.setAddressDetailController(this);
            motorcadeDetailView.setAddressDetailController(this);

            searchTitleBar.setOnBackClickListener(this);
            searchTitleBar.setRightImage(R.drawable.command_back);
            // The box cannot take focus, so a tap reaches onClick. onClick returns the current
            // text to the caller rather than editing it here.
            searchTitleBar.getSearchBox().setFocusable(false);
            searchTitleBar.getSearchBox().setOnClickListener(this);
            ClearEditText edittext = searchTitleBar.getSearchBox();
            String text = "";
            if (hasInitialAddress()) {
                text = initialAddress == null ? "" : initialAddress.getName();
            } else {
                text = keyWord;
            }
            edittext.setText(text);
            searchTitleBar.setOnRightClickListener(this);

            // 选点的地址列表
            listAdapter = new AddressAdapter();
            loadMoreHelper = new RecyclerBottomWatcher(recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);
            // onBottom requests the next page. Leaving the bottom clears hasMore, which hides the
            // footer until the next page sets it again.
            loadMoreHelper.setOnBottomListener(new RecyclerBottomWatcher.OnBottomListener() {
                @Override
                public void onBottom() {
                    loadMore();
                }

                @Override
                public void onNotBottom() {
                    listAdapter.setHasMore(false);
                    listAdapter.notifyDataSetChanged();
                }
            });
            listAdapter.setNaviClickListener(this);
            listAdapter.setItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClicked(RecyclerView.ViewHolder holder, Object item, int pos) {
                    onItemSelected(holder, (AddressData) item, pos);
                }


                public void onItemSelected(RecyclerView.ViewHolder holder, AddressData data, int position) {
                    EventTracker.track("30000126");
                    showAddressOnMap(data);
                }

            });

            // COLLAPSED moves the locate button to the fixed peek offset and shows the result
            // count. ANCHORED uses anchorOffset. Every state except EXPANDED refits the map so the
            // markers stay clear of the panel.
            slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        setBottomMargin(true);
                        showResultCount(true);
                    } else {
                        showResultCount(false);
                        if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                            setBottomMargin(false);
                        }
                    }
                    if (newState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                        fitMapToResults();
                    }
                }
            });
            // Any tap on the map itself closes the detail card, if it is open.
            getMapView().getMap().getAMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    hideDetail();
                }
            });
        }

        private void loadPoiSearch () {
            // The loading dialog is cancelled in both search callbacks.
            loadingHelper.request(this,"正在加载数据...");
            // Requests 10 results for currentPage. The callback decides from the count whether
            // more pages may exist.
            PoiSearcher.getInstance().searchPoi(keyWord, currentPage, 10, new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int errorCode) {
                    loadingHelper.cancel();

                    // 1000 表示搜索成功
                    if (errorCode == 1000) {
                        List<PoiItem> pois = poiResult.getPois();
                        // An empty page turns loading more off and shows a count of the rows
                        // already loaded.
                        if (pois == null || pois.isEmpty()) {
                            loadMoreHelper.setLoadMoreEnabled(false);
                            listAdapter.setHasMore(false);
                            listAdapter.notifyDataSetChanged();
                            adjustPanelAnchor();
                            showResultCount(true);

                        } else {
                            List<AddressData> result = AddressData.convertPoi2List(pois);
                            listAdapter.addAddresses(result);
                            // A full page of 10 within the limit keeps the footer. For example,
                            // page 2 with 10 rows sets hasMore, while page 2 with 7 rows clears it
                            // and stops loading.
                            if (pois.size() >= 10 && currentPage <= MAX_PAGE) {
                                listAdapter.setHasMore(true);
                            } else {
                                listAdapter.setHasMore(false);
                                loadMoreHelper.setLoadMoreEnabled(false);
                            }
                            // Refreshes the whole list so the new rows and the footer state are shown.
                            listAdapter.notifyDataSetChanged();
                            // 加载到第三页，去掉加载更多
                            loadMoreHelper.setLoadMoreEnabled(currentPage < MAX_PAGE);
                            // 更新Marker
                            addResultMarkers(result);
                            // adjustPanelAnchor acts only while currentPage is 1, so it runs
                            // before the increment below.
                            adjustPanelAnchor();
                            showResultCount(false);
                            fitMapToResults();
                            // Advanced last, so the fitMapToResults call above still sees page 1
                            // and includes the current location.
                            currentPage++;
                        }
                    } else {
                        // currentPage is not advanced after a failed search and loading more stays
                        // enabled, so reaching the bottom requests the same page again.
                        loadMoreHelper.setLoadMoreEnabled(true);
                        listAdapter.setHasMore(false);
                        listAdapter.notifyDataSetChanged();
                        adjustPanelAnchor();
                        showResultCount(true);
                    }
                }

                @Override
                public void onPoiItemSearched(final PoiItem poiItem, final int code) {
                    // Single-item lookups only cancel the loading dialog. Their result is not
                    // used.
                    loadingHelper.cancel();
                }
            });
        }

        @Override
        public void onClick (View view) {
            ClearEditText clearEditText = searchTitleBar.getSearchBox();
            // Tapping the search box and the back button both return the shown text with
            // RESULT_CODE_CONTENT and close the page.
            if (view == clearEditText) {
                // 返回搜索内容并关闭
                Intent intent = new Intent();
                String searchAddress = "";
                if (hasInitialAddress()) {
                    searchAddress = initialAddress != null ? initialAddress.getName() : "";
                } else {
                    searchAddress = keyWord;
                }
                intent.putExtra(EXTRA_SEARCH_CONTENT, searchAddress);
                setResult(SearchActivity.RESULT_CODE_CONTENT, intent);
                finish();
            } else if (view == searchTitleBar.getImageBack()) {
                //搜索地点指定地图的打点界面的「返回」按钮处
                EventTracker.track("30000129");
                Intent intent = new Intent();
                String searchAddress = "";
                if (hasInitialAddress()) {
                    searchAddress = initialAddress != null ? initialAddress.getName() : "";
                } else {
                    searchAddress = keyWord;
                }
                intent.putExtra(EXTRA_SEARCH_CONTENT, searchAddress);
                setResult(SearchActivity.RESULT_CODE_CONTENT, intent);
                finish();
            } else if (view == locationButton) {
                // Does nothing until the map has reported a location.
                if (currentLocation == null) {
                    return;
                }
                LatLng target = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                moveCamera(target);
            } else if (view == searchTitleBar.getRightView()) {
                EventTracker.track("30000128");
                // Motorcade mode opens the motorcade page scheme. Otherwise the action goes to the
                // linkage handler.
                if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                    SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/motorcade_page");
                } else {
                    LinkageManager.getInstance().getLinkageHandler().handleAction(this, mBundle);
                }
            }
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();

            // Releases the markers held by the manager when the page is destroyed.
            if (markerController != null) {
                markerController.destroy();
            }

        }

        @Override
        protected void onResume () {
            super.onResume();

            // Reports source 2 in motorcade mode and 1 otherwise, on every resume.
            if (fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                trackSource(2);
            } else {
                trackSource(1);
            }
        }

        private void trackSource ( final int source){
            EventTracker.trackPairs("30000125", "source", String.valueOf(source));
        }

        @Override
        public void onCancel () {
            // 关闭详情
            hideDetail();
        }

        @Override
        public void onAddressSelected ( final AddressData data){

            // Navigation needs a current fix with valid coordinates. Otherwise a toast is shown
            // and nothing starts.
            GarronexLocation location = LocationManager2.getCurrentLocation();

            if (location != null && CoordinateUtils.isValidLatLng(location.getLatitude(), location.getLongitude())) {
                EventTracker.trackPairs("30000131", "source", "002");

                CalculateRouteEntity calculateRouteEntity = data.getCalculateRouteEntity();
                // In motorcade mode route index 1 is set before navigating. A null entity is
                // passed to startNavi unchanged.
                if (calculateRouteEntity != null && fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                    calculateRouteEntity.setRouteIndex(1);
                }
                RouteNaviActivity.startNavi(this, calculateRouteEntity, true);
                // 打点统计
                EventTracker.track("30000132");
            } else {
                ToastUtils.show("获取当前位置失败，无法导航");
            }
        }

        @Override
        public void onAddressChanged ( final AddressData data){
            CalculateRouteEntity calculateRouteEntity = data.getCalculateRouteEntity();
            if (calculateRouteEntity != null && fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE) {
                calculateRouteEntity.setRouteIndex(1);
            }
            // Opens route calculation with the same motorcade route index adjustment that
            // onAddressSelected makes.
            CalculateRouteActivity.start(this, calculateRouteEntity);
            EventTracker.track("30000131");
        }

        @Override
        public void onNameSelected (String name){
            try {
                JSONObject object = new JSONObject();
                // motorcadeId is null when the page was not opened by startForMotorcade.
                // org.json's put with a null value leaves the key out.
                object.put("id", motorcadeId);
                object.put("name", name);
                EventTracker.trackWithParams("100532", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The motorcade page opens whether or not building the tracking parameters succeeded.
            SchemeLauncher.launch(getContext(), "zhidaoauto://phoenix/motorcade_page");
        }

        // 获取当前View
        private AbstractAddressView getActiveDetailView () {
            // Uses the same fromPage test as showDetail, so the view that is bound is also the one
            // faded in and out.
            return isMotorcadeMode() ? motorcadeDetailView : addressDetailView;
        }

        private boolean isMotorcadeMode () {
            return fromPage == SearchAddressFrom.MOTORCADE_MAIN_PAGE;
        }

        private void showDetail (AddressData data){
            if (isMotorcadeMode()) {
                motorcadeDetailView.bindData(data, fromPage, motorcadeId);
            } else {
                addressDetailView.setData(data);
            }
        }

        /**
         * 展示详细地图
         * 1. 改变Marker的样式
         * 2. 底部弹出视图显示信息左边
         * 3. 移动地图至地址的中心
         */
        private void showAddressOnMap (AddressData addressData){
            if (addressData == null) {
                return;
            }
            // 记录当前状态
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                savedPanelState = slidingLayout.getPanelState();
            }

            // 隐藏定位
            setBottomPanelHidden(true);

            // 动画显示数据
            showDetail(addressData);

            moveCamera(new LatLng(addressData.getLat(), addressData.getLng()));

            // 更新Marker
            MarkerOverlay overlay = markerController.getMarker(addressData.getPoiId());
            if (overlay != null) {
                selectedAddress = addressData;
                selectedMarker = overlay.getMarker();
                updateMarkerIcon(selectedMarker, selectedAddress, true);
            }

            // If the card is already visible its content was rebound above, and only the fade-in
            // is skipped.
            if (getActiveDetailView().getVisibility() == View.VISIBLE) {
                return;
            }

            AnimationHelper.fadeIn(getActiveDetailView(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            getActiveDetailView().setVisibility(View.VISIBLE);
        }

        // 关闭展示形式，对之前展示的View做个动画
        private void hideDetail () {
            // Does nothing unless the card is showing, so map taps with the card closed have no
            // effect.
            if (getActiveDetailView().getVisibility() != View.VISIBLE) {
                return;
            }
            AnimationHelper.fadeOut(getActiveDetailView(), null);

            // 恢复状态
            if (!hasInitialAddress()) {
                setBottomPanelHidden(false);
                // Restores the locate button margin: the fixed peek offset for COLLAPSED, and
                // anchorOffset for any other saved state.
                setBottomMargin(savedPanelState == SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            // 更新Marker样式
            updateMarkerIcon(selectedMarker, selectedAddress, false);
            getActiveDetailView().setVisibility(View.GONE);
        }

        /**
         * 更新地点Makrer，
         *
         * @param marker Marker
         * @param data   关联的数据
         * @param big    是否放大
         */
        private void updateMarkerIcon (Marker marker, AddressData data,boolean big){
            if (marker == null || data == null) {
                return;
            }
            // Decodes the drawable on every call, choosing the large icon when big is true.
            marker.setIcon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), big ? R.drawable.icon_address_marker_big : R.drawable.icon_address_marker))
            );
            if (big) {
                // Draws the enlarged marker above any markers that overlap it.
                marker.setToTop();
            }
        }

        /**
         * 设置定位按钮与底部面板的显示状态
         *
         * @param hide 是否隐藏
         */
        private void setBottomPanelHidden ( final boolean hide){
            locationButton.setVisibility(hide ? View.GONE : View.VISIBLE);
            // Showing the panel restores savedPanelState rather than a fixed state.
            slidingLayout.setPanelState(hide ? SlidingUpPanelLayout.PanelState.HIDDEN : savedPanelState);
        }

        /**
         * 调整底部滑动面板锚定位置，并且调整底部定位按钮距离底部的距离
         */
        private void adjustPanelAnchor () {
            // 只第一页需要设置此参数
            if (currentPage != 1) {
                return;
            }

            // Measuring waits for a layout pass, so the newly added rows have measured heights.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    if (!firstLayout) {
                        return;
                    }

                    firstLayout = false;

                    try {
                        List<AddressData> datas = listAdapter.getAddresses();
                        // With no results the panel is locked collapsed and the map is centred on
                        // the current position.
                        if (datas == null || datas.isEmpty()) {
                            slidingLayout.setTouchEnabled(false);
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            setBottomMargin(true);
                            moveCamera(LocationManager2.getCurrentLatLng());
                            return;
                        } else {
                            slidingLayout.setTouchEnabled(true);
                        }


                        // Caps the count at three rows. For example, 7 results give 3 and 2
                        // results give 2.
                        int visibleSize = listAdapter.getAddresses().size() <= 3 ? listAdapter.getAddresses().size() : 3;
                        int height = 0;

                        for (int i = 0; i < visibleSize; i++) {
                            try {
                                // getChildAt returns only attached rows. If fewer are laid out,
                                // the null child throws and the loop keeps the height summed so
                                // far.
                                View child = recyclerView.getChildAt(i);
                                height += child.getMeasuredHeight();
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }

                        // The peek and margin add 96 dp. For example, three 200 px rows at density
                        // 3 give 600 + 288 = 888 px.
                        anchorOffset = height + DisplayUtils.dpToPx(getApplicationContext(), PEEK_HEIGHT_DP + ANCHOR_MARGIN_DP);
                        setBottomMargin(false);

                        // 设置锚定点的位置
                        // 衡量锚定位置，总的高度 - 锚定位置 / TotalHeight - PeekHeight

                        anchorRatio = height * 1.0f / (slidingLayout.getMeasuredHeight() - slidingLayout.getPanelHeight());
                        // Formatting with Locale.CHINA always writes '.' as the decimal point, so
                        // Float.valueOf can parse the rounded value. For example, 600 px of rows
                        // over a 1800 px slide range gives 0.333333.
                        slidingLayout.setAnchorPoint(Float.valueOf(String.format(Locale.CHINA, "%.6f", anchorRatio)));
                        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        fitMapToResults();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        private void setBottomMargin ( boolean collapsed){

            // Assumes the button's parent is a FrameLayout, so the params cast holds.
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) locationButton.getLayoutParams();
            // Collapsed uses the fixed peek offset. Otherwise it uses anchorOffset, which is 0
            // before adjustPanelAnchor has measured.
            l.bottomMargin = collapsed ? DisplayUtils.dpToPx(getApplicationContext(), PEEK_HEIGHT_DP + ANCHOR_MARGIN_DP) : (int) anchorOffset;
            locationButton.setLayoutParams(l);
        }

        private void showResultCount ( boolean show){
            if (show) {
                shortInfoText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("共找到");
                int count = 0;
                if (listAdapter.getAddresses() != null && !listAdapter.getAddresses().isEmpty()) {
                    count = listAdapter.getAddresses().size();
                }
                // The count is every row loaded so far across all pages.
                builder.append(SpanUtil.colorize(count + "", getResources().getColor(R.color.theme_color_blue)));
                builder.append("个结果");
                shortInfoText.setText(builder);
            } else {
                shortInfoText.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

        /**
         * 将POI点展示地图上
         *
         * @param datas 查询的地址列表
         */
        private void addResultMarkers (List < AddressData > datas) {
            if (datas == null || datas.isEmpty()) {
                return;
            }

            List<MarkerData> markers = new ArrayList<>();
            // Each marker is keyed by poi id. createMarkerItem returns null once the map is
            // destroyed, and that null overlay is still added.
            for (AddressData data : datas) {
                markers.add(new MarkerData(data.getPoiId(), createMarkerItem(getMapView(), data), data));
            }
            markerController.addMarkers(markers);
        }

        public static MarkerOverlay createMarkerItem (BaseMapView mapView, AddressData data){
            // Returns null for missing data or a missing or destroyed map, rather than building a
            // marker.
            if (data == null || mapView == null || mapView.isDestroyed()) {
                return null;
            }
            return new AddressMarker(mapView, data);
        }

        public void showSingleMarker (AddressData data){
            if (data != null) {
                // Clears the map first, so only this one address is marked.
                markerController.clearMarkers();
                markerController.addMarker(new MarkerData(data.getPoiId(), createMarkerItem(getMapView(), data), data));
            }
        }

        /**
         * 自己坐标变更回调
         *
         * @param location 自己坐标
         */
        @Override
        public void onMyLocationChange (Location location){
            currentLocation = location;
        }

        @Override
        public boolean onMarkerClick (Marker marker){
            EventTracker.track("30000133");
            // 显示详情
            // 修改之前的Marker样式
            if (selectedMarker != null && selectedAddress != null) {
                updateMarkerIcon(selectedMarker, selectedAddress, false);
            }

            // A marker with no attached object leaves selectedAddress null and shows nothing.
            selectedAddress = (AddressData) marker.getObject();

            if (selectedAddress != null) {
                updateMarkerIcon(marker, selectedAddress, true);
                selectedMarker = marker;
                showAddressOnMap((AddressData) marker.getObject());
            }

            // Returning true consumes the click, so AMap's default marker click handling does not
            // run.
            return true;
        }

        /**
         * 缩放至全览
         */
        private void fitMapToResults () {
            List<LatLng> points = new ArrayList<>();
            if (listAdapter.getAddresses() != null && !listAdapter.getAddresses().isEmpty()) {
                // The current location is added only while currentPage is 1, so the first fit also
                // shows where the user is.
                if (currentPage == 1) {
                    LatLng currentLatLng = LocationManager2.getCurrentLatLng();
                    points.add(currentLatLng);
                }
                for (AddressData data : listAdapter.getAddresses()) {
                    points.add(new LatLng(data.getLat(), data.getLng()));
                }

                // The bottom padding follows the panel: the fixed peek offset when collapsed, and
                // anchorOffset otherwise.
                int padding = slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED ? DisplayUtils.dpToPx(getApplicationContext(), PEEK_HEIGHT_DP + ANCHOR_MARGIN_DP) : (int) anchorOffset;

                // Three sides get 60 dp, and the last argument is the panel-dependent padding.
                fitBounds(points, DisplayUtils.dpToPx(getApplicationContext(), 60), DisplayUtils.dpToPx(getApplicationContext(), 60), DisplayUtils.dpToPx(getApplicationContext(), 60), padding);
            }
        }

        private void moveToSelected () {
            if (selectedAddress != null) {
                // Centres on the selected address at zoom 15, the same level set in onCreate.
                moveCameraWithZoom(new LatLng(selectedAddress.getLat(), selectedAddress.getLng()), 15);
            }
        }

        private void loadMore () {
            // Searches when hasMore is set or currentPage is within MAX_PAGE. For example,
            // currentPage 4 with hasMore false only hides the footer.
            if (listAdapter.isHasMore() || currentPage <= MAX_PAGE) {
                loadPoiSearch();
            } else {
                listAdapter.setHasMore(false);
                listAdapter.notifyDataSetChanged();
            }
        }
    }
