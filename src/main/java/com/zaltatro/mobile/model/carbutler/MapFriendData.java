/*
 * Carries a list of friends to show on a map. Each item exposes its coordinates as an AMap LatLng
 * through the HasPosition interface, which the map cluster code can use to place it.
 */
package com.zaltatro.mobile.model.carbutler;

import com.amap.api.maps.model.LatLng;
import com.zaltatro.mobile.map.cluster.HasPosition;
import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.List;

public class MapFriendData extends BaseData2 {

	public MapFriendResult result;

	public static class MapFriendResult implements Serializable {

		public List<MapFriendItem> friends;
	}

	public static class MapFriendItem implements HasPosition {

		public String coordinateType;
		public String userId;
		public String userName;
		public double lat;
		public double lng;
		public String imgUrl;
		public String clearHeadImgUrl;
		public String sex;
		public long msgNum;
		public int position;
		public String isBinding;// 是否已绑定
		public int userType;
		public boolean isBig;

		@Override
		public LatLng getPosition() {
			return new LatLng(lat, lng);
		}
	}
}
