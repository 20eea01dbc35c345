/*
 * Renders one friend on the map as a marker. buildFriendView picks a big or small portrait layout
 * from the online flag. It fills the unread badge, a background chosen by sex, and either the
 * avatar or the nickname. The constructor turns that view into the icon at the friend's lat/lng.
 * updateFriend rebuilds the view for an existing marker and re-tags it with the new item.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.constants.SexType;
import com.zaltatro.mobile.model.carbutler.MapFriendData.MapFriendItem;
import com.zaltatro.mobile.storage.prefs.UserSettings;

public class FriendMarker extends MarkerOverlay {

	public FriendMarker(BaseMapView mapView, MapFriendItem data, Bitmap avatar, boolean isOnline) {
		super(mapView);
		LatLng latLng = new LatLng(data.lat, data.lng);
		View tempView = buildFriendView(mapView.getContext(), data, avatar, isOnline);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tempView);
		buildOptions(latLng, bitmap);
	}
	
	private static View buildFriendView(Context context, MapFriendItem data,
			Bitmap avatar, boolean isOnLine) {
		View view = null;
		// Online friends get the big portrait layout. Both layouts must contain the four ids
		// looked up below, since the findViewById results are used without null checks.
		if (isOnLine) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.layout_main_protrait_big_marker, null);
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.layout_main_protrait_marker,
					null);
		}
		ImageView ivProtrait = (ImageView) view.findViewById(R.id.iv_portrait);
		TextView txtMessageCount = (TextView) view.findViewById(R.id.txt_message_count);
		ImageView ivMarkerBg = (ImageView) view.findViewById(R.id.iv_marker_bg);
		TextView txtNickname = (TextView) view.findViewById(R.id.txt_nickname);
		
		/**
		 * 如果是自己，不显示消息数，其他根据消息数量来显示，大于99则显示99+
		 */
		if (data.userId.equals(UserSettings.getUserId())) {
			txtMessageCount.setVisibility(View.GONE);
		} else {
			if (data.msgNum <= 0) {
				txtMessageCount.setVisibility(View.GONE);
			} else {
				if (data.msgNum < 100) {
					txtMessageCount.setText("" + data.msgNum);
					txtMessageCount.setBackgroundResource(R.drawable.ic_unread_tip);
					txtMessageCount.setVisibility(View.VISIBLE);
				} else {
					txtMessageCount.setText("99+");
					txtMessageCount.setBackgroundResource(R.drawable.ic_unread_tip_99);
					txtMessageCount.setVisibility(View.VISIBLE);
				}
			}
		}
		// sex is a string. A value that is not an integer makes parseInt throw, and the catch
		// falls back to the default background. Any type other than FEMALE also gets the default
		// background.
		try {
			SexType sexType = SexType.fromType(Integer
					.parseInt(data.sex));
			if (sexType != null
					&& sexType == SexType.FEMALE) {
				ivMarkerBg.setImageResource(R.drawable.icon_main_marker_bg_female);
			} else {
				ivMarkerBg.setImageResource(R.drawable.icon_main_marker_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ivMarkerBg.setImageResource(R.drawable.icon_main_marker_bg);
		}
		// A loaded avatar replaces the nickname. With a null avatar the userName text is shown
		// instead, so exactly one of the two views is visible.
		if (avatar != null) {
			ivProtrait.setVisibility(View.VISIBLE);
			txtNickname.setVisibility(View.GONE);
			ivProtrait.setImageBitmap(avatar);
		} else {
			txtNickname.setVisibility(View.VISIBLE);
			txtNickname.setText(data.userName);
			ivProtrait.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	protected void buildOptions(LatLng latLng, BitmapDescriptor bitmap) {
		super.buildOptions(latLng, bitmap);
		markerOptions.zIndex(14f);
		markerOptions.anchor(0.5f, 1f);
	}

	public void updateFriend(MapFriendItem data, Bitmap avatar, boolean isOnLine) {
		// As in ClusterMarker, this builds with the application context and sets the item as the
		// tag before replacing the icon.
		Context context = BaseApp.getAppContext();
		View view = buildFriendView(context, data, avatar, isOnLine);
		setTag(data);
		setIconView(view);
	}
}
