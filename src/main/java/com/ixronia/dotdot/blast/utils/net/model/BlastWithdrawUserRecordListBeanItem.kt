/*
 * Holds one withdrawal record's name, price and symbols, which default to empty strings and 0.0.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastWithdrawUserRecordListBeanItem(
    val name: String? = "",
    val price: Double? = 0.0,
    val symbols: String? = "",
) : Serializable
