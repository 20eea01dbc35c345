package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表（全部城市与热门城市）
 */
public class LocalResult implements Serializable {
    private List<CityData> adInfoList;
    private List<CityData> hotAdInfoList;

    public List<CityData> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(List<CityData> adInfoList) {
        this.adInfoList = adInfoList;
    }

    public List<CityData> getHotAdInfoList() {
        return hotAdInfoList;
    }

    public void setHotAdInfoList(List<CityData> hotAdInfoList) {
        this.hotAdInfoList = hotAdInfoList;
    }

    public static class CityData implements Serializable, Comparable<CityData> {
        private String adCode;
        private String name;

        public String getAdCode() {
            return adCode;
        }

        public String getName() {
            return name;
        }

        @Override
        public int compareTo(CityData o) {
            return 0;
        }
    }
}
