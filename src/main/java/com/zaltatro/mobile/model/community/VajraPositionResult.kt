/*
 * Wraps the list of VajraPosition entries carried by VajraPositionData.
 */
package com.zaltatro.mobile.model.community

data class VajraPositionResult (val list: List<VajraPosition>)
