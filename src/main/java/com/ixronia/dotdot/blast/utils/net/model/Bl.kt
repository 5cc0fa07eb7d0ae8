/*
 * Serializable entry whose nullable strings default to empty and whose numbers default to zero
 * when omitted.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class Bl(
    val apId: String? = "",
    val bl: Int? = 0,
    val bout: Int? = 0,
    val name: String? = "",
    val ranking: Int? = 0,
    val uId: String? = ""
) : Serializable
