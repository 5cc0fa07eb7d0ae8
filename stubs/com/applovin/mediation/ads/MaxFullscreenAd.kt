// Stand-in for AppLovin MAX's interstitial and rewarded ads: no network serves them. loadAd loads
// at once (or fails with code -1 while failLoads is set), answering on the main thread as the SDK
// does; showAd, called there, shows the loaded ad at once:
// displayed, paid (revenue, 0 unless a test sets it), rewarded for a rewarded ad, then hidden; while
// failShows is set, the display fails with code -1 instead.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import java.util.concurrent.ConcurrentHashMap

open class MaxFullscreenAd(val adUnitId: String, private val format: String) {
    private var listener: MaxAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private var loaded: MaxAd? = null

    val isReady: Boolean
        get() = loaded != null

    fun setListener(listener: MaxAdListener?) { this.listener = listener }

    fun setRevenueListener(listener: MaxAdRevenueListener?) { revenueListener = listener }

    fun loadAd() {
        val fails = failLoads
        val ad = MaxAd(adUnitId, format, revenue)
        mainThread.post {
            if (fails) {
                loaded = null
                listener?.onAdLoadFailed(adUnitId, MaxError(-1, "No fill"))
            } else {
                loaded = ad
                listener?.onAdLoaded(ad)
            }
        }
    }

    /**
     * activity and customData are ignored here, while the MAX SDK shows the ad in that activity;
     * every callback has run when showAd returns, whereas in the SDK onAdHidden waits for the user
     * to close the ad.
     */
    fun showAd(placement: String?, customData: String?, activity: Activity) {
        val ad = loaded ?: return
        loaded = null
        val shown = MaxAd(ad.adUnitId, ad.format, ad.revenue, placement = placement)
        if (failShows) {
            listener?.onAdDisplayFailed(shown, MaxError(-1, "Not shown"))
            return
        }
        listener?.onAdDisplayed(shown)
        revenueListener?.onAdRevenuePaid(shown)
        (listener as? MaxRewardedAdListener)?.onUserRewarded(shown, MaxReward("coins", 1))
        listener?.onAdHidden(shown)
    }

    companion object {
        private val mainThread = Handler(Looper.getMainLooper())

        /** Revenue of each ad loaded from now on, in USD per impression. */
        @Volatile var revenue = 0.0
        /** While set, every load fails. */
        @Volatile var failLoads = false
        /** While set, every show fails. */
        @Volatile var failShows = false
    }
}

class MaxInterstitialAd(adUnitId: String, context: Context?) : MaxFullscreenAd(adUnitId, "INTER")

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd(adUnitId, "REWARDED") {
    companion object {
        private val instances = ConcurrentHashMap<String, MaxRewardedAd>()

        @JvmStatic
        fun getInstance(adUnitId: String, context: Context?): MaxRewardedAd =
            instances.getOrPut(adUnitId) { MaxRewardedAd(adUnitId) }
    }
}
