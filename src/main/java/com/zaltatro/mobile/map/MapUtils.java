/*
 * Static helpers that set up AMap map and navigation views: bounds and offset math for LatLng
 * points, location client options, a custom map style copied from the app's assets into a cache
 * file, gesture settings, location-dot styles built from drawables, and traffic and route overlay
 * colours. Most methods build and return a fresh options object. applyMapStyle and
 * configureMapGestures change the map passed in, and both set the custom-style switch, so
 * whichever runs last decides whether the custom style stays on.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.utilslib.ThreadUtils;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.view.AMapNaviViewWrapper;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class MapUtils {
	public static final int DEFAULT_LIMIT = 100;
	public static final int DEFAULT_INTERVAL = 10 ;

	/**
	 * Returns null for a null or empty list, so callers must handle missing bounds. Otherwise the
	 * bounds grow to hold every point; for example, (30,120) and (31,121) give southwest (30,120)
	 * and northeast (31,121).
	 */
	public static LatLngBounds computeBounds(List<LatLng> points) {
		if (points == null || points.isEmpty()) {
			return null;
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points) {
			builder = builder.include(point);
		}

		return builder.build();
	}

	/**
	 * Plain addition with no wrapping or clamping, so (30.0,120.0) with offsets 0.01 and -0.02
	 * becomes (30.01,119.98). source must not be null.
	 */
	public static LatLng offsetLatLng(LatLng source, double latOffset, double lngOffset) {
		return new LatLng(source.latitude + latOffset, source.longitude + lngOffset);
	}

	/**
	 * Asks for battery-saving mode with GPS preferred and address details in the results.
	 */
	public static AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
				.setNeedAddress(true)
				.setGpsFirst(true);

		return option;
	}

	public static void applyMapStyle(final Context context , final AMap map) {
		if (context == null || map == null) {
			return;
		}

		// The style lookup may copy an asset to disk, so it is wrapped in a Runnable handed to
		// ThreadUtils.execute. The custom style is switched on only when a path comes back.
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				String style = getMapStylePath(context);
				if (style != null) {
					map.setMapCustomEnable(true);
					map.setCustomMapStylePath(style);
				}
			}
		});
	}

	/**
	 * Returns the cached style file path and creates the file from the bundled asset on first use.
	 * A zero-length cache file counts as missing and is copied again, and any exception during the
	 * copy yields null.
	 */
	public static String getMapStylePath(Context context) {
		if (context == null) {
			return null;
		}

		File styleFile = DeviceUtils.getCacheFile(context , "/map/style/style_200.data");
		String styleFilePath = styleFile.getAbsolutePath();

		File file = new File(styleFilePath);
		if(file.exists() && file.length() > 0){
			return styleFilePath;
		}

		// Copy the bundled style asset to the cache file
		try {
			InputStream inputStream = context.getAssets().open("amap/style_200.data");
			inputStream.available();
			byte[] buffer = new byte[1024];

			// The cache subdirectory may not exist yet, and FileOutputStream does not create
			// parent directories.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			int readCount = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while((readCount = inputStream.read(buffer, 0, 1024)) > 0){
				fos.write(buffer, 0, readCount);
			}
			fos.flush();
			fos.close();

			inputStream.close();
			return styleFilePath;
		} catch (Exception e) {
			return null;
		}
	}

	public static void configureMapGestures(Context context, BaseMapView mapView) {
		if (mapView == null) {
			return;
		}

		// Users cannot rotate or tilt the map by gesture, and zooming centres on the screen rather
		// than between the fingers.
		mapView.getMap().getAMap().getUiSettings().setRotateGesturesEnabled(false);
		mapView.getMap().getAMap().getUiSettings().setZoomInByScreenCenter(true);
		mapView.getMap().getAMap().getUiSettings().setTiltGesturesEnabled(false);
		// Turns the custom style off, so if this runs after applyMapStyle's Runnable has enabled
		// it, the custom style is lost.
		mapView.getMap().getAMap().setMapCustomEnable(false);
	}

	public static MyLocationStyle createLocationStyle(Context context) {
		MyLocationStyle locationStyle = new MyLocationStyle();

		Bitmap locBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_loc_person_marker);
		// The marker drawable is turned 180 degrees before use, while createBearingLocationStyle
		// turns its own drawable by -180.
		Bitmap sizedBitmap = BitmapUtils.rotateBitmap(180, locBitmap);

		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(sizedBitmap);
		locationStyle.myLocationIcon(icon);
		locationStyle.myLocationType(5);
		locationStyle.radiusFillColor(Color.parseColor("#3359D8FF"));
		locationStyle.strokeWidth(0);

		locBitmap.recycle();
		sizedBitmap.recycle();

		return locationStyle;
	}

	public static MyLocationStyle createBearingLocationStyle(Context context) {
		MyLocationStyle locationStyle = new MyLocationStyle();

		Bitmap locBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.marker_myself_location_bearing);
		Bitmap sizedBitmap = BitmapUtils.rotateBitmap( -180, locBitmap);

		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(sizedBitmap);
		locationStyle.myLocationIcon(icon);
		locationStyle.myLocationType(5);
		// The accuracy circle is filled transparent here, unlike the tinted fill in
		// createLocationStyle.
		locationStyle.radiusFillColor(context.getResources().getColor(R.color.transparent));
		// Anchor (0.5, 1) puts the bottom centre of the icon on the location point, so the icon
		// stands above it.
		locationStyle.anchor(.5f, 1);
		locationStyle.strokeWidth(0);

		locBitmap.recycle();
		sizedBitmap.recycle();

		return locationStyle;
	}

	public static MyTrafficStyle createTrafficStyle(Context context) {
		//自定义交通路况
		MyTrafficStyle trafficStyle = new MyTrafficStyle();
		// Free-flowing roads get a transparent colour, so only slow and congested stretches are
		// drawn over the base map.
		trafficStyle.setSmoothColor(context.getResources().getColor(R.color.transparent));
		trafficStyle.setSlowColor(context.getResources().getColor(R.color.route_overlay_line_slow));
		trafficStyle.setCongestedColor(context.getResources().getColor(R.color.route_overlay_line_traffic));
		trafficStyle.setSeriousCongestedColor(context.getResources().getColor(R.color.route_overlay_line_very_traffic));

		return trafficStyle;
	}



    public static void setNaviTilt(AMapNaviViewWrapper naviView, int tilt) {
        // Only tilt changes; the other options read from the view are written back unchanged.
        AMapNaviViewOptions options = naviView.getViewOptions();
        options.setTilt(tilt);
        naviView.setViewOptions(options);
    }

    public static RouteOverlayOptions createRouteOverlayOptions(Context context) {
        RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
        // Width is 8dp converted to pixels, so the line keeps the same apparent thickness across
        // screen densities.
        routeOverlayOptions.setLineWidth(DisplayUtils.dp2px(context, 8f));
        // Smooth, normal and unknown traffic share one colour, and slow, jam and very-jam traffic
        // each get their own. Arrows on traffic routes are transparent, and the part already
        // passed is light gray.
        routeOverlayOptions.setSmoothTraffic(BitmapUtils.createColorBitmap(R.color.route_overlay_line_normal));
        routeOverlayOptions.setNormalRoute(BitmapUtils.createColorBitmap(R.color.route_overlay_line_normal));
        routeOverlayOptions.setUnknownTraffic(BitmapUtils.createColorBitmap(R.color.route_overlay_line_normal));
        routeOverlayOptions.setSlowTraffic(BitmapUtils.createColorBitmap(R.color.route_overlay_line_slow));
        routeOverlayOptions.setVeryJamTraffic(BitmapUtils.createColorBitmap(R.color.route_overlay_line_very_traffic));
        routeOverlayOptions.setJamTraffic(BitmapUtils.createColorBitmap(R.color.route_overlay_line_traffic));
        routeOverlayOptions.setArrowOnTrafficRoute(BitmapUtils.createColorBitmap(R.color.transparent));
        routeOverlayOptions.setPassRoute(BitmapUtils.createColorBitmap(R.color.light_gray));

        return routeOverlayOptions;
    }

}
