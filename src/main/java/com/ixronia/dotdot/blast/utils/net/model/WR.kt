/*
 * Holds four nullable integers, each 0 unless given; null can still be passed explicitly, and the
 * class is Java-serializable.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class WR(
    val ad: Int? = 0,
    val be: Int? = 0,
    val en: Int? = 0,
    val wR: Int? = 0,
) : Serializable
