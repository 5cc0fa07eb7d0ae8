package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

/**
 * Both lists default to null, not empty, so check before iterating.
 */
data class BlastWithdrawHomeBean(
    val uI: UI? = null,
    val wP: List<WP>? = null,
    val wR: List<WR>? = null,
) : Serializable
