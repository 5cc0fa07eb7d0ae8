/*
 * Serializable bundle of score totals, rankings, and Bl, Second and Start lists.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

/**
 * Numbers default to zero, but the lists default to null.
 */
data class BlastAllScoreListBean(
    val bl: Int? = 0,
    val blBout: Int? = 0,
    val blList: List<Bl>? = null,
    val blRanking: Int? = 0,
    val score: Int? = 0,
    val scoreRanking: Int? = 0,
    val second: Int? = 0,
    val secondList: List<Second>? = null,
    val secondRanking: Int? = 0,
    val startList: List<Start>? = null
) : Serializable
