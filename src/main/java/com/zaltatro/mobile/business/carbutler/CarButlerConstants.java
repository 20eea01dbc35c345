/*
 * Shared string keys for the city picker's extras, result bundle and disk cache, plus an
 * empty-string fallback and a JSON record describing a default city.
 */
package com.zaltatro.mobile.business.carbutler;

public interface CarButlerConstants {

    String USER_ID = "userId";

    String EMPTY = "";

    String SAVE_CITY_DATA_KEY = "save_city_data";

    String CITY_DATA_KEY = "city_data";

    String DEFAULT_CITY_JSON = "{\"adCode\":\"110100\",\"name\":\"北京\",\"firstLetter\":\"B\",\"parentId\":\"110000\",\"numPrefix\":null,\"isOpen\":0,\"level\":2,\"pinyin\":\"BeiJing\",\"py\":\"BJ\"}";

    String SELECT_AD_CODE_KEY = "SELECT_AD_CODE";

    String SELECTED_CITY_NAME_KEY = "selectedCity_NAME";
}
