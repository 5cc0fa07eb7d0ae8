/*
 * Immutable Serializable holder of five nullable numbers, each defaulting to zero.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class AC(
    val cM: Int? = 0,
    val nB: Int? = 0,
    val nCC: Int? = 0,
    val nCR: Double? = 0.0,
    val tU: Double? = 0.0
) : Serializable
