// Stand-in for the Adjust attribution SDK: no attribution server is reached. onCreate starts a
// session with a new device id (adid) and delivers this install's attribution, which is organic
// since no tracker link led to it; ad revenue is kept in trackedAdRevenues.
package com.adjust.sdk

import android.content.Context
import java.util.Collections
import java.util.UUID

enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS }

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution?)
}

class AdjustConfig(val context: Context?, val appToken: String, val environment: String) {
    var sendInBackground = false
        private set
    var logLevel = LogLevel.INFO
        private set
    var onAttributionChangedListener: OnAttributionChangedListener? = null
        private set

    fun setSendInBackground(enabled: Boolean) { sendInBackground = enabled }
    fun setLogLevel(level: LogLevel) { logLevel = level }
    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) { onAttributionChangedListener = listener }
}

class AdjustAttribution {
    var trackerToken: String? = null
    var trackerName: String? = null
    var network: String? = null
    var campaign: String? = null
    var adgroup: String? = null
    var creative: String? = null
    var clickLabel: String? = null
    var adid: String? = null
    var costType: String? = null
    var costAmount: Double? = null
    var costCurrency: String? = null
    var fbInstallReferrer: String? = null
}

class AdjustAdRevenue(val source: String) {
    var revenue: Double? = null
        private set
    var currency: String? = null
        private set
    var adRevenueNetwork: String? = null
        private set
    var adRevenueUnit: String? = null
        private set
    var adRevenuePlacement: String? = null
        private set

    fun setRevenue(revenue: Double, currency: String) {
        this.revenue = revenue
        this.currency = currency
    }
    fun setAdRevenueNetwork(network: String?) { adRevenueNetwork = network }
    fun setAdRevenueUnit(unit: String?) { adRevenueUnit = unit }
    fun setAdRevenuePlacement(placement: String?) { adRevenuePlacement = placement }
}

object Adjust {
    private var adid: String? = null
    var config: AdjustConfig? = null
        private set
    var resumed = false
        private set
    val trackedAdRevenues: MutableList<AdjustAdRevenue> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
        // The adid is made here and kept for later calls, whereas the Adjust SDK gets it from its
        // backend and getAdid gives null until then.
        val id = adid ?: UUID.randomUUID().toString().replace("-", "").also { adid = it }
        // The listener is called before onCreate returns, on the caller's thread; the Adjust SDK
        // calls it later, once its backend sends the attribution.
        config.onAttributionChangedListener?.onAttributionChanged(AdjustAttribution().apply {
            adid = id
            trackerName = "Organic"
            network = "Organic"
            campaign = ""
            adgroup = ""
            creative = ""
        })
    }

    @JvmStatic
    fun onResume() { resumed = true }

    @JvmStatic
    fun onPause() { resumed = false }

    @JvmStatic
    fun trackAdRevenue(adRevenue: AdjustAdRevenue) {
        if (config != null) trackedAdRevenues.add(adRevenue)
    }

    @JvmStatic
    fun getAdid(): String? = adid
}
