/*
 * Same fields as Second; because every field has a default, a no-argument constructor exists.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class Start(
    val apId: String? = "",
    val name: String? = "",
    val ranking: Int? = 0,
    val score: Int? = 0,
    val uId: String? = ""
) : Serializable
