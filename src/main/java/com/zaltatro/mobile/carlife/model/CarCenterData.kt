/*
 * Response model for the car base info request: a BaseData2 subclass whose result carries per-user
 * car statistics, with nullable numbers that the presenter shows as "- -" when absent.
 */
package com.zaltatro.mobile.carlife.model

import com.zaltatro.mobile.model.BaseData2

class CarCenterData : BaseData2() {

    var result: CarCenter? = null

    override fun toString(): String {
        return "CarCenterData(result=$result)"
    }

    class CarCenter {

        var userId: Long = 0
        var currentContinue: Double? = 0.0//预估续航
        var firstActiveTime: String = ""
        var totalDistance: Double? = 0.0
        var sn: String = ""
        var batteryVol: Double? = 0.0
        var fuelOilL: Double? = 0.0
        var hasOdb: Boolean = false
        var odbBuyUrl: String? = null
        var odbDocument: String? = null
        /**
         * The presenter shows zero or negative values here as "0", never as "- -".
         */
        var keepDays: Int = 0


        override fun toString(): String {
            return "CarCenter(userId=$userId, firstActiveTime=$firstActiveTime, totalDistance=$totalDistance, " +
                    "sn=$sn, batteryVol=$batteryVol, fuelOilL=$fuelOilL, currentContinue=$currentContinue, hasOdb=$hasOdb, keepDays=$keepDays)"
        }
    }
}
