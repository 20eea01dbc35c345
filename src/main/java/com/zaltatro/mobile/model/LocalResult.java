/*
 * Holds all cities and the hot cities as two lists of CityData. CityData is Comparable by the
 * pinyin of its name, so Collections.sort puts a list in letter order.
 */
package com.zaltatro.mobile.model;

import com.jalnedor.py4j.utils.PinyinHelper;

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

    /**
     * One region. level 2 is a city (the list shows only those); cities sort by the pinyin of
     * their name, so that each initial's cities come together under its letter.
     */
    public static class CityData implements Serializable, Comparable<CityData> {
        private String adCode;
        private String name;
        private int level;

        public String getAdCode() {
            return adCode;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        @Override
        public int compareTo(CityData o) {
            // Both names are converted on every comparison, so sorting n cities converts about
            // 2·n·log2 n names; 400 cities means roughly 7000 conversions.
            return PinyinHelper.toPinyin(name).compareTo(PinyinHelper.toPinyin(o.name));
        }
    }
}
