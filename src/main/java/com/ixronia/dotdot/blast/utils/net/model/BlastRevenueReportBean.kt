/*
 * Carries a revenue report's coin count, price, sedInc and a uI value, with the numbers defaulting
 * to zero.
 */
package com.ixronia.dotdot.blast.utils.net.model

import java.io.Serializable

data class BlastRevenueReportBean(
    val coin: Int? = 0,
    val price: Double? = 0.0,
    val sedInc: Int? = 0,
    val uI: UI? = null,
) : Serializable
