/*
 * Serializable request carrying name; the uId default is evaluated anew for each instance built.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable
import account.AccountUtils

data class BlastUserNickNameReq(
    var apId: String? = "dotdotblast",
    var name: String? = null,
    var uId: String? = AccountUtils.getUserId()
) : Serializable
