/*
 * Serializable holder whose JSON keys bI and eW are mapped by Gson SerializedName onto the
 * capitalized properties BI and EW.
 */
package com.ixronia.dotdot.blast.utils.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only name is var, so it alone can change after construction; every field defaults to zero, false
 * or empty.
 */
data class UI(
    @SerializedName("bI") val BI: Int? = 0,
    val ba: Double? = 0.0,
    val cc: String? = "",
    val co: Double? = 0.0,
    val cu: String? = "",
    @SerializedName("eW") val EW: Double? = 0.0,
    val isM: Int? = 0,
    val lD: Int? = 0,
    val ll: Int? = 0,
    val nC: Boolean? = false,
    var name: String? = "",
    val rT: Int? = 0,
    val regTime: Long? = 0,
    val symbols: String? = "",
    val tR: Double? = 0.0
) : Serializable
