/*
 * Serializable holder for two nullable integers, each defaulting to zero when omitted.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastConvertBean(
    val nw: Int? = 0,
    val wn: Int? = 0
): Serializable
