/*
 * Serializable mutable holder of a code, a message and a data payload kept as a string, all
 * nullable.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastResponseBean(
    var code: Int? = 0,
    var message: String? = null,
    var data: String? = null
): Serializable
