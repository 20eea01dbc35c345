/*
 * Draws a group of friends as one marker showing its member count and its unread message total.
 * The constructor renders the view once into a bitmap at the group's position. updateCluster
 * rebuilds the same view for an existing marker, swaps the icon and re-tags the marker with the
 * new group.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.map.cluster.FriendGroup;

/**
 * 聚合点标注
 */
public class ClusterMarker extends MarkerOverlay {

	public ClusterMarker(BaseMapView mapView, FriendGroup cluster) {
		super(mapView);
		View tempView = buildClusterView(mapView.getContext(), cluster);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tempView);
		buildOptions(cluster.getPosition(), bitmap);
	}
	
	private static View buildClusterView(Context context, 
			FriendGroup cluster) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_cluster_marker, null);
		TextView txt_person_count = (TextView) view.findViewById(R.id.txt_person_count);
		// With a null member list the count text keeps whatever the layout sets. Sizes 0 to 99
		// show as digits, and a size of 100 or more shows "99+".
		if (cluster.getMembers() != null) {
			if (cluster.getMembers().size() < 100) {
				txt_person_count.setText("" + cluster.getMembers().size());
			} else {
				txt_person_count.setText("99+");
			}
		}
		TextView txtMsgCount = (TextView) view.findViewById(R.id.txt_message_count);
		long msgNum = cluster.getTotalMsgNum();
		// A total of zero or less hides the badge. Totals from 1 to 99 show the number; 150, for
		// example, shows "99+" on the ic_unread_tip_99 background instead of ic_unread_tip.
		if (msgNum <= 0) {
			txtMsgCount.setVisibility(View.GONE);
		} else {
			if (msgNum < 100) {
				txtMsgCount.setText("" + msgNum);
				txtMsgCount.setBackgroundResource(R.drawable.ic_unread_tip);
				txtMsgCount.setVisibility(View.VISIBLE);
			} else {
				txtMsgCount.setText("99+");
				txtMsgCount.setBackgroundResource(R.drawable.ic_unread_tip_99);
				txtMsgCount.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	
	@Override
	protected void buildOptions(LatLng latLng, BitmapDescriptor bitmap) {
		super.buildOptions(latLng, bitmap);
		markerOptions.zIndex(14f);
	}

	public void updateCluster(FriendGroup cluster) {
		// Inflates with the application context rather than the map view's, then stores the group
		// as the tag before replacing the icon.
		Context context = BaseApp.getAppContext();
		View view = buildClusterView(context, cluster);
		setTag(cluster);
		setIconView(view);
	}
}
