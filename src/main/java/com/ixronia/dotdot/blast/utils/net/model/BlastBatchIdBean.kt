/*
 * Serializable wrapper for a single batch ID, bid, which defaults to null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastBatchIdBean(
    val bid: String? = null
) : Serializable
