/*
 * Serializable request carrying just the app tag, version and user id, all filled from defaults.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import account.AccountUtils

data class CI(
    var apId: String? = "dotdotblast",
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
) : Serializable
