/*
 * Serializable record holding two ids, a name, a ranking and a score, each nullable with a
 * default.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class Second(
    val apId: String? = "",
    val name: String? = "",
    val ranking: Int? = 0,
    val score: Int? = 0,
    val uId: String? = ""
) : Serializable
