/*
 * Fills a map supplied by the caller, linking scheme path names to the handler classes that serve
 * them. The ten entries cover car location, parking images and monitoring, device binding, trails,
 * activation and video management.
 */
package com.zaltatro.mobile.carlife;

import com.zaltatro.mobile.carlife.schemehandler.CarLocationHandler;
import com.zaltatro.mobile.carlife.schemehandler.CarPhotoHandler;
import com.zaltatro.mobile.carlife.schemehandler.CarSkipHandler;
import com.zaltatro.mobile.carlife.schemehandler.DriveTrailHandler;
import com.zaltatro.mobile.carlife.schemehandler.MyAuthHandler;
import com.zaltatro.mobile.carlife.schemehandler.ParkingDetailHandler;
import com.zaltatro.mobile.carlife.schemehandler.ParkingMonitorHandler;
import com.zaltatro.mobile.carlife.schemehandler.QrCodeHandler;
import com.zaltatro.mobile.carlife.schemehandler.TrailDetailHandler;
import com.zaltatro.mobile.carlife.schemehandler.VideoManagerHandler;

import java.util.Map;

public final class Navigator$$Register {

  /**
   * Because the map is raw, any key or value type passes. put replaces an earlier entry with the
   * same key. Keys do not always echo the handler names: "myauth" maps to CarSkipHandler, and
   * "activate_car_pad" maps to MyAuthHandler.
   */
  public final void register(Map registrar) {
    registrar.put("car_location", CarLocationHandler.class);
    registrar.put("parking_monitor_detail", ParkingDetailHandler.class);
    registrar.put("bind_device", QrCodeHandler.class);
    registrar.put("car_parking_image", CarPhotoHandler.class);
    registrar.put("activate_car_pad", MyAuthHandler.class);
    registrar.put("drive_trail_detail", TrailDetailHandler.class);
    registrar.put("car_route_list", DriveTrailHandler.class);
    registrar.put("myauth", CarSkipHandler.class);
    registrar.put("car_parking_collision", ParkingMonitorHandler.class);
    registrar.put("video_management", VideoManagerHandler.class);

  }
}
