/*
 * A screen that plans a route between the origin and destination carried in a CalculateRouteEntity
 * and lets the user pick a travel mode, a route and a strategy. start() checks the entity and
 * passes it in the intent. onCreate binds the views and puts the screen into a calculating state,
 * and the map-loaded callback registers naviListener with RouteNaviManager. When that init
 * succeeds, calculateRoute runs; success draws the routes and fills the route grid, and failure
 * shows a hint that retries when tapped. routeEntity is the shared mutable request: address search
 * results, the swap animation, the mode tabs and strategy changes each edit it in place and then
 * call calculateRoute again.
 */
package com.zaltatro.mobile.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.maps.AMap;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.NoScrollGridView;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiHelper;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.adapter.NaviTypeAdapter;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.NaviType;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.map.navi.NaviCounts;
import com.zaltatro.mobile.map.navi.NaviListenerAdapter;
import com.zaltatro.mobile.map.navi.RouteStrategy;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.utils.DisplayUtil;
import com.zaltatro.mobile.utils.RequestController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateRouteActivity extends MapBaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener {

  public static final String EXTRA_NAVI_TYPE = "naviType";
  public final static int TYPE_FIRST = 1;
  public final static int TYPE_SECOND = 2;

  private static final String TAG2 = "CalculateRouteActivity";

  /**
   * Request codes matched in onActivityResult; REQUEST_ROUTE_STRATEGY is also used when launching
   * RouteNaviActivity, whose result carries a RouteStrategy under EXTRA_ROUTE_STRATEGY.
   */
  private static final int REQUEST_SEARCH_FROM = 10000;
  private static final int REQUEST_SEARCH_TO = 10001;
  private static final int REQUEST_ROUTE_STRATEGY = 10002;

  public static final String EXTRA_ENTITY = "entity";
  public static final String EXTRA_ROUTE_ID = "routeId";
  public static final String EXTRA_IS_CALCULATE_ROUTE = "isCalculateRoute";
  public static final String EXTRA_ROUTE_STRATEGY = "routeStrategy";

  /**
   * Resolved lazily and cached by getMapView; initMap reads this field directly, so getMapView
   * must have run first, which initViews ensures.
   */
  private TextureAMapView mapView;
  private AMap aMap;
  /**
   * Request state shared by every action on this screen; it is edited in place and handed to
   * RouteNaviManager.calculateRoute.
   */
  private CalculateRouteEntity routeEntity;
  private NaviTypeAdapter naviTypeAdapter;
  /**
   * Filled from the entity in initData; the swap animation reuses both as temporaries when
   * exchanging origin and destination.
   */
  private NaviLatLng startPoint;
  private NaviLatLng endPoint;
  /**
   * Non-null once startSwapAnimation has built the pair; onClick reuses them for later swaps, and
   * cancelAnimations clears them.
   */
  private TranslateAnimation fromAddressAnimation;
  private TranslateAnimation toAddressAnimation;
  /**
   * Shown by calculateRoute and cancelled by showCalculateError or showRouteResult, whichever
   * callback arrives.
   */
  private RequestController loadingDialog;
  /**
   * Null until showNaviTypes finds at least one route; opening navigation and pushing to the car
   * both stop early while it is null.
   */
  private NaviType selectedNaviType;
  /**
   * Created in initMap, so it stays null until the map has loaded; it is passed to showRoutes and
   * fitRouteToMap.
   */
  private NaviCounts mapPadding;

  TextView txtFromAddress;
  TextView txtToAddress;
  ImageView ivSwitch;
  ImageView ivBack;
  NoScrollGridView gridView;
  Button btnOpenNavi;
  Button btnPushNavi;
  TextView txtNaviStrategy;
  View naviStrategyShadow;
  TextView txtHint;
  FrameLayout layoutPushNavi;
  FrameLayout routeFrameLayout;
  LottieAnimationView lavPushNaviAnimation;
  TextView txtNaviDrive;
  TextView txtNaviRide;
  TextView txtNaviWalk;
  View viewDriveLine;
  View viewRideLine;
  View viewWalkLine;
  LinearLayout layoutDrive;
  LinearLayout layoutWalk;
  LinearLayout layoutRide;

  /**
   * -1 until a mode tab is tapped, then 0 for drive, 1 for ride and 2 for walk; it is read only to
   * pick a tracking event when navigation opens.
   */
  private int selectedTypeIndex = -1;

  /**
   * Current strategy; it is replaced from the popup or from the navigation result and copied onto
   * the entity before drive calculations and before opening navigation.
   */
  private RouteStrategy routeStrategy = new RouteStrategy();
  /**
   * Registered in initMap and removed in onDestroy; its callbacks drive the whole calculate/result
   * cycle.
   */
  private NaviListenerAdapter naviListener = new NaviListenerAdapter() {

    @Override
    public void onInitNaviFailure() {
      super.onInitNaviFailure();
      SimpleLog.error(TAG2, "onInitNaviFailure");

      // -1 matches neither 20 nor 26, so the general failure text is shown.
      showCalculateError(-1);
    }

    @Override
    public void onInitNaviSuccess() {
      super.onInitNaviSuccess();
      SimpleLog.error(TAG2, "onInitNaviSuccess");

      // A missing or invalid entity only produces a toast. The isFinishing check keeps a closing
      // screen from starting a calculation and its loading dialog.
      if (routeEntity == null || !routeEntity.isValid()) {
        ToastUtils.show("参数不足，无法规划路线");
      } else if (!isFinishing()) {
        calculateRoute();
      }
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
      super.onCalculateRouteFailure(errorInfo);
      showCalculateError(errorInfo);
      // Clears routes so that lines from an earlier successful calculation do not stay on the map
      // after a failure.
      RouteNaviManager.getInstance().clearRoutes();
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
      super.onCalculateRouteSuccess(ids);
      // The hint is hidden and loading cancelled first, then routes are drawn with index 0 and the
      // given padding, then the route grid is filled.
      showRouteResult();
      RouteNaviManager.getInstance().showRoutes(aMap, ids, 0, mapPadding);
      showNaviTypes();
    }
  };

  /**
   * Rejects a null entity or a missing endpoint with a toast and starts nothing. An already
   * initialised manager is destroyed so that this screen begins from a fresh manager; initMap
   * initialises it again when the map loads.
   */
  public static void start(Context context, CalculateRouteEntity entity) {
    if (entity == null || entity.getOrigin() == null || entity.getDestination() == null) {
      ToastUtils.show("起始点/终点信息不能为空");
      return;
    }

    if (RouteNaviManager.getInstance().isInitialized()) {
      RouteNaviManager.getInstance().destroy();
    }

    Intent intent = new Intent(context, CalculateRouteActivity.class);
    intent.putExtra(EXTRA_ENTITY, entity);
    context.startActivity(intent);
  }

  @Override
  protected TextureAMapView getMapView() {

    // On first call, fetches the map view from the base map fragment and enables the my-location
    // layer with the shared style; later calls return the cached view.
    if (mapView == null) {
      mapView = ((GarronexTextureMapFragment) getSupportFragmentManager().findFragmentById(R.id.zdc_id_fragment_base_map)).getMap();
      mapView.getMap().setMyLocationStyle(MapUtils.createLocationStyle(AppEnvironment.getAppContext()));
      mapView.getMap().setMyLocationEnabled(true);
    }
    return mapView;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_calculate_route;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initData must run before updateAddressViews, which needs both the entity and the views bound
    // by initViews.
    super.onCreate(savedInstanceState);
    initData();
    initViews();
    updateAddressViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    EventTracker.track("");
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  private void initData() {
    // Relies on start() having put a non-null entity with both endpoints; there is no null check
    // here.
    routeEntity = getIntent().getParcelableExtra(EXTRA_ENTITY);
    startPoint = routeEntity.getOrigin();
    endPoint = routeEntity.getDestination();
    loadingDialog = new RequestController();
  }

  private void initViews() {

    txtFromAddress = (TextView) findViewById(R.id.txt_from_address);
    txtToAddress = (TextView) findViewById(R.id.txt_to_address);
    ivSwitch = (ImageView) findViewById(R.id.iv_switch);
    ivBack = (ImageView) findViewById(R.id.iv_back);
    gridView = (NoScrollGridView) findViewById(R.id.grid_view);
    btnOpenNavi = (Button) findViewById(R.id.btn_open_navi);
    btnPushNavi = (Button) findViewById(R.id.btn_push_navi);
    txtNaviStrategy = (TextView) findViewById(R.id.txt_navi_strategy);
    naviStrategyShadow = findViewById(R.id.shdow_navi_strategy);
    this.txtHint = (TextView) findViewById(R.id.txt_hint);
    this.routeFrameLayout = (FrameLayout) findViewById(R.id.zd_id_route_framelayout);
    layoutPushNavi = (FrameLayout) findViewById(R.id.layout_push_navi);

    lavPushNaviAnimation = (LottieAnimationView) findViewById(R.id.lav_push_navi_animation);

    txtNaviDrive = (TextView) findViewById(R.id.txt_navi_drive);
    txtNaviRide = (TextView) findViewById(R.id.txt_navi_ride);
    txtNaviWalk = (TextView) findViewById(R.id.txt_navi_walk);
    viewDriveLine = findViewById(R.id.view_drive_line);
    viewRideLine = findViewById(R.id.view_ride_line);
    viewWalkLine = findViewById(R.id.view_walk_line);
    layoutDrive = (LinearLayout) findViewById(R.id.layout_drive);
    layoutWalk = (LinearLayout) findViewById(R.id.layout_walk);
    layoutRide = (LinearLayout) findViewById(R.id.layout_ride);

    // Nothing is calculated until the map reports it has loaded, because initMap is what registers
    // naviListener.
    getMapView().setOnMapLoadedListener(this);

    txtFromAddress.setOnClickListener(this);
    txtToAddress.setOnClickListener(this);
    ivSwitch.setOnClickListener(this);
    btnOpenNavi.setOnClickListener(this);
    btnPushNavi.setOnClickListener(this);
    ivBack.setOnClickListener(this);
    txtNaviStrategy.setOnClickListener(this);

    naviTypeAdapter = new NaviTypeAdapter(getApplicationContext());
    gridView.setAdapter(naviTypeAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already selected route does nothing; any other tap highlights that route and
        // refits the camera with the same padding.
        if (naviTypeAdapter.getSelectedIndex() != position) {
          naviTypeAdapter.setSelectedIndex(position);
          naviTypeAdapter.notifyDataSetChanged();
          selectedNaviType = naviTypeAdapter.getSelectedNaviType();
          RouteNaviManager.getInstance().highlightRoute(selectedNaviType.getRouteId());
          RouteNaviManager.getInstance().fitRouteToMap(aMap, mapPadding);
        }
      }
    });

    txtHint.setOnClickListener(this);
    layoutDrive.setOnClickListener(this);
    layoutWalk.setOnClickListener(this);
    layoutRide.setOnClickListener(this);
  }

  private void updateLayoutPushNavi() {
    // The push-to-car panel is visible only when PushNaviHelper treats the entity's route type as
    // driving.
    layoutPushNavi.setVisibility(PushNaviHelper.getInstance().isDriveNavi(routeEntity.getRouteType()) ? View.VISIBLE : View.GONE);
  }

  private void initMap() {

    aMap = mapView.getMap().getAMap();

    // Fixed values stored in NaviCounts fields and passed as the padding argument when routes are
    // shown or fitted.
    mapPadding = new NaviCounts();
    mapPadding.lightCount = 50;
    mapPadding.tollCount = 50;
    mapPadding.jamCount = 180;
    mapPadding.cameraCount = 220;

    // Registering the listener leads to onInitNaviSuccess or onInitNaviFailure, which starts or
    // blocks the first calculation.
    RouteNaviManager.getInstance().initAndAddListener(getApplicationContext(), naviListener);
  }

  private void calculateRoute() {

    // Shows loading, copies the strategy for drive routes, resets the screen to its calculating
    // state, then requests routes. The result arrives later through naviListener.
    loadingDialog.request(this, getString(R.string.navi_calculating));
    // Ride and walk requests keep whatever strategy the entity already holds.
    if (routeEntity.getRouteType() == CalculateRouteType.Drive && routeEntity.getRouteType() == CalculateRouteType.Drive) {
      routeEntity.setStrategy(routeStrategy);
    }
    // Besides refreshing the labels, this hides the route grid and disables both navigation
    // buttons, so stale routes cannot be launched while a calculation is pending.
    updateAddressViews();
    RouteNaviManager.getInstance().calculateRoute(routeEntity);
  }

  private void updateRouteTypeUi() {
    // Marks the tab text and underline of the current route type; a type outside the three cases
    // leaves the tabs unchanged.
    switch (routeEntity.getRouteType()) {
      case Drive:
        txtNaviDrive.setSelected(true);
        txtNaviRide.setSelected(false);
        txtNaviWalk.setSelected(false);

        viewDriveLine.setVisibility(View.VISIBLE);
        viewRideLine.setVisibility(View.GONE);
        viewWalkLine.setVisibility(View.GONE);
        break;
      case Ride:
        txtNaviDrive.setSelected(false);
        txtNaviRide.setSelected(true);
        txtNaviWalk.setSelected(false);

        viewDriveLine.setVisibility(View.GONE);
        viewRideLine.setVisibility(View.VISIBLE);
        viewWalkLine.setVisibility(View.GONE);
        break;
      case Walk:
        txtNaviDrive.setSelected(false);
        txtNaviRide.setSelected(false);
        txtNaviWalk.setSelected(true);

        viewDriveLine.setVisibility(View.GONE);
        viewRideLine.setVisibility(View.GONE);
        viewWalkLine.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
    // Runs after every tab refresh, so the push panel follows mode changes.
    updateLayoutPushNavi();
  }

  /**
   * Enabling the hint makes it tappable, and onClick then retries calculateRoute. Codes 20 and 26
   * select R.string.navi_calculate_far_fail; any other code selects the general failure text.
   */
  private void showCalculateError(int errorInfo) {
    txtHint.setVisibility(View.VISIBLE);
    txtHint.setEnabled(true);
    if (errorInfo != 20 && errorInfo != 26) {
      txtHint.setText(getString(R.string.navi_calculate_fail));
    } else {
      txtHint.setText(getString(R.string.navi_calculate_far_fail));
    }

    loadingDialog.cancel();

    btnPushNavi.setEnabled(false);
    btnOpenNavi.setEnabled(false);
  }

  private void showRouteResult() {
    // The strategy control appears only for drive routes, matching calculateRoute, which applies
    // the strategy only to drive requests.
    if (routeEntity.getRouteType() == CalculateRouteType.Drive) {
      txtNaviStrategy.setVisibility(View.VISIBLE);
      naviStrategyShadow.setVisibility(View.VISIBLE);
    } else {
      txtNaviStrategy.setVisibility(View.GONE);
      naviStrategyShadow.setVisibility(View.GONE);
    }
    txtHint.setVisibility(View.GONE);
    btnPushNavi.setEnabled(true);
    btnOpenNavi.setEnabled(true);

    loadingDialog.cancel();
  }

  /**
   * Each label falls back from address to city text, and then to an async reverse geocode of the
   * coordinate. searchTarget is set just before each geocode call because reverseGeocode captures
   * it at call time.
   */
  private void updateAddressViews() {

    if (routeEntity == null) {
      return;
    }

    // start address
    if (!TextUtils.isEmpty(routeEntity.getStartAddress())) {
      txtFromAddress.setText(routeEntity.getStartAddress());
    } else if (!TextUtils.isEmpty(routeEntity.getStartCity())) {
      txtFromAddress.setText(routeEntity.getStartCity());
    } else {
      searchTarget = 1;
      reverseGeocode(routeEntity.getOrigin());
    }

    // end address
    if (!TextUtils.isEmpty(routeEntity.getEndAddress())) {
      txtToAddress.setText(routeEntity.getEndAddress());
    } else if (!TextUtils.isEmpty(routeEntity.getEndCity())) {
      txtToAddress.setText(routeEntity.getEndCity());
    } else {
      searchTarget = 2;
      reverseGeocode(routeEntity.getDestination());
    }

    // Calculating state: grid and strategy hidden, hint shown but not tappable, both navigation
    // buttons disabled.
    gridView.setVisibility(View.INVISIBLE);
    txtNaviStrategy.setVisibility(View.INVISIBLE);
    naviStrategyShadow.setVisibility(View.INVISIBLE);
    txtHint.setText(getString(R.string.navi_calculating));
    txtHint.setVisibility(View.VISIBLE);
    txtHint.setEnabled(false);
    btnPushNavi.setEnabled(false);
    btnOpenNavi.setEnabled(false);

    updateRouteTypeUi();
  }

  /**
   * Sets the grid's column count to the number of routes; for example, three routes give three
   * columns in one row. selectedNaviType is taken from the adapter's current selection. A null or
   * empty list leaves the grid invisible, selectedNaviType unchanged, and shows the no-result
   * text.
   */
  private void showNaviTypes() {
    List<NaviType> naviTypes = RouteNaviManager.getInstance().buildNaviTypes();

    if (naviTypes != null && naviTypes.size() > 0) {
      gridView.setVisibility(View.VISIBLE);
      gridView.setNumColumns(naviTypes.size());
      naviTypeAdapter.setNaviTypes(naviTypes);
      selectedNaviType = naviTypeAdapter.getSelectedNaviType();
    } else {
      txtHint.setText(getString(R.string.navi_calculate_no_result));
    }
  }

  // -------------geocode search----------------

  private int searchTarget;

  /**
   * Uses a new GeocodeSearch for each call. Both labels may be looked up back to back, and by the
   * time an async result arrives the field holds the last value set, so the captured target is
   * restored before delegating. A null or invalid coordinate sends no query.
   */
  public void reverseGeocode(NaviLatLng latLng) {
    if (latLng != null) {
      GeocodeSearch geocodeSearch = new GeocodeSearch(this);
      final int target = searchTarget;
      geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
          searchTarget = target;
          CalculateRouteActivity.this.onRegeocodeSearched(result, rCode);
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
        }
      });
      if (CoordinateUtils.isValidLatLng(latLng.getLatitude(), latLng.getLongitude())) {
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.getLatitude(), latLng.getLongitude()), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A search result replaces the place name, sets the city text to district followed by address,
    // replaces the coordinate, and recalculates. A cancelled or null result leaves the entity
    // unchanged.
    if (requestCode == REQUEST_SEARCH_FROM) {
      if (resultCode == Activity.RESULT_OK) {
        PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result_data");
        if (result != null) {
          routeEntity.setStartAddress(result.getName())
              .setStartCity(result.getDistrict() + result.getAddress())
              .setOrigin(new NaviLatLng(result.getLatitude(), result.getLongitude()));
          calculateRoute();
        }
      }
    } else if (requestCode == REQUEST_SEARCH_TO) {
      if (resultCode == Activity.RESULT_OK) {
        PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result_data");
        if (result != null) {
          routeEntity.setEndAddress(result.getName())
              .setEndCity(result.getDistrict() + result.getAddress())
              .setDestination(new NaviLatLng(result.getLatitude(), result.getLongitude()));
          calculateRoute();
        }
      }
    } else if (requestCode == REQUEST_ROUTE_STRATEGY) {
      if (resultCode == Activity.RESULT_OK) {
        RouteStrategy strategy = (RouteStrategy) data.getParcelableExtra(EXTRA_ROUTE_STRATEGY);
        // Recalculates only when CoordinateUtils.isStrategyChanged reports a difference, so
        // returning with the same strategy sends no extra request.
        if (strategy != null && CoordinateUtils.isStrategyChanged(routeStrategy, strategy)) {
          routeStrategy = strategy;
          txtNaviStrategy.setText(strategy.getStrategyContent());
          calculateRoute();
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Unregistering the listener stops route callbacks from reaching this screen after it is gone,
    // and the drawn routes are cleared from the shared manager.
    RouteNaviManager.getInstance().clearRoutes();
    RouteNaviManager.getInstance().removeListener(naviListener);
    cancelAnimations();
  }

  /**
   * Clearing the fields makes the next swap build fresh animations.
   */
  private void cancelAnimations() {
    if (fromAddressAnimation != null) {
      fromAddressAnimation.cancel();
      fromAddressAnimation = null;
    }
    if (toAddressAnimation != null) {
      toAddressAnimation.cancel();
      toAddressAnimation = null;
    }
  }

  /**
   * Swaps the push button for the Lottie animation while a push is in flight; both outcomes of the
   * request call this with false to restore the button.
   */
  private void setPushLoading(boolean loading) {
    if (loading) {
      btnPushNavi.setVisibility(View.GONE);
      lavPushNaviAnimation.setVisibility(View.VISIBLE);
      lavPushNaviAnimation.playAnimation();
    } else {
      btnPushNavi.setVisibility(View.VISIBLE);
      lavPushNaviAnimation.cancelAnimation();
      lavPushNaviAnimation.setVisibility(View.GONE);
    }
  }

  /**
   * Moves each label by half of the destination label's window y, in opposite directions; for
   * example, y = 401 gives 401 / 2 = 200 by integer division, so the origin moves down 200 and the
   * destination moves up 200. Only the origin animation's end swaps the data.
   */
  private void startSwapAnimation() {

    int[] values = new int[2];
    int[] toAddressLocation = new int[2];
    txtFromAddress.getLocationInWindow(values);
    txtToAddress.getLocationInWindow(toAddressLocation);

    txtFromAddress.clearAnimation();
    txtToAddress.clearAnimation();

    fromAddressAnimation = new TranslateAnimation(0, 0, 0,
        toAddressLocation[1] / 2);
    fromAddressAnimation.setDuration(300);
    fromAddressAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {

        TranslateAnimation fromAddressAnimation = new TranslateAnimation(0, 0, 0, 0);
        fromAddressAnimation.setDuration(1);
        txtFromAddress.startAnimation(fromAddressAnimation);

        // Addresses are taken from the visible label text, so labels filled by reverse geocoding
        // carry over after the swap.
        String startCity = routeEntity.getStartCity();
        String endCity = routeEntity.getEndCity();
        CharSequence startTxt = txtFromAddress.getText();
        CharSequence endTxt = txtToAddress.getText();

        routeEntity.setStartAddress(endTxt.toString());
        routeEntity.setEndAddress(startTxt.toString());
        routeEntity.setStartCity(endCity);
        routeEntity.setEndCity(startCity);
        // The current endpoints are read into the fields first, then written back crossed, which
        // exchanges origin and destination.
        startPoint = routeEntity.getOrigin();
        endPoint = routeEntity.getDestination();
        routeEntity.setOrigin(endPoint);
        routeEntity.setDestination(startPoint);

        // calculateRoute goes through updateAddressViews, which rewrites both labels from the
        // swapped entity and so puts the moved labels back in their places with exchanged text.
        calculateRoute();
      }
    });

    // Attaches without starting; onClick starts both animations.
    txtFromAddress.setAnimation(fromAddressAnimation);

    toAddressAnimation = new TranslateAnimation(0, 0, 0,
        -(toAddressLocation[1] / 2));
    toAddressAnimation.setDuration(300);
    toAddressAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // A 1 ms zero-distance animation snaps the label back to its layout position without
        // changing any data.
        TranslateAnimation toAddressAnimation = new TranslateAnimation(0, 0, 0, 0);
        toAddressAnimation.setDuration(1);
        txtToAddress.startAnimation(toAddressAnimation);
      }
    });

    txtToAddress.setAnimation(toAddressAnimation);
  }

  // -------------click events----------------

  @Override
  public void onClick(View v) {

    if (v == ivSwitch) {

      // The first tap builds the pair; later taps reuse the same animation objects, whose
      // listeners still carry the swap logic.
      if (fromAddressAnimation == null || toAddressAnimation == null) {
        startSwapAnimation();
      }

      txtFromAddress.startAnimation(fromAddressAnimation);
      txtToAddress.startAnimation(toAddressAnimation);
    } else if (v == ivBack) {
        onBackPressed();
    } else if (v == btnOpenNavi) {
      // selectedTypeIndex only selects which tracking event fires here.
      if (selectedTypeIndex == 0) {
        EventTracker.track("");
      } else if (selectedTypeIndex == 1) {
        EventTracker.track("");
      } else if (selectedTypeIndex == 2) {
        EventTracker.track("");
      }
      if (routeEntity != null) {
        routeEntity.setStrategy(routeStrategy);
        // A route index of -1 is replaced with 0 before navigation.
        if (routeEntity.getRouteIndex() == -1) {
          routeEntity.setRouteIndex(0);
        }
      }
      // Navigation cannot open until a calculation has produced a route selection.
      if (selectedNaviType == null) {
        return;
      }
      RouteNaviManager.getInstance().selectRoute(selectedNaviType.getRouteId());
      // Navigation opens for a result under REQUEST_ROUTE_STRATEGY, so a strategy chosen there
      // comes back to onActivityResult.
      RouteNaviActivity.startNaviForResult(this, routeEntity, REQUEST_ROUTE_STRATEGY);
    } else if (v == txtFromAddress) {
      reportAddressClick(0);
      SearchAddressActivity.start(this, SearchAddressFrom.NORMAL, REQUEST_SEARCH_FROM);
    } else if (v == txtToAddress) {
      reportAddressClick(1);
      SearchAddressActivity.start(this, SearchAddressFrom.NORMAL, REQUEST_SEARCH_TO);
    } else if (v == txtNaviStrategy) {
      showStrategyPopup();
    } else if (v == btnPushNavi) {
      EventTracker.track("");
      pushNaviToCar();
    } else if (v == txtHint) {
      // Reachable only while the hint is enabled, which showCalculateError sets and
      // updateAddressViews clears.
      calculateRoute();
    } else if (v == layoutDrive) {
      // Each mode tab sets the route type and recalculates, even when that mode is already
      // selected.
      selectedTypeIndex = 0;
      routeEntity.setRouteType(CalculateRouteType.Drive);
      calculateRoute();
    } else if (v == layoutRide) {
      selectedTypeIndex = 1;
      routeEntity.setRouteType(CalculateRouteType.Ride);
      calculateRoute();
    } else if (v == layoutWalk) {
      selectedTypeIndex = 2;
      routeEntity.setRouteType(CalculateRouteType.Walk);
      calculateRoute();
    }
  }

  private void showStrategyPopup() {
    // Popup width is the screen width minus 40 dp; for example, a 1080 px screen at density 3
    // gives 1080 - 120 = 960 px.
    int popupWidth = DisplayUtil.getScreenSize()[0] - DisplayUtils.dp2px(getApplicationContext(), 40.0F);
    RouteStrategyPopup popupWindow = new RouteStrategyPopup(getApplicationContext());
    popupWindow.setWidth(popupWidth);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setAnimationStyle(R.style.Theme_RouteStrategy);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.update();
    popupWindow.setStrategy(routeStrategy);
    popupWindow.updateSelection();
    popupWindow.setStrategyListener(new RouteStrategyPopup.StrategyChangeListener() {
      @Override
      public void onStrategyChanged(RouteStrategy strategy) {
        // routeFrameLayout is shown while the popup is open and hidden again when a strategy is
        // picked.
        routeFrameLayout.setVisibility(View.GONE);
        if (CoordinateUtils.isStrategyChanged(routeStrategy, strategy)) {
          routeStrategy = strategy;
          txtNaviStrategy.setText(strategy.getStrategyContent());
          calculateRoute();
        }
      }
    });
    // show the popup above the strategy text, over the navi type grid
    popupWindow.showAsDropDown(txtNaviStrategy, 0,
        -(gridView.getMeasuredHeight() + DisplayUtils.dp2px(getApplicationContext(), 15.0F)));
    // The negative y offset of grid height plus 15 dp lifts the popup above the strategy text,
    // over the route grid.
    routeFrameLayout.setVisibility(View.VISIBLE);
  }

  // -------------push navi info----------------

  /**
   * 推送导航信息到爱车
   */
  private void pushNaviToCar() {

    // Requires a selected route; otherwise it shows the no-result text and sends nothing.
    if (selectedNaviType == null) {
      ToastUtils.show(getString(R.string.navi_calculate_no_result));
      return;
    }

    // Loading state is set before the request, and both outcomes of the request turn it off again.
    setPushLoading(true);

    String json = buildNaviInfoJson();
    ApiHelper.sendNaviData(json, new ResultSubscriber<BaseData2>(RequestOptions2.create(CalculateRouteActivity.this).setMessage("正在推送导航信息到爱车...")) {
      @Override
      protected void onFailure(int status, String msg) {
        super.onFailure(status, msg);
        ToastUtils.show(msg);

        setPushLoading(false);
      }

      @Override
      protected void onSuccess(BaseData2 data) {
        super.onSuccess(data);
        SimpleToast.show(CalculateRouteActivity.this, "");

        setPushLoading(false);
      }
    });
  }

  /**
   * Stamps the strategy on the entity, then calls setMode with the selected route's distance and
   * setTimeout with its cost time, and converts the entity with PushNaviHelper. Any exception is
   * printed and the initial empty string is returned.
   */
  private String buildNaviInfoJson() {
    String json = "";
    try {
      routeEntity.setStrategy(routeStrategy)
        .setMode(selectedNaviType.getDistance())
        .setTimeout(selectedNaviType.getCostTime());
      json = PushNaviHelper.getInstance().toPushNaviJson(routeEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }

  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // Failed or empty lookups leave the label as it was.
    if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null
        || result.getRegeocodeAddress() == null) {
      return;
    }
    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
    String province = regeocodeAddress.getProvince();
    String city = regeocodeAddress.getCity();
    String district = regeocodeAddress.getDistrict();
    String township = regeocodeAddress.getTownship();
    String street = regeocodeAddress.getStreetNumber().getStreet();
    String number = regeocodeAddress.getStreetNumber().getNumber();
    // Strips province, city, district, township, street and number from the formatted address, so
    // only the remaining part is shown; for example, a formatted address made of those six parts
    // plus a building name is reduced to the building name.
    String address = regeocodeAddress.getFormatAddress().replace(province, "").replace(city, "").replace(district, "").replace(township, "").replace(street, "").replace(number, "");
    // searchTarget was restored from the captured value in reverseGeocode's listener just before
    // this call.
    if (searchTarget == 1) {
      txtFromAddress.setText(address);
    } else {
      txtToAddress.setText(address);
    }
  }

  // -------------amap----------------
  @Override
  public void onMapLoaded() {
    SimpleLog.info(TAG2, "onMapLoaded");
    // The map is ready at this point, so initMap can read the AMap and register the navigation
    // listener.
    initMap();
  }

  /**
   * addressType is 0 for the origin label and 1 for the destination label; a JSON error is printed
   * and no event is sent.
   */
  private void reportAddressClick(int addressType) {
    try {
      JSONObject params = new JSONObject();
      params.put("address", addressType);
      EventTracker.trackWithParams("", params);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onGeocodeSearched(GeocodeResult result, int rCode) {
  }
}
