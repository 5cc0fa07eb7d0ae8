/*
 * Serializable model whose defaults are read at construction: three values from KvStore, country
 * from LocalCache, and a fixed pf; other fields start null.
 */
package com.ixronia.dotdot.blast.utils.net.req

import SelsaBex.KvStore

import java.io.Serializable

import repository.LocalCache

data class EP(
    var ar: String? = KvStore.instance.get("ad_adjust_group",String::class.java) ?:"",
    var at: String? = null,
    var bi: String? = null,
    var cc: String? = LocalCache.getCountry(),
    var ci: String? = null,
    var cp: String? = KvStore.instance.get("ad_adjust_campaign",String::class.java) ?:"",
    var em: String? = null,
    var ev: String? = null,
    var evM: String? = null,
    var mcd: String? = null,
    var mf: String? = null,
    var nw: String? =  KvStore.instance.get("ad_adjust_network",String::class.java) ?:"",
    var pf: String? = "Max"
) : Serializable
