/*
 * Callback contracts only, with no logic: one links ad loading to caching and retry, the other
 * reports each ad show's outcome, including revenue, to its caller.
 */
package SelsaBex

import com.ixronia.dotdot.blast.utils.net.model.AdInfo

/**
 * How a finished load hands its ad to AdManager's cache, and how a failed or used ad asks for
 * the next one.
 */
interface AdCacheCallback {
    fun cacheAd(info: AdInfo)
    fun retryCallback(info: AdInfo)
}

/**
 * What the caller of showInterstitial or showRewarded hears about that show.
 */
interface AdShowListener {
    fun onDisplayed(batchId: String?, revenue: Double)
    fun onHidden(batchId: String?)
    fun onFailed(message: String?)
}
