// Stand-in for the AppLovin MAX mediation types (see ads/MaxFullscreenAd.kt).
package com.applovin.mediation

/**
 * MaxAd is an interface the MAX SDK fills; here, a class with fixed defaults.
 */
class MaxAd(
    val adUnitId: String,
    val format: String,
    val revenue: Double,
    val networkName: String = "AppLovin",
    val networkPlacement: String = adUnitId,
    val placement: String? = null,
    val revenuePrecision: String = "exact",
    val waterfall: Any? = null
)

class MaxError(val code: Int, val message: String)

class MaxReward(val label: String, val amount: Int)

interface MaxAdListener {
    fun onAdLoaded(maxAd: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayed(maxAd: MaxAd)
    fun onAdClicked(maxAd: MaxAd)
    fun onAdHidden(maxAd: MaxAd)
    fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
