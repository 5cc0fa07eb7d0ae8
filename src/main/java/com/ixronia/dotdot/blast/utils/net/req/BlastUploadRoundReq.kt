/*
 * Serializable request holding bout and time, with uId read from AccountUtils each time one is
 * built.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import account.AccountUtils

data class BlastUploadRoundReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var bout: Int? = null,
    var time: Int? = null
) : Serializable
