package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import data.DataStore

/**
 * uId defaults to DataStore.getUserId() on each construction, not at send time.
 */
data class BlastUploadRoundReq(
    var apId: String? = "dotdotblast",
    var uId: String? = DataStore.getUserId(),
    var bout: Int? = null,
    var time: Int? = null
) : Serializable
