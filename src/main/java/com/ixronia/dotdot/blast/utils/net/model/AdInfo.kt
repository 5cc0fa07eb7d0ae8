package com.ixronia.dotdot.blast.utils.net.model

import ad.AdListener

/**
 * Not Serializable, unlike its siblings; mutable vars change equals and hashCode after edits.
 */
data class AdInfo(
    var adType: String = "",
    var batchId: String = "",
    var listener: AdListener? = null
)
