/*
 * Serializable request holding star and time; apId and uId keep their defaults unless callers pass
 * values.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import account.AccountUtils

data class BlastUploadStarReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var star: Int? = null,
    var time: Int? = null
) : Serializable
