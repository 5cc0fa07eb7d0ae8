package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import device.DeviceInfo

/**
 * Defaults are evaluated per construction, so uId reflects DeviceInfo at that moment.
 */
data class BlastFeedbackListReq(
    var apId: String? = "dotdotblast",
    var uId: String? = DeviceInfo.getUserId(),
    var vn: String? = "1.0.5"
): Serializable
