/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, Projection.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Projection.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Projection.clampZoom(current.zoom + amount), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Centres the bounds in the viewport less the paddings, at the largest zoom at which they fit. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        return new CameraUpdate((current, w, h) -> {
            int width = Math.max(1, w - left - right);
            int height = Math.max(1, h - top - bottom);
            double x1 = Projection.worldX(bounds.southwest.longitude), x2 = Projection.worldX(bounds.northeast.longitude);
            double y1 = Projection.worldY(bounds.northeast.latitude), y2 = Projection.worldY(bounds.southwest.latitude);
            double spanX = Math.max(1e-9, x2 - x1), spanY = Math.max(1e-9, y2 - y1);
            double scale = Math.min(width / spanX, height / spanY);
            float zoom = Projection.clampZoom((float) (Math.log(scale / Projection.TILE) / Math.log(2)));
            double px = Projection.TILE * Math.pow(2, zoom);
            // the centre of the padded rectangle, moved back to the viewport's centre
            double cx = (x1 + x2) / 2 - ((left - right) / 2.0) / px;
            double cy = (y1 + y2) / 2 - ((top - bottom) / 2.0) / px;
            return new CameraPosition(new LatLng(Projection.latitude(cy), Projection.longitude(cx)), zoom, current.tilt, current.bearing);
        });
    }
}
