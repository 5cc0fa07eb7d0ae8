/*
 * Mirrors AC's fields, except nB and nCC hold Double instead of Int.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class ACX(
    val cM: Int? = 0,
    val nB: Double? = 0.0,
    val nCC: Double? = 0.0,
    val nCR: Double? = 0.0,
    val tU: Double? = 0.0
) : Serializable
