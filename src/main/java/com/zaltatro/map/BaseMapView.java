/*
 * An abstract LinearLayout hosts a map view built by a subclass through createMapView and exposes
 * settings, lifecycle forwarding, camera listeners and double-tap zoom. init builds the container,
 * takes its AMap, creates the MapWrapper handed out by getMap and applies defaults (zoom buttons
 * hidden, rotation off). It then registers a camera listener that passes each event to the
 * registered MapStatusListeners. The host must forward create, resume, pause, saveState and
 * destroy. After destroy the delegate and AMap references are null and the guarded methods return
 * early.
 */
package com.zaltatro.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.zaltatro.map.view.MapContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * @Comment 电子地图基类 ---抽象类
 * 封装共有的功能
 */
public abstract class BaseMapView extends LinearLayout {
    /**
     * Set in init and cleared by destroy, so it is null only after destroy.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Keeps its own AMap reference, which destroy leaves in place, so its methods rely on
     * isDestroyed instead of a null check.
     */
    private MapWrapper mapWrapper;
    /**
     * This is null only after destroy, which is why the padding and control methods test it as
     * well as the flag.
     */
    private MapContainer mapDelegate;
    // 地图状态监听器
    private List<MapStatusListener> mapStatusListeners = new ArrayList<>();
    private boolean loaded = false;
    /**
     * This flag is only stored by setScrollEnabled and read back by isScrollEnabled; nothing in
     * this class passes it to uiSettings.
     */
    private boolean scrollEnabled = true;
    /**
     * Set once by destroy and never cleared.
     */
    private boolean destroyed = false;

    private boolean zoomAnimating = false;

    /**
     * Time in milliseconds of the last single-finger down that did not zoom. A value of 0 means no
     * first tap is pending, because the current time minus 0 is never under the interval.
     */
    private long lastTapTime = 0; // 上次点击地图的时间
    /**
     * Two downs less than 500 ms apart count as a double tap.
     */
    private final long doubleTapInterval = 500; // 双击间隔


    public BaseMapView(Context context) {
        super(context);
        // Every constructor calls init right after the superclass constructor, so the map exists
        // before any setter can be called.
        init(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // This subclass hook runs inside the superclass constructor, before any field initializer
        // of the subclass has run.
        mapDelegate = createMapView(context);

        // The AMap must be taken before the wrapper and uiSettings are built from it.
        aMap = mapDelegate.getMap();
        mapWrapper = new MapWrapper(this, aMap);
        uiSettings = aMap.getUiSettings();

        addView(mapDelegate.getView());
        // mapDelegate is already set and destroyed is still false here, so the guard in
        // setZoomControlsEnable passes.
        setZoomControlsEnable(false);
        disableRotateGestures();
        // This class's field initializers ran before the constructor body, so cameraChangeListener
        // and the listener list already exist.
        aMap.setOnCameraChangeListener(cameraChangeListener);
    }

    /**
     * 建立原始的高德地图view
     *
     * @param context
     * @return
     */
    abstract MapContainer createMapView(Context context);

    /**
     * disable 双手旋转
     */
    private void disableRotateGestures() {
        uiSettings.setRotateGesturesEnabled(false);
    }

    /**
     * 获取地图的Wrapper
     *
     * @return
     */
    public MapWrapper getMap() {
        return mapWrapper;
    }

    /**
     * 设置地图指南针是否可用
     *
     * @param b
     */
    public void setCompassEnabled(boolean b) {
        if (isDestroyed())
            return;
        uiSettings.setCompassEnabled(b);
    }

    /**
     * 设置地图所有手势是否可用
     *
     * @param b
     */
    public void setAllGesturesEnabled(boolean b) {
        if (isDestroyed())
            return;
        uiSettings.setAllGesturesEnabled(b);
        // Applied again so rotation stays off even when every gesture is switched on.
        disableRotateGestures();
        // Also records the flag that isScrollEnabled reports.
        setScrollEnabled(b);
    }

    /**
     * 设置地图的放大/缩小手势
     *
     * @param b
     */
    public void setZoomGesturesEnabled(boolean b) {
        if (isDestroyed())
            return;
        uiSettings.setZoomGesturesEnabled(b);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 拖动
     *
     * @return
     */
    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * 拖动
     *
     * @param scrollEnabled
     */
    public BaseMapView setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        return this;
    }

    /**
     * 加减号
     *
     * @param b
     */
    public void setZoomControlsEnable(boolean b) {
        if (isDestroyed() || mapDelegate == null)
            return;
        uiSettings.setZoomControlsEnabled(b);
    }

    /**
     * 比例尺
     *
     * @param b
     */
    public void setScaleControlEnable(boolean b) {
        if (isDestroyed() || mapDelegate == null)
            return;
        uiSettings.setScaleControlsEnabled(b);
    }

    /**
     * 设置地图左右上下的边距
     *
     * @param l
     * @param t
     * @param r
     * @param b
     */
    public void setMapPadding(int l, int t, int r, int b) {
        if (isDestroyed() || mapDelegate == null)
            return;
        // The padding goes to the container view rather than to the AMap.
        mapDelegate.setPadding(l, t, r, b);
    }


    public int getMapPaddingTop() {
        // Once destroyed, this returns 0 instead of touching the released delegate.
        if (isDestroyed() || mapDelegate == null)
            return 0;
        return mapDelegate.getPaddingTop();
    }

    public int getMapPaddingBottom() {
        if (isDestroyed() || mapDelegate == null)
            return 0;
        return mapDelegate.getPaddingBottom();
    }

    public int getMapPaddingLeft() {
        if (isDestroyed() || mapDelegate == null)
            return 0;
        return mapDelegate.getPaddingLeft();
    }

    public int getMapPaddingRight() {
        if (isDestroyed() || mapDelegate == null)
            return 0;
        return mapDelegate.getPaddingRight();
    }

    /**
     * 添加视图状态/视角监听
     * 缩放  平移
     *
     * @param listener
     */
    public void addMapStatusListener(MapStatusListener listener) {
        // A null listener is rejected with an exception instead of being stored.
        if (listener == null)
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        // This uses the same lock that toArray takes, so the camera callbacks never copy the list
        // halfway through a change.
        synchronized (mapStatusListeners) {
            mapStatusListeners.add(listener);
        }
    }

    public void removeMapStatusListener(MapStatusListener listener) {
        if (listener == null)
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        synchronized (mapStatusListeners) {
            mapStatusListeners.remove(listener);
        }
    }


    /**
     * =========生命周期=============
     **/

    /**
     * 创建 OnCreate
     *
     * @param bundle
     */
    public void create(Bundle bundle) {
        // These lifecycle methods call mapDelegate without a destroyed check, so none of them may
        // be called after destroy.
        mapDelegate.onCreate(bundle);
    }

    public void resume() {
        mapDelegate.onResume();
    }

    public void pause() {
        mapDelegate.onPause();
    }

    public void destroy() {
        // The flag is set before the references are cleared, so guarded methods stop instead of
        // reaching null fields.
        destroyed = true;
        mapDelegate.onDestroy();
        mapDelegate = null;
        aMap = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void saveState(Bundle bundle) {
        mapDelegate.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //缩放手势可用 且只有一个手指放到屏幕上
        if (ev.getPointerCount() == 1 && isZoomEnabled()) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                long e = System.currentTimeMillis();
                //两次按下的间隔小于双击间隔
                if (e - lastTapTime < doubleTapInterval) {
                    mapWrapper.animateCamera(CameraUpdateFactory.zoomIn());
                    return true;
                }
                lastTapTime = e;
            } else if (MotionEvent.ACTION_MOVE == action) {
                // A single-finger move cancels any pending first tap, so tap, drag, tap does not
                // zoom.
                lastTapTime = 0;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            // Extra fingers, or disabled zoom gestures, also clear the pending tap.
            lastTapTime = 0;
            return super.onInterceptTouchEvent(ev);
        }
    }

    private boolean isZoomEnabled() {
        // The SDK setting is read, so setZoomGesturesEnabled(false) also turns off the double-tap
        // zoom above.
        return uiSettings.isZoomGesturesEnabled();
    }

    /**
     * 地图放大
     */
    public void zoomIn() {
        // Zooms in one level through the wrapper, which ignores the call after destroy.
        mapWrapper.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void setZoomLevel(float zoomLevel) {
        mapWrapper.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    /**
     * 设置Info窗口
     *
     * @param infoWindowAdapter
     */
    public void setInfoWindowAdapter(AMap.InfoWindowAdapter infoWindowAdapter) {
        mapWrapper.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * 地图定位至_zoom
     *
     * @param _zoom
     */
    public void zoomTo(float _zoom) {
        // This works the same way as setZoomLevel: both animate to an absolute level.
        mapWrapper.animateCamera(CameraUpdateFactory.zoomTo(_zoom));
    }

    /**
     * 获取地图view的中心点
     *
     * @return
     */
    private Point getMapViewCenterPoint() {
        int x = mapDelegate.getWidth();
        int y = mapDelegate.getHeight();
        return new Point(x / 2, y / 2);
    }


    /**
     * Callbacks walk a copy of the list taken under the list lock, so a listener may add or remove
     * listeners from inside a callback.
     */
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Null when no listener is registered, so nothing is called.
            Object[] listeners = toArray(mapStatusListeners);
            if (listeners == null)
                return;
            for (Object listener : listeners) {
                ((MapStatusListener) listener).onCameraChangeFinish(cameraPosition);
            }
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            Object[] listeners = toArray(mapStatusListeners);
            if (listeners == null)
                return;
            for (Object listener : listeners) {
                ((MapStatusListener) listener).onCameraChange(cameraPosition);
            }
        }
    };

    private Object[] toArray(Collection<?> _c) {
        if (_c == null)
            return null;

        synchronized (_c) {
            // An empty list gives null rather than an empty array, which is why both callbacks
            // test for null.
            return _c.size() > 0 ? _c.toArray() : null;
        }
    }

    /**
     * Both callbacks are delivered to listeners in the order they were added, because the copy
     * keeps the ArrayList's order.
     */
    public interface MapStatusListener {
        void onCameraChangeFinish(CameraPosition cameraPosition);

        void onCameraChange(CameraPosition cameraPosition);
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener onMapLoadedListener) {
        // Ignored once destroy has cleared aMap.
        if (aMap != null)
            aMap.setOnMapLoadedListener(onMapLoadedListener);
    }


}
