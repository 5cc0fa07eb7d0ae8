/*
 * Groups a uI value with wP and wR lists; Gson's @SerializedName binds the JSON keys uI and wP to
 * the capitalized UI and WP properties.
 */
package com.ixronia.dotdot.blast.utils.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlastWithdrawHomeBean(
    @SerializedName("uI") val UI: UI? = null,
    @SerializedName("wP") val WP: List<WP>? = null,
    val wR: List<WR>? = null,
) : Serializable
