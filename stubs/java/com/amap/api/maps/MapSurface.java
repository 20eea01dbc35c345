/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/** The plain drawing of the map views: a flat ground, the polylines, the markers and the location dot. */
class MapSurface extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        BitmapDescriptorFactory.setResources(context.getResources());
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { map.clear(); }
    public void onSaveInstanceState(Bundle outState) { }
    public void onLowMemory() { }

    /** Like the SDK's drawing surface, the map takes the room it is given, also when it wraps its content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right - left > 0 && bottom - top > 0 && !map.isLoaded()) {
            post(map::onLaidOut);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is passed on, as a tap; drags and pinches are consumed without moving
        // the camera, unlike the SDK's gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) return map.onTap(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ground is one flat colour and polygons are not drawn, unlike the SDK, which renders
        // map tiles and filled areas.
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_NIGHT ? Color.rgb(40, 44, 52) : Color.rgb(236, 234, 225));
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            if (!line.isVisible() || line.getPoints().size() < 2) continue;
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Point last = null;
            for (LatLng latLng : line.getPoints()) {
                Point p = projection.toScreenLocation(latLng);
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                last = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMarkers()) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            // Only the first icon is drawn, ignoring alpha and rotation; the SDK applies both and
            // cycles several icons by period.
            Bitmap icon = marker.getIcons().isEmpty() ? null : marker.getIcons().get(0).getBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.getAnchorU(), p.y - icon.getHeight() * marker.getAnchorV(), paint);
            } else {
                paint.setColor(Color.rgb(220, 60, 50));
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        if (map.isMyLocationEnabled() && map.getMyLocation() != null) {
            Point p = projection.toScreenLocation(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
            paint.setColor(Color.rgb(30, 110, 230));
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
    }
}
