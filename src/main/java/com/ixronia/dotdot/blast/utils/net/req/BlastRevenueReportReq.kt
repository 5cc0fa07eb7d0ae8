/*
 * Revenue report carrying one ecpm value with app id, user id and version; unlike its neighbours,
 * it is not Serializable.
 */
package com.ixronia.dotdot.blast.utils.net.req

import account.AccountUtils

data class BlastRevenueReportReq(
    var apId: String? = "dotdotblast",
    var bId: String? = "",
    var ecpm: Double = 0.0,
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
)
