/*
 * Serializable request with fixed apId and vn defaults, plus uId taken when built.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import account.AccountUtils

data class BlastFeedbackListReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
): Serializable
