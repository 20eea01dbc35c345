/*
 * Integer constants for zoom levels ten through fourteen; the class has no behavior.
 */
package com.zaltatro.map.search;

public class SearchZoomLevels {

  public static final int ZOOM_LEVEL_10 = 10;
  public static final int ZOOM_LEVEL_11 = 11;
  public static final int ZOOM_LEVEL_12 = 12;
  public static final int ZOOM_LEVEL_13 = 13;
  public static final int ZOOM_LEVEL_14 = 14;
}
