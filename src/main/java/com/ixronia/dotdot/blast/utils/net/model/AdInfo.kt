/*
 * Mutable record joining an ad type, a batch ID and an optional AdShowListener.
 */
package com.ixronia.dotdot.blast.utils.net.model

import SelsaBex.AdShowListener

data class AdInfo(
    var adType: String = "",
    var batchId: String = "",
    var listener: AdShowListener? = null
)
