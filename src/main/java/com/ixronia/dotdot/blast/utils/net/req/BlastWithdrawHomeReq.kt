/*
 * Serializable request with fixed default apId and vn, and uId read from AccountUtils per
 * instance.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import account.AccountUtils

data class BlastWithdrawHomeReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
) : Serializable
