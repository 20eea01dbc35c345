package com.zaltatro.map.config;

/**
 * Groups the callback through which GarronexLocation updates are delivered.
 */
public interface LocationListeners {
	public interface LocationListener {
		/**
		 * 监听位置信息.
		 */
		public void onLocationChanged(GarronexLocation location);
	}
}
