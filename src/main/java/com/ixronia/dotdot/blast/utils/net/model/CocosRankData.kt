/*
 * Holds classics, challenge and endless lists of ClassicsData, each paired with one matching
 * my-prefixed ClassicsData entry; every field defaults to null.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class CocosRankData(
    val classics: List<ClassicsData>? = null,
    val challenge: List<ClassicsData>? = null,
    val endless: List<ClassicsData>? = null,
    val myClassics: ClassicsData? = null,
    val myChallenge: ClassicsData? = null,
    val myEndless: ClassicsData? = null,
) : Serializable
