/*
 * Serializable request carrying a description, with apId, vn and uId defaults filled whenever an
 * instance is built.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import account.AccountUtils

data class BlastFeedbackReq(
    var apId: String? = "dotdotblast",
    var description: String? = null,
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
): Serializable
