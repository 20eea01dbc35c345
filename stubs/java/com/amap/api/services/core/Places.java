/* Stand-in for the AMap search SDK (com.amap.api.services): the small table of places that its geocoding, input tips
   and POI search answer from, matched by name and by nearest distance. See README "Maps". */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final class Place {
        public final String id, name, address, province, city, cityCode, district, adCode, typeCode, typeName, tel;
        public final double lat, lng;

        Place(String id, String name, String address, String province, String city, String cityCode, String district,
              String adCode, String typeCode, String typeName, String tel, double lat, double lng) {
            this.id = id; this.name = name; this.address = address; this.province = province; this.city = city;
            this.cityCode = cityCode; this.district = district; this.adCode = adCode; this.typeCode = typeCode;
            this.typeName = typeName; this.tel = tel; this.lat = lat; this.lng = lng;
        }

        public boolean inCity(String cityOrCode) {
            return cityOrCode == null || cityOrCode.isEmpty() || cityOrCode.equals(cityCode) || cityOrCode.equals(adCode)
                    || city.startsWith(cityOrCode) || cityOrCode.startsWith(city.replace("市", ""));
        }
    }

    private static final String BJ = "北京市", SH = "上海市", GZ = "广东省";

    /**
     * Unlike the AMap search service, which looks places up on its server, this stub answers only
     * from these 21 places: a keyword that no name or address here holds gives search an empty
     * list, around finds nothing beyond them, and nearest returns one of them however far away the
     * given point lies.
     */
    public static final List<Place> ALL = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("B000A60DA1", "天安门广场", "东长安街", BJ, BJ, "010", "东城区", "110101", "110200", "风景名胜;广场", "", 39.90341, 116.39765),
            new Place("B000A8UIN8", "故宫博物院", "景山前街4号", BJ, BJ, "010", "东城区", "110101", "110202", "风景名胜;博物馆", "010-85007421", 39.91633, 116.39692),
            new Place("B000A83M61", "王府井步行街", "王府井大街", BJ, BJ, "010", "东城区", "110101", "060100", "购物服务;商业街", "", 39.91253, 116.41115),
            new Place("B000A7BD6C", "北京站", "毛家湾胡同甲13号", BJ, BJ, "010", "东城区", "110101", "150200", "交通设施服务;火车站", "", 39.90282, 116.42714),
            new Place("B000A83C36", "北京南站", "永外大街车站路12号", BJ, BJ, "010", "丰台区", "110106", "150200", "交通设施服务;火车站", "", 39.86520, 116.37890),
            new Place("B000A8WSBH", "首都国际机场", "首都机场路", BJ, BJ, "010", "顺义区", "110113", "150104", "交通设施服务;机场", "", 40.07985, 116.60311),
            new Place("B000A7O1CU", "国贸商城", "建国门外大街1号", BJ, BJ, "010", "朝阳区", "110105", "060101", "购物服务;商场", "010-65051168", 39.90903, 116.45903),
            new Place("B000A81CB2", "中关村", "中关村大街", BJ, BJ, "010", "海淀区", "110108", "120201", "商务住宅;产业园区", "", 39.98279, 116.31455),
            new Place("B000A84GDN", "颐和园", "新建宫门路19号", BJ, BJ, "010", "海淀区", "110108", "110202", "风景名胜;公园", "010-62881144", 39.99992, 116.27536),
            new Place("B000A9PQ0M", "鸟巢", "国家体育场南路1号", BJ, BJ, "010", "朝阳区", "110105", "080101", "体育休闲服务;体育场馆", "", 39.99292, 116.39649),
            new Place("B000A7HCKE", "望京SOHO", "阜通东大街", BJ, BJ, "010", "朝阳区", "110105", "120201", "商务住宅;楼宇", "", 39.99610, 116.48062),
            new Place("B000A8G3E1", "中国石化加油站(长安街)", "复兴门内大街", BJ, BJ, "010", "西城区", "110102", "010101", "汽车服务;加油站;中国石化", "010-66011234", 39.90704, 116.35745),
            new Place("B000A9K2PO", "中国石油加油站(东三环)", "东三环中路", BJ, BJ, "010", "朝阳区", "110105", "010102", "汽车服务;加油站;中国石油", "010-65012345", 39.91514, 116.46148),
            new Place("B000A9K2PP", "中国石化加油站(西直门)", "西直门外大街", BJ, BJ, "010", "西城区", "110102", "010101", "汽车服务;加油站;中国石化", "", 39.94108, 116.34510),
            new Place("B000A9K3Q1", "国家大剧院停车场", "西长安街2号", BJ, BJ, "010", "西城区", "110102", "150904", "交通设施服务;停车场", "", 39.90326, 116.38360),
            new Place("B00155L7N3", "外滩", "中山东一路", SH, SH, "021", "黄浦区", "310101", "110200", "风景名胜;风景名胜", "", 31.23999, 121.49078),
            new Place("B00155M4XA", "上海虹桥站", "申贵路1500号", SH, SH, "021", "闵行区", "310112", "150200", "交通设施服务;火车站", "", 31.19456, 121.32068),
            new Place("B00155G1P6", "陆家嘴", "陆家嘴环路", SH, SH, "021", "浦东新区", "310115", "120201", "商务住宅;楼宇", "", 31.23800, 121.50065),
            new Place("B00140TVCA", "广州塔", "阅江西路222号", GZ, "广州市", "020", "海珠区", "440105", "110200", "风景名胜;风景名胜", "020-89338222", 23.10647, 113.32446),
            new Place("B00140NZIQ", "广州南站", "石壁街道", GZ, "广州市", "020", "番禺区", "440113", "150200", "交通设施服务;火车站", "", 22.98897, 113.26906),
            new Place("B0FFG2LJOW", "深圳湾公园", "滨海大道", GZ, "深圳市", "0755", "南山区", "440305", "110101", "风景名胜;公园", "", 22.51849, 113.94532)
    ));

    private Places() {
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double dLat = b - a, dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : ALL) {
            double d = distance(lat, lng, place.lat, place.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /** The places within the radius, nearest first. */
    public static List<Place> around(double lat, double lng, double radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(lat, lng, place.lat, place.lng) <= radius) found.add(place);
        }
        Collections.sort(found, (x, y) -> Double.compare(distance(lat, lng, x.lat, x.lng), distance(lat, lng, y.lat, y.lng)));
        return found;
    }

    /** The places whose name or address holds the keyword and whose type starts with the type code, in the city first. */
    public static List<Place> search(String keyword, String typeCode, String city) {
        List<Place> inCity = new ArrayList<>(), elsewhere = new ArrayList<>();
        for (Place place : ALL) {
            boolean byName = keyword == null || keyword.isEmpty() || place.name.contains(keyword) || place.address.contains(keyword);
            boolean byType = typeCode == null || typeCode.isEmpty() || typeMatches(place.typeCode, typeCode);
            if (!byName || !byType) continue;
            (place.inCity(city) ? inCity : elsewhere).add(place);
        }
        inCity.addAll(elsewhere);
        return inCity;
    }

    private static boolean typeMatches(String placeType, String wanted) {
        for (String code : wanted.split("\\|")) {
            String prefix = code.replaceAll("0+$", "");
            if (!prefix.isEmpty() && placeType.startsWith(prefix)) return true;
        }
        return false;
    }
}
