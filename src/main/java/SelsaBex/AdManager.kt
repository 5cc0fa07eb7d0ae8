/*
 * Loads, shows and reports interstitial and rewarded ads through AppLovin MAX, and starts Adjust
 * attribution once ad revenue or show counts pass stored thresholds. A load starts in preload,
 * which initializes the SDK if needed and fetches a batch ID from BlastApi. It then builds an
 * AdInfo and hands it to the loader for its type, and a successful load puts the ad object in its
 * map and the AdInfo in adInfoCache. A show needs both entries: it installs a display listener,
 * removes both entries, and starts the next load through adCacheCallback. Retry counters and
 * loading flags are kept per type, and every event passed to BlastApi.poster goes through
 * recordAdEvent.
 */
package SelsaBex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import callback.BatchIdListener
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.ixronia.dotdot.blast.BlastApplication
import com.ixronia.dotdot.blast.utils.net.model.AdInfo
import com.ixronia.dotdot.blast.utils.net.model.BlastBatchIdBean
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlin.math.pow
import network.BlastApi
import report.batchIdMissing
import util.AppLogger as AdLogger

/**广告管理 */
object AdManager {

    /**
     * Set once initAdjust has finished its setup; any later call returns early.
     */
    private var adjustInitialized = false
    /**
     * Consecutive-failure counters for each ad type. A failed load or a failed batch ID request
     * increments them, and only a successful load resets them to 0, so both kinds of failure share
     * one backoff.
     */
    private var rewardedRetryCount = 0
    private var interstitialRetryCount = 0

    /**
     * Maps an ad type to a unit ID, used only to fill the unit field of reported events; a type
     * missing from the map is sent as the text "null".
     */
    private val adUnitIds = mapOf(
        "Interstitial" to "YOUR_INTERSTITIAL_AD_UNIT_ID", "Rewarded" to "YOUR_REWARDED_AD_UNIT_ID",
    )

    //缓存广告
    private val adCacheCallback = object : AdCacheCallback {
        // Stores the AdInfo whose ad just loaded, replacing any entry of the same type; both
        // loaders call this from onAdLoaded.
        override fun cacheAd(info: AdInfo) {
            adInfoCache[info.adType] = info
        }

        // Runs after a delayed load failure, a display failure, an ad not ready at show time, and
        // an ad being hidden.
        override fun retryCallback(info: AdInfo) {
            //重新缓冲广告 重新触发上报逻辑
            info.batchId = UUID.randomUUID().toString()
            // preload builds a new AdInfo with a server batch ID, so the random ID set above only
            // changes this old object, as seen by any listener still holding it.
            preload(info.adType)
        }
    }
    /**
     * Maps an ad type to the AdInfo of a loaded ad. hasReadyAd and the show methods check this
     * first, and an entry is removed on load failure, on display failure and at show time.
     */
    val adInfoCache = ConcurrentHashMap<String, AdInfo>()
    /**
     * Set before loadAd and cleared in onAdLoaded or onAdLoadFailed, so a second preload of the
     * same type during a load returns without starting another.
     */
    private val interstitialLoading = AtomicBoolean(false)
    private val rewardedLoading = AtomicBoolean(false)
    /**
     * Loaded ad objects, stored only under the exact keys "Rewarded" and "Interstitial"; isAdReady
     * reads them, and the show methods drop an entry once its show is posted.
     */
    private val rewardedAds = hashMapOf<String, MaxRewardedAd>()
    private val interstitialAds = hashMapOf<String, com.applovin.mediation.ads.MaxInterstitialAd>()

    //收益换算
    private fun Double.toMillis(): Double {
        // Scales revenue by 1000, e.g. 0.0042 becomes 4.2; this value is reported and compared
        // with the stored eCPM threshold.
        return this * 1000.0
    }

    //上报广告事件
    private fun recordAdEvent(
        info: AdInfo?, className: String, ad: MaxAd?, message: String = ""
    ) {
        // Counts the show before the threshold check below, so the count compared with the ad_ipu
        // threshold already includes this show.
        if (className == "ad_show") {
            //自增广告弹出次数
            var count = KvStore.instance.get("ad_show_count", Int::class.java) ?: 0
            count++
            KvStore.instance.put("ad_show_count", count)
        }
        var revenueInMillis = 0.0
        var networkName = ""
        var networkPlacement = ""
        // The revenue read and the threshold check sit inside this try, so an exception here, even
        // one from initAdjust, is only printed; the event is still posted with the values set
        // before the failure.
        try {
            // Only events that carry a MaxAd update the stored peak and can start Adjust; events
            // passing null, such as load errors, post zero revenue.
            if (ad != null) {
                revenueInMillis = ad.revenue.toMillis()
                checkEcpmThreshold(revenueInMillis, className)
            }
            networkName = ad?.networkName ?: ""
            networkPlacement = ad?.networkPlacement ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Without an AdInfo, type and batch ID are sent as empty strings, and the unit lookup then
        // yields null, sent as "null".
        val adType = info?.adType ?: ""
        val batchId = info?.batchId ?: ""
        BlastApi.getInstance.poster(adType,
            batchId,
            className,
            message,
            networkName,
            networkPlacement,
            revenueInMillis.toString(),
            adUnitIds[adType].toString()
        )
    }

    //检查 Ecpm
    private fun checkEcpmThreshold(revenueInMillis: Double, event: String) {
        // Both thresholds default to zero when absent. The stored peak only grows, because it is
        // rewritten whenever the new revenue is at least as high.
        val ecpmThreshold = KvStore.instance.get("ad_ecpm", Double::class.java) ?: 0.0
        val ipuThreshold = KvStore.instance.get("ad_ipu", Int::class.java) ?: 0
        var maxShowEcpm = KvStore.instance.get("ad_show_ecpm", Double::class.java) ?: 0.0
        if (revenueInMillis >= maxShowEcpm) {
            maxShowEcpm = revenueInMillis
            KvStore.instance.put("ad_show_ecpm", maxShowEcpm)
        }
        val sessionCount = KvStore.instance.get("ad_show_count", Int::class.java) ?: 0
        // Only the eCPM threshold is set: the peak must reach it, e.g. threshold 5.0 is met by a
        // 6.2 show.
        if (ecpmThreshold != 0.0 && ipuThreshold == 0) {
            if (maxShowEcpm >= ecpmThreshold) {
                initAdjust(event)
            }
        } else if (ecpmThreshold == 0.0 && ipuThreshold != 0) {
            if (sessionCount >= ipuThreshold) {
                initAdjust(event)
            }
        } else {
            // Both thresholds are set, or both are zero; with both zero, any non-negative revenue
            // passes, so the first event carrying an ad starts Adjust.
            if (maxShowEcpm >= ecpmThreshold && sessionCount >= ipuThreshold) {
                initAdjust(event)
            }
        }
    }

    //广告是否准备OK
    private fun isAdReady(adType: String, batchId: String): Boolean {
        // With the SDK not ready, this starts initialize2, which preloads both types after init
        // because no completion is given, and reports not ready meanwhile.
        if(!AppLovinSdk.getInstance(BlastApplication.getInstance()).isInitialized) {
            initialize2()
            return false
        }

        // The type match ignores case, but the map lookup uses adType exactly as given.
        if (adType.equals("Rewarded", true)) {
            if (!rewardedAds.containsKey(adType)) {
                return false
            }
            val ad = rewardedAds[adType]
            return ad != null && ad.isReady
        } else if (adType.equals("Interstitial", true)) {
            if (!interstitialAds.containsKey(adType)) {
                return false
            }
            val ad = interstitialAds[adType]
            return ad != null && ad.isReady
        }
        // Any other ad type is never ready.
        return false
    }

    //广告是否准备OK
    fun hasReadyAd(adType: String): Boolean {
        // Needs both a cached AdInfo and a ready ad object. An uninitialized SDK triggers
        // initialize2 here too and returns false.
        if(!AppLovinSdk.getInstance(BlastApplication.getInstance()).isInitialized) {
            initialize2()
            return false
        }
        if (!adInfoCache.containsKey(adType)) {
            return false
        }
        val info = adInfoCache[adType]
        val batchId = info?.batchId ?: ""
        return isAdReady(adType, batchId)
    }

    //初始化 Adjust
    fun initAdjust(ev: String = "") {
        // Because later calls return here, attribution reports always carry the event name of the
        // call that set Adjust up.
        if (adjustInitialized) {
            return
        }
        val config = AdjustConfig(BlastApplication.getInstance(), "YOUR_ADJUST_APP_TOKEN", "production")
        config.setSendInBackground(true)
        config.setLogLevel(LogLevel.ERROR)
        // Each attribution change is stored and forwarded by reportAttribution.
        config.setOnAttributionChangedListener { attribution ->
            reportAttribution(attribution, ev)
        }
        Adjust.onCreate(config)

        // Registered only here, so Adjust.onResume and onPause follow only lifecycle changes after
        // initialization; an activity already resumed gets no onResume until it resumes again.
        BlastApplication.getInstance()?.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())

        // Set only after setup succeeds, so an exception above leaves it false and the next
        // qualifying event tries again.
        adjustInitialized = true
        BlastApi.getInstance.event("", "aa", "aa")
    }

    //初始化 AppLovin SDK
    fun initialize2(completion: (() -> Unit)? = null) {
        // Whether the SDK was already initialized or is initialized now, the same step follows. A
        // given completion runs instead of the default preload of both ad types.
        if (AppLovinSdk.getInstance(BlastApplication.getInstance()).isInitialized) {
            BlastApi.getInstance.event("", "00 init", "aa")
            if (completion != null) {
                completion()
            } else {
                preload("Interstitial")
                preload("Rewarded")
            }
        } else {
            val builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", BlastApplication.getInstance())
            builder.setMediationProvider("max")
            val initConfig: AppLovinSdkInitializationConfiguration = builder.build()
            AppLovinSdk.getInstance( BlastApplication.getInstance()).initialize(initConfig) { configuration: AppLovinSdkConfiguration? ->
                BlastApi.getInstance.event("", "00 init", "aa")
                if (completion != null) {
                    completion()
                } else {
                    preload("Interstitial")
                    preload("Rewarded")
                }
            }
        }
    }

    //加载游戏内广告
    fun preload(adType: String) {
        AdLogger.log("preloadAD $adType")
        // With the SDK ready, a batch ID is fetched first. Otherwise the SDK is initialized and
        // this method calls itself again from the callback, which then takes the ready branch.
        if (AppLovinSdk.getInstance(BlastApplication.getInstance()).isInitialized) {
            requestBatchId(adType)
        } else {
            val builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", BlastApplication.getInstance())
            builder.setMediationProvider("max")
            val initConfig: AppLovinSdkInitializationConfiguration = builder.build()
            AppLovinSdk.getInstance(BlastApplication.getInstance()).initialize(initConfig) { configuration: AppLovinSdkConfiguration? ->
                BlastApi.getInstance.event("", "00 init", "aa")
                preload(adType)
            }
        }
    }

    private fun requestBatchId(adType: String) {
        // Every load starts with a fresh batch ID, and success builds a new AdInfo, so no AdInfo
        // is reused across loads.
        BlastApi.getInstance.getBatchId(object : BatchIdListener {
            override fun onSuccess(bean: BlastBatchIdBean?) {
                // A missing or blank bid sets the batchIdMissing() flag and is reported as
                // ad_error with an empty batch ID. This path neither retries nor loads, so the
                // type stays unloaded until preload is called again.
                if (bean != null && !bean.bid.isNullOrBlank()) {
                    var info = AdInfo()
                    batchIdMissing().set(false)
                    info.adType = adType
                    info.batchId = bean.bid
                    preloadCached(info)
                } else {
                    batchIdMissing().set(true)
                    var info = AdInfo()
                    info.adType = adType
                    info.batchId = ""
                    recordAdEvent(info, "ad_error", null, "")
                }
            }

            // On a request error nothing is reported; the request is retried with the backoff of a
            // failed load.
            override fun onError(message: String?) {
                // The counter is incremented before use: the first error waits 2 s, the third 8 s,
                // and the sixth and later 64 s. If getHandler() returns null, no retry is
                // scheduled.
                val retries = if (adType.equals("Rewarded", true)) ++rewardedRetryCount else ++interstitialRetryCount
                val delayMillis = TimeUnit.SECONDS.toMillis(2.00.pow(min(6, retries)).toLong())
                WindowHelper.getHandler()?.postDelayed({ preload(adType) }, delayMillis)

            }
        })
    }

    //预加载广告
    private fun preloadCached(info: AdInfo) {
        AdLogger.log("preloadADHandler in")

        // Only these two type names, ignoring case, start a load; any other type does nothing.
        if (info.adType.equals("Interstitial", true)) {
            AdLogger.log("preloadInterstitialAD")
            preloadInterstitial(info, adCacheCallback)
        }
        if (info.adType.equals("Rewarded", true)) {
            AdLogger.log("preloadRewardAD")
            preloadRewarded(info, adCacheCallback)
        }
    }

    //广告归因上报
    private fun reportAttribution(attribution: AdjustAttribution?, event: String) {
        if (attribution == null) {
            return
        }
        try {
            // The three values are stored before the BlastApi calls, so they are kept even if
            // impute throws. Missing fields below are sent as empty strings or 0.0.
            KvStore.instance.put("ad_adjust_group", attribution.adgroup)
            KvStore.instance.put("ad_adjust_campaign", attribution.campaign)
            KvStore.instance.put("ad_adjust_network", attribution.network)
            BlastApi.getInstance.impute(
                attribution.adid ?: "",
                attribution.costAmount ?: 0.0,
                attribution.costCurrency ?: "",
                attribution.clickLabel ?: "",
                attribution.costType ?: "",
                attribution.creative ?: "",
                event,
                attribution.fbInstallReferrer ?: "",
                attribution.trackerName ?: "",
                attribution.trackerToken ?: ""
            )

            BlastApi.getInstance.event("", "bb", "bb")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //加载游戏内广告
    private fun preloadInterstitial(info: AdInfo, callback: AdCacheCallback?) {
        // Skips the load when a ready interstitial is already held in interstitialAds or a load is
        // running.
        if (isAdReady(info.adType, info.batchId)) {
            AdLogger.log("preloadInterstitialAD return1")
            return
        }
        if (interstitialLoading.get()) {
            AdLogger.log("preloadInterstitialAD return2")
            return
        }

        // Set before the listener and loadAd, so a call arriving meanwhile sees a load in
        // progress.
        interstitialLoading.set(true)
        AdLogger.log("preloadInterstitialAD start")
        // A new ad object is built for each load and reaches interstitialAds only in onAdLoaded,
        // so isAdReady stays false until then.
        val ad = com.applovin.mediation.ads.MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", BlastApplication.getInstance())
        ad.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                // Reporting with the loaded MaxAd updates the peak revenue and may start Adjust.
                // The AdInfo is cached before the ad object, and resetting the count makes the
                // next failure wait 2 s again.
                recordAdEvent(info, "ad_load", maxAd)
                callback?.cacheAd(info)
                interstitialRetryCount = 0
                interstitialLoading.set(false)
                interstitialAds["Interstitial"] = ad
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                //指数退避重试，最长 64 秒
                val delay = interstitialRetryCount + 1
                interstitialRetryCount = delay
                val exponent = min(6, delay)
                val backoffSeconds = 2.00.pow(exponent)
                val delayMillis = TimeUnit.SECONDS.toMillis(backoffSeconds.toLong())
                WindowHelper.getHandler()?.postDelayed({
                    callback?.retryCallback(info)
                }, delayMillis)

                val message = "preloadInterstitialAD onAdLoadFailed: code=${error.code}, message${error.message}"
                recordAdEvent(info, "ad_error", null, message)

                // Clearing both entries makes hasReadyAd false, and the show methods answer "cache
                // not found" until a later load succeeds.
                interstitialLoading.set(false)
                interstitialAds.remove("Interstitial")
                adInfoCache.remove("Interstitial")
            }

            // Display events reach this listener only until a show method replaces it.
            override fun onAdDisplayed(maxAd: MaxAd) {
                AdLogger.log("preloadInterstitialAD onAdDisplayed")
            }

            override fun onAdClicked(maxAd: MaxAd) {
                AdLogger.log("preloadInterstitialAD onAdClicked")
            }

            override fun onAdHidden(maxAd: MaxAd) {
                AdLogger.log("preloadInterstitialAD onAdHidden")
            }

            // Reloads at once, without backoff, and drops both entries.
            override fun onAdDisplayFailed(maxAd: MaxAd, err: MaxError) {
                val message = "preloadInterstitialAD onAdDisplayFailed: code=${err.code}, message${err.message}"
                recordAdEvent(info, "ad_error", null, message)
                callback?.retryCallback(info)
                interstitialAds.remove("Interstitial")
                adInfoCache.remove("Interstitial")
            }
        })
        ad.loadAd()
        AdLogger.log("preloadInterstitialAD loadAd")
    }

    //加载激励广告
    private fun preloadRewarded(info: AdInfo, callback: AdCacheCallback?) {
        // Same guards as the interstitial path, checked against rewardedAds and rewardedLoading.
        if (isAdReady(info.adType, info.batchId)) {
            AdLogger.log("preloadRewardAD return1")
            return
        }
        if (rewardedLoading.get()) {
            AdLogger.log("preloadRewardAD return2")
            return
        }

        rewardedLoading.set(true)
        val ad = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", BlastApplication.getInstance())
        ad.setListener(object : MaxRewardedAdListener {
            // Same order as the interstitial path: report, cache the AdInfo, reset the counter,
            // clear the flag, then store the ad.
            override fun onAdLoaded(maxAd: MaxAd) {
                recordAdEvent(info, "ad_load", maxAd)
                callback?.cacheAd(info)
                rewardedRetryCount = 0
                rewardedLoading.set(false)
                rewardedAds["Rewarded"] = ad
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                //指数退避重试，最长 64 秒
                val delay = rewardedRetryCount + 1
                rewardedRetryCount = delay
                val exponent = min(6, delay)
                val backoffSeconds = 2.00.pow(exponent)
                val delayMillis = TimeUnit.SECONDS.toMillis(backoffSeconds.toLong())
                WindowHelper.getHandler()?.postDelayed({
                    callback?.retryCallback(info)
                }, delayMillis)

                val message = "preloadRewardAD onAdLoadFailed: code=${error.code}, message${error.message}"
                recordAdEvent(info, "ad_error", null, message)

                rewardedLoading.set(false)
                rewardedAds.remove("Rewarded")
                adInfoCache.remove("Rewarded")
                // Unlike the interstitial path, this also notifies any show listener attached to
                // the AdInfo, with an empty message.
                info.listener?.onFailed("")
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                AdLogger.log("preloadRewardAD onAdDisplayed")
            }

            override fun onAdClicked(maxAd: MaxAd) {
                AdLogger.log("preloadRewardAD onAdClicked")
            }

            override fun onAdHidden(maxAd: MaxAd) {
                AdLogger.log("preloadRewardAD onAdHidden")
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                val message = "preloadRewardAD onAdDisplayFailed: code=${error.code}, message${error.message}"
                recordAdEvent(info, "ad_error", null, message)
                callback?.retryCallback(info)

                rewardedAds.remove("Rewarded")
                adInfoCache.remove("Rewarded")
            }

            // Only logs; the reward callback installed at show time replaces this one.
            override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                AdLogger.log("preloadRewardAD onUserRewarded")
            }
        })
        ad.loadAd()
        AdLogger.log("preloadRewardAD loadAd")
    }

    fun setUserId(userId: String) {
        // If the SDK is not ready, the identifier is set inside the init callback. Unlike
        // initialize2, this path preloads no ads.
        if(!AppLovinSdk.getInstance(BlastApplication.getInstance()).isInitialized) {
            val builder = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", BlastApplication.getInstance())
            builder.setMediationProvider("max")
            val initConfig: AppLovinSdkInitializationConfiguration = builder.build()
            AppLovinSdk.getInstance(BlastApplication.getInstance()).initialize(initConfig) { configuration: AppLovinSdkConfiguration? ->
                BlastApi.getInstance.event("", "00 init", "aa")
                AppLovinSdk.getInstance(BlastApplication.getInstance()).settings.setUserIdentifier(userId)
                BlastApi.getInstance.event("", "cc", "cc")
            }
        } else {
            AppLovinSdk.getInstance(BlastApplication.getInstance()).settings.setUserIdentifier(userId)
            BlastApi.getInstance.event("", "cc", "cc")
        }
    }

    //展示插页广告
    fun showInterstitial(activity: Activity, listener: AdShowListener) {
        // A missing cache entry both starts a load and fails the caller at once; the caller hears
        // nothing when that load finishes.
        if (!adInfoCache.containsKey("Interstitial")) {
            preload("Interstitial")
            listener.onFailed("cache not found")
        } else {
            val info = adInfoCache["Interstitial"]
            // Stored on the AdInfo, so a load listener holding this object can reach the caller.
            info?.listener = listener
            info?.adType = "Interstitial"
            val ad = interstitialAds[info?.adType]
            // When the ad is not ready, the caller fails and retryCallback starts a new load while
            // the cached AdInfo stays in place.
            if (ad == null || !ad.isReady) {
                listener.onFailed("Ad not Ready")
                adCacheCallback.retryCallback(info!!)
            } else {
                // Replaces the listener set during preload, so display and click events now arrive
                // here.
                ad.setListener(object : MaxRewardedAdListener {
                    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {

                    }

                    override fun onAdClicked(maxAd: MaxAd) {
                        recordAdEvent(info, "ad_click", maxAd)
                    }

                    override fun onAdDisplayed(maxAd: MaxAd) {
                        listener.onDisplayed(info?.batchId, maxAd.revenue.toMillis())
                    }

                    // Tells the caller first, then retryCallback starts the next load with a new
                    // batch ID.
                    override fun onAdHidden(maxAd: MaxAd) {
                        listener.onHidden(info?.batchId)
                        adCacheCallback.retryCallback(info!!)

                        adInfoCache.remove("Interstitial")
                    }

                    // Reports the error with the MaxAd, so the peak revenue still updates, but
                    // does not reload; the next show finds no cache entry and starts a load.
                    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                        val message = "showInterstitial onAdDisplayFailed: code=${maxError.code}, message${maxError.message}"
                        listener.onFailed(maxError.message)
                        recordAdEvent(info, "ad_error", maxAd, message)
                    }

                    override fun onAdLoaded(maxAd: MaxAd) {

                    }

                    override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {

                    }
                })

                // Revenue goes to Adjust in USD and to MBridge in separate try blocks, so a
                // failure in one does not skip the other.
                ad.setRevenueListener { ad ->
                    try {
                        val adjustAdRevenue = AdjustAdRevenue("applovin_max_sdk")
                        adjustAdRevenue.setRevenue(ad.revenue, "USD")
                        adjustAdRevenue.setAdRevenueNetwork(ad.networkName)
                        adjustAdRevenue.setAdRevenueUnit(ad.adUnitId)
                        adjustAdRevenue.setAdRevenuePlacement(ad.placement)
                        Adjust.trackAdRevenue(adjustAdRevenue)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }

                    try {
                        val revenueInstance = MBridgeRevenueParamsEntityForMax(
                            "Adjust", Adjust.getAdid()
                        )
                        revenueInstance.setMaxAdInfo(ad.toString(), ad.waterfall.toString())
                        revenueInstance.setMaxRevenueInfo(ad.revenuePrecision, ad.revenue)
                        MBridgeRevenueManager.track(BlastApplication.getInstance(), revenueInstance)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    } finally {
                        // In finally, so ad_show is recorded even if the MBridge step throws. It
                        // increments the show count and runs the threshold check, so a show can
                        // start Adjust here.
                        recordAdEvent(info, "ad_show", ad)
                    }

                }

                // The show is posted while the entries below are removed at once. A second show
                // call before the post runs finds no cache and starts a load, and if getHandler()
                // returns null nothing is shown.
                WindowHelper.getHandler()?.post {
                    ad.showAd("YOUR_INTERSTITIAL_AD_UNIT_ID", info?.batchId, activity)
                }

                interstitialAds.remove(info?.adType)
                adInfoCache.remove(info?.adType)
            }
        }
    }

    /**
     * Same flow as showInterstitial, using the rewarded map, cache key and unit ID.
     */
    fun showRewarded(activity: Activity, listener: AdShowListener) {
        if (!adInfoCache.containsKey("Rewarded")) {
            preload("Rewarded")
            listener.onFailed("cache not found")
        } else {
            val info = adInfoCache["Rewarded"]
            info?.listener = listener
            info?.adType = "Rewarded"
            val ad = rewardedAds[info?.adType]
            if (ad == null || !ad.isReady) {
                listener.onFailed("Ad not Ready")
                adCacheCallback.retryCallback(info!!)
            } else {
                // Empty, so the caller learns a rewarded ad has ended only through onHidden.
                ad.setListener(object : MaxRewardedAdListener {
                    override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {

                    }

                    override fun onAdClicked(maxAd: MaxAd) {
                        recordAdEvent(info, "ad_click", maxAd)
                    }

                    override fun onAdDisplayed(maxAd: MaxAd) {
                        listener.onDisplayed(info?.batchId, maxAd.revenue.toMillis())
                    }

                    // The caller is told first, then the next rewarded load starts.
                    override fun onAdHidden(maxAd: MaxAd) {
                        listener.onHidden(info?.batchId)
                        adCacheCallback.retryCallback(info!!)

                        adInfoCache.remove("Rewarded")
                    }

                    // Reports without reloading; the entries were already removed at show time.
                    override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                        val message = "showRewardedAd onAdDisplayFailed: code=${maxError.code}, message${maxError.message}"
                        listener.onFailed(maxError.message)
                        recordAdEvent(info, "ad_error", maxAd, message)
                    }

                    override fun onAdLoaded(maxAd: MaxAd) {

                    }

                    override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {

                    }
                })

                // Same revenue reporting as the interstitial path: Adjust, then MBridge, with
                // ad_show recorded in finally.
                ad.setRevenueListener { ad ->
                    try {
                        val adjustAdRevenue = AdjustAdRevenue("applovin_max_sdk")
                        adjustAdRevenue.setRevenue(ad.revenue, "USD")
                        adjustAdRevenue.setAdRevenueNetwork(ad.networkName)
                        adjustAdRevenue.setAdRevenueUnit(ad.adUnitId)
                        adjustAdRevenue.setAdRevenuePlacement(ad.placement)
                        Adjust.trackAdRevenue(adjustAdRevenue)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }

                    try {
                        val revenueInstance = MBridgeRevenueParamsEntityForMax(
                            "Adjust", Adjust.getAdid()
                        )
                        revenueInstance.setMaxAdInfo(ad.toString(), ad.waterfall.toString())
                        revenueInstance.setMaxRevenueInfo(ad.revenuePrecision, ad.revenue)
                        MBridgeRevenueManager.track(BlastApplication.getInstance(), revenueInstance)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    } finally {
                        recordAdEvent(info, "ad_show", ad)
                    }

                }

                // The entries are removed right after posting, before the ad appears on screen.
                WindowHelper.getHandler()?.post {
                    ad.showAd("YOUR_REWARDED_AD_UNIT_ID", info?.batchId, activity)
                }

                rewardedAds.remove(info?.adType)
                adInfoCache.remove(info?.adType)
            }
        }
    }

    //活动生命周期回调
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Forwards only resume and pause to Adjust; all other lifecycle events are ignored.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

}
