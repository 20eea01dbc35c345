/*
 * Holds the string constants for the app's link scheme, where each URL is joined from SCHEME,
 * "://" and HOST, then a path.
 */
package com.zaltatro.mobile.scheme.base;

public interface SchemeConstants {
    String SCHEME = "zhidaoauto";
    String HOST = "phoenix";

    String HOST_URL = SCHEME + "://" + HOST;
    String HOST_URL_FORMAT = HOST_URL + "/%s";

    // 通用webview壳
    String PAGE_WEBPAGE = "webpage";
    /**
     * The single %s is the value of the page query parameter, so formatting it with "home" gives
     * HOST_URL followed by "/webpage?page=home".
     */
    String WEBPAGE_URL_FORMAT = HOST_URL + "/" + PAGE_WEBPAGE + "?page=%s";


    // ****************车Pad激活页面跳转
    String ACTIVATE_CAR_PAD_URL = HOST_URL + "/activate_car_pad";

    String CAR_TEAM_MAP = "car_team_map";
    String MY_AUTH_URL = HOST_URL + "/myauth";
}
