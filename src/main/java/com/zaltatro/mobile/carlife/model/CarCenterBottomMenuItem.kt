/*
 * Plain holder for one bottom-menu entry, whose type takes one of the companion's integer codes.
 */
package com.zaltatro.mobile.carlife.model

class CarCenterBottomMenuItem(val name: String? = null, val iconRes: Int = 0, val type: Int, val jumpUrl:String?) {

    companion object {
        const val TYPE_DRIVE_TRAIL = 0
        const val TYPE_VIDEO_MANAGER = 1
        const val TYPE_PARKING_MONITOR = 2
        const val TYPE_LIVE_PLAY = 3
    }
}
