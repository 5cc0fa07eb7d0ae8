/*
 * Holds one ranking row with no, nickName, score and coins, each defaulting to null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class ClassicsData(
    val no: Int? = null,
    val nickName: String? = null,
    val score: Int? = null,
    val coins: Int? = null,
) : Serializable
