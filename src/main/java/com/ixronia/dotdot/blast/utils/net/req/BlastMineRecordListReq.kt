/*
 * Record-list request for the app, with uId read from AccountUtils at construction unless given.
 */
package com.ixronia.dotdot.blast.utils.net.req

import account.AccountUtils
import java.io.Serializable

data class BlastMineRecordListReq(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId()
) : Serializable
