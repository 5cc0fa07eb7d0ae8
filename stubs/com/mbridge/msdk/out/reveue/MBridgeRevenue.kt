// Stand-in for the MBridge SDK's revenue reporting: track keeps each entity it is given, as the
// record of what would have been sent.
package com.mbridge.msdk.out.reveue

import android.content.Context
import java.util.Collections

class MBridgeRevenueParamsEntityForMax(val attributionPlatformName: String, val attributionId: String?) {
    var adInfo: String? = null
    var waterfall: String? = null
    var revenuePrecision: String? = null
    var revenue: Double = 0.0

    fun setMaxAdInfo(adInfo: String, waterfall: String) {
        this.adInfo = adInfo
        this.waterfall = waterfall
    }

    fun setMaxRevenueInfo(precision: String?, revenue: Double) {
        revenuePrecision = precision
        this.revenue = revenue
    }
}

object MBridgeRevenueManager {
    val tracked: MutableList<MBridgeRevenueParamsEntityForMax> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun track(context: Context?, entity: MBridgeRevenueParamsEntityForMax) {
        tracked.add(entity)
    }
}
