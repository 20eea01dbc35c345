/*
 * Builds a CarLoc from the city, location and image parameters of a photo scheme and opens
 * CarPhotoBrowserActivity with it.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.activity.CarPhotoBrowserActivity;
import com.zaltatro.mobile.carlife.model.CarLocData;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>照片寻车</p>
 */

public class CarPhotoHandler extends BaseSchemeHandler {

    @Override
    public void handleScheme(Context context, String command, Map<String, String> parameters) {
        // parameters must be non-null; a missing key leaves the matching CarLoc field null.
        String cityName = parameters.get("city");
        String name = parameters.get("location");
        String url = parameters.get("image");
        CarLocData.CarLoc carLoc = new CarLocData.CarLoc();
        carLoc.setCityName(cityName);
        carLoc.setLocationName(name);
        carLoc.setUrl(url);

        CarPhotoBrowserActivity.startWithLocation(context, carLoc, 1);
    }
}
