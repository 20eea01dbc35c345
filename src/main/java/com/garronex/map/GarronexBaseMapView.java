/*
 * Hosts an AMap map view inside a LinearLayout and leaves one hook, createAMapView, which every
 * constructor reaches through init to build the wrapped view. init then reads the AMap, builds the
 * GarronexMap facade, adds the view as a child and applies default UI settings. Setters forward to
 * UiSettings or the wrapper only while isDestroyed is false, and onDestroy raises that flag for
 * this class and GarronexMap alike. Camera changes from AMap fan out to the registered
 * OnCameraChangeListeners, and onInterceptTouchEvent turns two quick single-finger taps into a
 * zoom in. The host forwards its lifecycle calls to onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy.
 */
package com.garronex.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.garronex.map.wrap.IAMapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 地图视图.实现地图通用方法。
 */
public abstract class GarronexBaseMapView extends LinearLayout {
    /**
     * Facade returned by getMap; it checks this view's destroyed flag through its back reference.
     */
    private GarronexMap garronexMap;
    /**
     * Cleared in onDestroy, which turns setOnMapLoadedListener into a no-op from then on.
     */
    private AMap map;
    /**
     * Read once in init; every later gesture and control setting goes through this object.
     */
    private UiSettings uiSettings;
    private IAMapView aMapView;

    /**
     * Guarded by synchronizing on the list itself in add, remove and toArray. ArrayList allows
     * duplicates, so a listener added twice is called twice per change.
     */
    private List<OnCameraChangeListener> onCameraChangeListeners = new ArrayList<>();

    /**
     * Set only by the wrapper installed in setOnMapLoadedListener and never reset to false.
     */
    private boolean mapLoaded = false;

    /**
     * Stored and reported only; setAllGesturesEnabled keeps it in step with the all-gestures
     * switch.
     */
    private boolean isDoubleClickEnable = true;

    private boolean isDestroyed = false;

    private boolean isShowMyLocationMarker = false;
    //上次点击时间
    private long mLastClickTime = 0;
    //双击 时间间隔：500ms
    private final long TIME_DOUBLECLICK_MIN = 500;

    public GarronexBaseMapView(Context context) {
        super(context);
        init(context);
    }

    public GarronexBaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GarronexBaseMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 基础地图控件初始化
     */
    public void init(Context context) {
        // createAMapView runs during the superclass constructor, before subclass field
        // initializers, so overrides cannot rely on their own initialized fields.
        aMapView = createAMapView(context);
        this.map = aMapView.getMap();
        this.garronexMap = new GarronexMap(this, map);
        this.uiSettings = map.getUiSettings();

        addView(aMapView.getMapView());
        // 关闭地图缩放控件
        setZoomControlsEnable(false);
        // 重新设置地图手势交互相关
        initGestures();
        // Registers the fan-out listener defined below; setting another camera listener directly
        // on the AMap would replace it and cut off every OnCameraChangeListener.
        map.setOnCameraChangeListener(onCameraChangeListener);
        // Passing null still installs the wrapper, so mapLoaded becomes true even if no caller
        // ever sets a loaded listener.
        setOnMapLoadedListener(null);
    }

    private void initGestures() {
        // Rotation is switched off here and re-applied by setAllGesturesEnabled, so enabling all
        // gestures never turns rotation back on.
        uiSettings.setRotateGesturesEnabled(false);
    }

    /**
     * 创建不同的地图View（普通地图View，路线规划View，TextureView等）
     */
    abstract IAMapView createAMapView(Context context);

    public GarronexMap getMap () {
        return garronexMap;
    }

    /**
     * 启用/禁用指南针
     *
     * @param isEnable 是否启用
     */
    public void setCompassEnabled(boolean isEnable) {
        if (!isDestroyed())
            uiSettings.setCompassEnabled(isEnable);
    }

    /**
     * 启用/禁用所有手势
     *
     * @param isEnable 是否启用
     */
    public void setAllGesturesEnabled(boolean isEnable) {
        if (!isDestroyed()) {
            uiSettings.setAllGesturesEnabled(isEnable);

            // 重新初始化关闭的手势
            initGestures();
            // The double-tap flag follows the all-gestures switch; setDoubleClickEnable can change
            // it on its own afterwards.
            setDoubleClickEnable(isEnable);
        }
    }

    /**
     * 启用/禁用缩放手势
     *
     * @param enable 是否启动手势交互
     */

    public void setZoomGesturesEnabled(boolean enable) {
        if (!isDestroyed())
            uiSettings.setZoomGesturesEnabled(enable);
    }

    /**
     * @return 地图是否加载完成
     */
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    /**
     * @return 是否开启双击
     */
    public boolean isDoubleClickEnable() {
        return isDoubleClickEnable;
    }

    /**
     * 是否启动双击操作.默认是开启的，另见 {@link #setAllGesturesEnabled(boolean)}
     *
     * @param doubleClickEnable 是否开启双击操作
     */
    public GarronexBaseMapView setDoubleClickEnable(boolean doubleClickEnable) {
        isDoubleClickEnable = doubleClickEnable;
        return this;
    }

    /**
     * 设置缩放控件是否显示
     *
     * @param isEnable 是否可见
     */
    public void setZoomControlsEnable(boolean isEnable) {
        if (!isDestroyed() && aMapView != null) {
            uiSettings.setZoomControlsEnabled(isEnable);
        }
    }

    /**
     * 设置地图比例尺是否可见
     *
     * @param isEnable 是否可见
     */
    public void setScaleControlEnable(boolean isEnable) {
        if (!isDestroyed() && aMapView != null) {
            uiSettings.setScaleControlsEnabled(isEnable);
        }
    }


    /**
     * 设置地图四周留白区域
     *
     * @param paddingLeft   左侧
     * @param paddingTop    顶部
     * @param paddingRight  右侧
     * @param paddingBottom 底部
     */
    public void setMapPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (!isDestroyed()&&aMapView!= null) {
            aMapView.setMapPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * @return 地图上边距
     */
    public int getMapPaddingTop() {
        // All four padding getters report 0 once the view is destroyed, because the wrapper is
        // released then.
        if (!isDestroyed()&&aMapView!= null) {
            return aMapView.getMapPaddingTop();
        } else {
            return 0;
        }
    }

    /**
     * @return 地图下边距
     */
    public int getMapPaddingBottom() {
        if (!isDestroyed()&&aMapView!= null) {
            return aMapView.getMapPaddingBottom();
        } else {
            return 0;
        }
    }

    /**
     * @return 地图左边距
     */
    public int getMapPaddingLeft() {
        if (!isDestroyed()&&aMapView!= null) {
            return aMapView.getMapPaddingLeft();
        } else {
            return 0;
        }
    }

    /**
     * @return 地图右边距
     */
    public int getMapPaddingRight() {
        if (!isDestroyed()&&aMapView!= null) {
            return aMapView.getMapPaddingRight();
        } else {
            return 0;
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }
    /**
     * 增加地图状态变化监听
     *
     * @param onCameraChangeListener 监听器
     */
    public void addOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        // Null is rejected here instead of failing later at the cast and call inside the camera
        // callback.
        if (onCameraChangeListener == null) {
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        }
        synchronized (onCameraChangeListeners) {
            onCameraChangeListeners.add(onCameraChangeListener);
        }
    }

    /**
     * 移除地图状态监听
     *
     * @param onCameraChangeListener 监听
     */
    public void removeOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        if (onCameraChangeListener == null) {
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        }
        synchronized (onCameraChangeListeners) {
            // Removes one occurrence matched by equals; an unknown listener leaves the list
            // unchanged.
            onCameraChangeListeners.remove(onCameraChangeListener);
        }
    }

    /**
     * 对应地图onCreate(Bundle bundle)
     *
     * @param bundle Entity
     */
    public void onCreate(Bundle bundle) {
        // The lifecycle calls go straight to aMapView, so they must come before onDestroy, which
        // sets it to null.
        aMapView.onCreate(bundle);
    }

    public void onResume() {
        aMapView.onResume();
    }

    public void onPause() {
        aMapView.onPause();
    }

    public void onDestroy() {
        // This flag is set first so every isDestroyed guard, here and in GarronexMap, stops before
        // the wrapped view is destroyed. map is cleared, but uiSettings is kept.
        isDestroyed = true;
        aMapView.onDestroy();
        aMapView = null;
        map = null;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void onSaveInstanceState(Bundle outState) {
        aMapView.onSaveInstanceState(outState);
    }

    /**
     * 双击时执行zoomIn功能
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only single-pointer events while zoom gestures are on are examined; every other event
        // resets the tap timer, so a pinch between taps never counts as a double tap.
        if (ev.getPointerCount() == 1 && isEnabledTouchZoom()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    long clickTime = System.currentTimeMillis();
                    // Example: a down at 10,000 ms follows one at 9,700 ms; 300 < 500, so the
                    // camera zooms in and returning true intercepts the gesture, taking it from
                    // the child map view. mLastClickTime stays 9,700.
                    if ((clickTime - mLastClickTime) < TIME_DOUBLECLICK_MIN) {
                        garronexMap.animateCameraUpdate(CameraUpdateFactory.zoomIn());
                        return true;
                    }
                    mLastClickTime = clickTime;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Movement after a down clears the timer, so the next down is compared with 0
                    // and a drag followed by a tap is not a double tap.
                    mLastClickTime = 0;
                    break;
                }
                default:
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            mLastClickTime = 0;
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * @return 是否启用地图触摸缩放
     */
    private boolean isEnabledTouchZoom() {
        return uiSettings.isZoomGesturesEnabled();
    }

    /**
     * 放大一级
     */
    public void zoom() {
        garronexMap.animateCameraUpdate(CameraUpdateFactory.zoomIn());
    }

    /**
     * 缩放到指定级别
     */
    public void setZoomLevel(float newZoomLevel) {
        garronexMap.animateCameraUpdate(CameraUpdateFactory.zoomTo(newZoomLevel));
    }

    AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // The list is copied under the lock and the copy is iterated, so a listener may add or
            // remove listeners from its callback.
            Object[] listeners = toArray(onCameraChangeListeners);
            // toArray returns null for an empty list, so nothing runs when no listener is
            // registered.
            if (listeners == null) return;
            for (Object listener : listeners) {
                ((OnCameraChangeListener) listener).onCameraChange(cameraPosition);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            Object[] listeners = toArray(onCameraChangeListeners);
            if (listeners == null) return;
            for (Object listener : listeners) {
                ((OnCameraChangeListener) listener).onCameraChangeFinish(cameraPosition);
            }
        }
    };

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        garronexMap.setInfoWindowAdapter(adapter);
    }

    public void animateZoomLevel(float zoomLevel) {
        garronexMap.animateCameraUpdate(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener loadedListener) {
        if (map != null) {
            // Each call installs a new wrapper in place of the earlier one, so only the latest
            // loadedListener is called, and mapLoaded is already true when it runs.
            map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mapLoaded = true;
                    if (loadedListener != null) loadedListener.onMapLoaded();
                }
            });
        }
    }

    /**
     * 获取mapView中心点坐标
     *
     * @return mapView中心点坐标
     */
    private Point getMapViewCenterPoint() {
        int width = aMapView.getWidth();
        int height = aMapView.getHeight();
        // Integer division: a 1081 by 1921 view gives the point (540, 960).
        return new Point(width / 2, height / 2);
    }

    /**
     * 在同步块中将集合转为数组
     *
     * @return 集合为空时返回null
     */
    private Object[] toArray(Collection list) {
        // Copying under the same lock as add and remove gives callers a snapshot that later
        // changes to the list cannot alter.
        Object[] objs = null;
        if (list == null) return null;
        synchronized (list) {
            if (list.size() > 0)
                objs = list.toArray();
        }
        return objs;
    }

}
