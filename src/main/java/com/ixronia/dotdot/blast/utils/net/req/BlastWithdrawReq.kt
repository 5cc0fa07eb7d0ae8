/*
 * Serializable request model whose only non-null defaults are a fixed app tag, version and the
 * current user id.
 */
package com.ixronia.dotdot.blast.utils.net.req

import java.io.Serializable

import account.AccountUtils

/**
 * Default arguments are evaluated on each construction, so uId holds whatever AccountUtils returns
 * at that moment.
 */
data class BlastWithdrawReq(
    var apId: String? = "dotdotblast",
    var cId: Int? = null,
    var cpf: String? = null,
    var ct: String? = null,
    var gid: Int? = null,
    var pT: String? = null,
    var py: String? = null,
    var rA: String? = null,
    var rE: String? = null,
    var rM: String? = null,
    var rN: String? = null,
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
) : Serializable
