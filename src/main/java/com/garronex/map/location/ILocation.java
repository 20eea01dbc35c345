/*
 * Declares the callback through which a GarronexLocation is delivered whenever the location
 * changes.
 */
package com.garronex.map.location;

import com.zaltatro.map.config.GarronexLocation;

public interface ILocation {

    interface ILocationChangedListener {
        
        void onLocationChanged(GarronexLocation garronexLocation);
    }
}
