/*
 * Serializable holder that nests a list of Item8 values, read from JSON by Gson.
 */
package com.ixronia.dotdot.blast.utils.net.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * ML is filled from the JSON key mL; list defaults to an empty list, and only name is mutable.
 */
data class WP(
    val cId: Int? = 0,
    val icon: String? = "",
    val id: Int? = 0,
    val list: List<Item8>? = emptyList(),
    @SerializedName("mL") val ML: Double? = 0.0,
    var name: String? = "",
    val text: String? = ""
) : Serializable
