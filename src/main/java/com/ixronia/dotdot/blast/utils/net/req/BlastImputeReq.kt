/*
 * Request whose defaults are read from KvStorage and AccountUtils at construction, so later stored
 * values reach only objects built afterwards.
 */
package com.ixronia.dotdot.blast.utils.net.req

import SelsaBex.KvStore as KvStorage

import account.AccountUtils

/**
 * A stored value that is null or of another type becomes an empty string, while a missing click
 * time falls back to the construction time, which ggC keeps as decimal text.
 */
data class BlastImputeReq(
    var aId: String? = null,
    var apId: String? = "dotdotblast",
    var ar: String? = KvStorage.instance.get("ad_adjust_group", String::class.java) as? String ?: "",
    var cA: Double? = null,
    var cC: String? = null,
    var cL: String? = null,
    var cT: String? = null,
    var clT: Long = System.currentTimeMillis(),
    var cp: String? = KvStorage.instance.get("ad_adjust_campaign", String::class.java) as? String ?: "",
    var cr: String? = null,
    var dL: String? = KvStorage.instance.get("gg_referrer", String::class.java) as? String ?: "",
    var ev: String? = null,
    var fI: String? = null,
    var ggC: String? = (KvStorage.instance.get("gg_click_time", Long::class.java) as? Long ?: System.currentTimeMillis()).toString(),
    var nw: String? = KvStorage.instance.get("ad_adjust_network", String::class.java) as? String ?: "",
    var tN: String? = null,
    var tT: String? = null,
    var uId: String? = AccountUtils.getUserId(),
    var vn: String? = "1.0.5"
)
