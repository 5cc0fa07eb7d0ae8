/*
 * Serializable request holding second and time; uId is read from AccountUtils whenever none is
 * passed.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import account.AccountUtils

data class BlastUploadTimeReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var second: Int? = null,
    var time: Int? = null
) : Serializable
