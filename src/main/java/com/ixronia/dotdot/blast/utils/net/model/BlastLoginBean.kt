/*
 * Serializable mutable holder whose fields all default to zero or null, including a map from
 * strings to doubles.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastLoginBean(
    var a: Int? = 0,
    var r: Int? = 0,
    var regDate: String? = null,
    var regTime: Long? = 0L,
    var ar: Map<String, Double>? = null,
    var uId: String? = null
): Serializable
